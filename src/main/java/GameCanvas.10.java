import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    private Random random = new Random();
    public static int screenWidth, screenHeight;
    private int frameCounter;
    private Image backgroundImage, backgroundImage2;
    private Image[] playerImages = new Image[12];
    private Image[] enemyImages = new Image[8];
    private Image[] bombEnemyImages = new Image[5];

    private Image helpImage;
    private Image cursorImage;

    private Image[] archerImages;
    private Image[] explosionImages2;
    private Image[] enemyFrames2 = new Image[12];
    private Image[] knightImages = new Image[12];
    private Image[][] buildingImages = new Image[7][3];
    private int state = 0;
    private int subState = 0;
    private int lastKey = 0;

    private int lives = 3;
    private int ammo = 50;
    private int kills = 0;


    private boolean musicOn;
    private static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Image overlayImage;
    private int introStep;

    private Image mapImage;
    private int playerSpeed = 2;
    private int cameraX = 480;
    private int cameraY = 300;
    private int scoreA, scoreB, scoreC;
    private int centerX = 125, centerY = 120;
    private int bulletCount;

    private int cursorY;
    private int barWidth = 52;

    private int entityCount;
    private int[][] collisionMap;
    private int aimSpeed;
    private int bulletCount2;
    private int[][] bullets;
    private int[] enemyState;
    private int bossState;
    private Image bloodImage;
    private Image digitImage;
    private Image[] iconImages;
    private int animTick;
    private int planX;
    private int planY;
    private int armorLevel;
    private int fuelLevel;
    private Image[][] bossSprites;
    private Image[] bunkerImages;
    private Image[][] buildingSprites;
    private Image flagImage;
    private Image[] hitEffectImages;
    private Image[] coinImages;
    private Image[] itemImages;
    private Image[] bossImages;
    private int animFrame2;
    private int enemyCount;
    private int[][] enemies;
    private int bestScore;

    /**
     * Only types 0 and 1 are stored; any other type does nothing. Each record holds in-use flag,
     * type, width, height, power and speed, in that order.
     */
    private void addProjectile(int power, int width, int height, int type, int speed) {
        if (type == 0) {
            // a single slot is used for type 0
            if (type == 0 && enemyState[0] == 0) {
                enemyState[0] = 1; // in use
                enemyState[1] = type; // type
                enemyState[2] = width;
                enemyState[3] = height;
                enemyState[4] = power;
                enemyState[5] = speed;
            }

            return;
        }

        if (type == 1) {
            // Takes the first free row among bulletCount2; when all are in use the request is
            // dropped silently.
            for (int i = 0; i < bulletCount2; i++) {
                if (bullets[i][0] == 0) {
                    bullets[i][0] = 1; // in use
                    bullets[i][1] = type; // type
                    bullets[i][2] = width;
                    bullets[i][3] = height;
                    bullets[i][4] = power;
                    bullets[i][5] = speed;
                    return;
                }
            }

        }
    }

    /**
     * Edges that only touch count as overlapping, because both comparisons are inclusive.
     */
    private static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 <= y2 + h2 && y1 + h1 >= y2;
    }

    /**
     * Every vertical position below is offset by kills + 112, so the lower HUD moves down as kills
     * grows.
     */
    private void drawHud(Graphics g) {
        // update clip to the whole screen
        g.setClip(0, 0, screenWidth, screenHeight);
        // draw the icon at the top left
        g.drawImage(cursorImage, 10, 10, 0);
        g.setColor(251, 248, 5);
        drawText(g, 1, "" + aimSpeed, 22, 12);
        g.drawImage(helpImage, 0, 160 - 2 + kills + 112, 0);
        g.setColor(0, 255, 0);
        g.drawLine(131, 183 + kills + 112, 172, 183 + kills + 112);
        g.drawLine(151, 164 + kills + 112, 151, 203 + kills + 112);
        for (int i = 0; i < entityCount; i++) {
            if (collisionMap[i][0] == 1) {
                g.setColor(255, 0, 0);
                // Map coordinates are scaled down by 15 to place each active entity as a 4-pixel
                // dot on the minimap.
                g.drawArc(160 + collisionMap[i][1] / 15 - 15, 160 + collisionMap[i][2] / 15 + 20 + 112, 4, 4, 0, 360);
                g.fillArc(160 + collisionMap[i][1] / 15 - 15, 160 + collisionMap[i][2] / 15 + 20 + 112, 4, 4, 0, 360);
            }
        }
        g.setFont(textFont);
        g.setColor(251, 248, 5);
        // draw the lives
        drawText(g, 1, lives + "", 7, 194 + kills + 112);
        // draw the ammo amount
        drawText(g, 1, ammo + "", 47, 194 + kills + 112);
        // draw the boss state
        drawText(g, 1, bossState + "", 27, 195 + kills + 112);
        // draw the bar
        int barX = 70;
        int barY = 184 + kills + 112;
        // The clip width barWidth sets how much of the 5-pixel-high bar image is shown.
        g.setClip(barX, barY, barWidth, 5);
        g.drawImage(bloodImage, barX, barY, 0);
    }

    private void drawFailScreen(Graphics g) {
        // 0 is passed as the anchor, which drawString treats as TOP | LEFT.
        int font = 0;
        if (backgroundImage2 == null) {
            try {
                backgroundImage2 = Image.createImage("/background.png");
            } catch (Exception e) {
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(backgroundImage2, 0, 0, 0);
        // The black fill covers the whole screen, so the background drawn just above is hidden.
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("\u4efb\u52a1\u5931\u8d25", 67, 45 + kills, font);

        g.drawString("\u9000\u51fa", screenWidth - 60, screenHeight - 40, font);
        // Key code -7 leaves the fail screen: images are released and state 1 starts with subState
        // 0.
        if (lastKey == -7) {
            // release images and switch state
            unloadImages();
            state = 1;
            // restart the music if it is allowed
            if (musicOn) {
                playMusic("/GM01.mid");
            }
            subState = 0;
        }
    }

    /**
     * Advances the 32-tick counter and draws the side sprites on every call.
     */
    private void drawTankSequence(Graphics graphics) {
        // Both offsets are rerolled every frame into the range 0 to 2 (Math.abs of
        // Integer.MIN_VALUE stays negative, but the remainder is then 0), so the drawn sprites
        // jitter by up to 20 pixels sideways and 2 pixels down.
        armorLevel = Math.abs(random.nextInt()) % 3;
        fuelLevel = Math.abs(random.nextInt()) % 3;
        animTick++;
        if (animTick <= 8) {
            drawTank(graphics);
            return;
        }
        if (animTick <= 16) {
            drawTank(graphics);
            return;
        }
        if (animTick <= 24) {
            drawTank(graphics);
            return;
        }
        if (animTick <= 28) {
            drawTank(graphics);
            return;
        }
        if (animTick <= 32) {
            drawTank(graphics);
            // animTick wraps to 0 only here, so the sequence repeats every 32 calls; every branch
            // above draws the same thing, so the thresholds only set the cycle length.
            if (animTick == 32) {
                animTick = 0;
            }
        }
    }

    // draw the two side sprites, frame chosen by animFrame2
    private void drawTank(Graphics g) {
        // This left-side sprite is drawn with frame 0 on every call, before the frame-specific
        // pair below.
        g.drawImage(iconImages[0], planX - 43 - armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
        // animFrame2 % 5 picks one of five frames in iconImages; a negative animFrame2 gives a
        // negative remainder, matches no branch, and only the first sprite is drawn.
        if (animFrame2 % 5 == 0) {
            g.drawImage(iconImages[0], planX + 43 + armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(iconImages[0], planX - 43 - armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
        } else if (animFrame2 % 5 == 1) {
            g.drawImage(iconImages[1], planX + 43 + armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(iconImages[1], planX - 43 - armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
        } else if (animFrame2 % 5 == 2) {
            g.drawImage(iconImages[2], planX + 43 + armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(iconImages[2], planX - 43 - armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
        } else if (animFrame2 % 5 == 3) {
            g.drawImage(iconImages[3], planX + 43 + armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(iconImages[3], planX - 43 - armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
        } else if (animFrame2 % 5 == 4) {
            g.drawImage(iconImages[4], planX + 43 + armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(iconImages[4], planX - 43 - armorLevel * 10, planY + fuelLevel, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void loadImages() {
        // The map is reloaded only when either the map or the fail-screen background is missing;
        // both layered images are cleared in that case.
        if (backgroundImage2 == null || mapImage == null) {
            try {
                mapImage = Image.createImage("/map0.png");
            } catch (Exception e) {
                System.out.println("erro1");
            }
            backgroundImage = null;
            overlayImage = null;

        }
        // One failed load aborts the rest of this block, so the images after it stay at their
        // earlier values; the second try block below still runs.
        try {
            // load tank animation frames
            for (int i = 0; i < 12; i++) {
                playerImages[i] = Image.createImage("/tank/tank1/tank1_" + (i + 1) + ".png");
            }
            for (int i = 0; i < 12; i++) {
                archerImages[i] = Image.createImage("/tank/tank2/tank2_" + (i + 1) + ".png");
                explosionImages2[i] = Image.createImage("/tank/tank3/tank3_" + (i + 1) + ".png");
                enemyFrames2[i] = Image.createImage("/tank/tank4/tank4_" + (i + 1) + ".png");
                knightImages[i] = Image.createImage("/tank/tank5/tank5_" + (i + 1) + ".png");
            }
            for (int i = 0; i < 8; i++) {
                enemyImages[i] = Image.createImage("/tank/tank6/tank6_" + (i + 1) + ".png");
            }
            bloodImage = Image.createImage("/blood.png");
            bunkerImages[0] = Image.createImage("/go1.png");
            bunkerImages[1] = Image.createImage("/go2.png");
            bunkerImages[2] = Image.createImage("/go3.png");
            bunkerImages[3] = Image.createImage("/go4.png");
            buildingSprites[0][0] = Image.createImage("/building/b_7_0.png");
            buildingSprites[0][1] = Image.createImage("/building/b_7_1.png");
            buildingSprites[0][2] = Image.createImage("/building/b_7_2.png");
            buildingSprites[1][0] = Image.createImage("/building/b_8_0.png");
            buildingSprites[1][1] = Image.createImage("/building/b_8_1.png");
            buildingSprites[1][2] = Image.createImage("/building/b_8_2.png");
            buildingSprites[2][0] = Image.createImage("/building/b_9_0.png");
            buildingSprites[2][1] = Image.createImage("/building/b_9_1.png");
            buildingSprites[2][2] = Image.createImage("/building/b_9_2.png");
            buildingSprites[3][0] = Image.createImage("/building/b_10_0.png");
            buildingSprites[3][1] = Image.createImage("/building/b_10_1.png");
            buildingSprites[3][2] = Image.createImage("/building/b_10_2.png");
            buildingSprites[4][0] = Image.createImage("/building/b_11_0.png");
            buildingSprites[4][1] = Image.createImage("/building/b_11_1.png");
            buildingSprites[4][2] = Image.createImage("/building/b_11_2.png");
            buildingSprites[5][0] = Image.createImage("/building/b_12_0.png");
            buildingSprites[5][1] = Image.createImage("/building/b_12_1.png");
            buildingSprites[5][2] = Image.createImage("/building/b_12_2.png");
            buildingSprites[6][0] = Image.createImage("/building/b_13_0.png");
            buildingSprites[6][1] = Image.createImage("/building/b_13_1.png");
            buildingSprites[6][2] = Image.createImage("/building/b_13_2.png");

            flagImage = Image.createImage("/shuitang.png");
            for (int i = 0; i < 5; i++) {
                bombEnemyImages[i] = Image.createImage("/bomb_enemy_" + i + ".png");
            }
            hitEffectImages[0] = Image.createImage("/1.png");
            hitEffectImages[1] = Image.createImage("/2.png");
            hitEffectImages[2] = Image.createImage("/3.png");
            hitEffectImages[3] = Image.createImage("/4.png");
            backgroundImage2 = Image.createImage("/background.png");
            digitImage = Image.createImage("/num.png");
        } catch (Exception e) {
            System.out.println("erro2");
        }
        try {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 3; j++) {
                    // These building files are numbered 0 to 6, while the earlier set uses numbers
                    // 7 to 13.
                    buildingImages[i][j] = Image.createImage("/building/b_" + i + "_" + j + ".png");
                }
            }

            // The outer index is not used; only row 0 of bossSprites is filled, with two frames.
            for (int i = 0; i <= 0; i++) {
                for (int j = 0; j < 2; j++) {
                    bossSprites[0][j] = Image.createImage("/tree/tree_" + 0 + "_" + j + ".png");
                }
            }
            coinImages[0] = Image.createImage("/Stone/Stone1.png");
            itemImages[0] = Image.createImage("/wall/wall_1.png");
            itemImages[1] = Image.createImage("/wall/wall_2.png");
            for (int i = 0; i < 4; i++) {
                bossImages[i] = Image.createImage("/wallbomb" + i + ".png");
            }
        } catch (Exception e) {
            System.out.println("erro3");
        }

    }

    // release the loaded images
    private void unloadImages() {
        try {
            mapImage = null;

        } catch (Exception e) {
        }

        backgroundImage = null;


        try {
            for (int i = 0; i < playerImages.length; i++)
                playerImages[i] = null;
            for (int i = 0; i < archerImages.length; i++)
                archerImages[i] = null;
            for (int i = 0; i < explosionImages2.length; i++)
                explosionImages2[i] = null;
            for (int i = 0; i < enemyFrames2.length; i++)
                enemyFrames2[i] = null;
            for (int i = 0; i < knightImages.length; i++)
                knightImages[i] = null;
            for (int i = 0; i < enemyImages.length; i++)
                enemyImages[i] = null;
            for (int i = 0; i < bunkerImages.length; i++)
                bunkerImages[i] = null;
            for (int i = 0; i < bossImages.length; i++)
                bossImages[i] = null;
            for (int i = 0; i < bombEnemyImages.length; i++)
                bombEnemyImages[i] = null;
            for (int i = 0; i < hitEffectImages.length; i++)
                hitEffectImages[i] = null;
            for (int i = 0; i < buildingSprites.length; i++) {
                for (int j = 0; j < buildingSprites[i].length; j++) {
                    buildingSprites[i][j] = null;
                }
            }
            for (int i = 0; i < buildingImages.length; i++) {
                for (int j = 0; j < buildingImages[i].length; j++) {
                    buildingImages[i][j] = null;
                }

            }
            // Any exception in these loops, such as a null array field, is swallowed and skips the
            // remaining clearing in this block.
            for (int i = 0; i < bossSprites.length; i++) {
                // The inner bound comes from buildingSprites, not bossSprites, so each row is
                // cleared up to the building row length.
                for (int j = 0; j < buildingSprites[i].length; j++) {
                    bossSprites[i][j] = null;
                }
            }
        } catch (Exception e) {
        }

        bloodImage = null;

        flagImage = null;

        // Requests collection after dropping the references so the image memory can be reclaimed
        // before the next load.
        System.gc();

    }

    /**
     * The percent argument is not read.
     */
    private void advanceLevel(int percent) {
        // Steps through levels 1 to 6; level 3 goes to state 6 instead of state 2 once it is
        // loaded, and past level 6 only state 6 is set.
        if (introStep < 6) {
            introStep++;
            loadMap(introStep);
            resetLevelSettings();
            state = 2;
            subState = 0;
            if (introStep == 3) {
                state = 6;
                subState = 0;
                return;
            }
        } else {
            System.gc();
            state = 6;
            subState = 0;
        }
    }

    /**
     * The target must sit within a 30-pixel band under a line that rises height pixels over range
     * pixels to the left of the base; for example, with range 60, height 30 and a target 20 left
     * of the base, the band is baseY - 40 to baseY - 10. A range of 0 makes the division throw.
     */
    private static boolean inRangeLeft(int targetX, int targetY, int baseX, int baseY, int range, int height) {
        return targetX <= baseX && targetX >= baseX - range - 4
                && targetY <= baseY - (baseX - targetX) * height / range
                && targetY >= baseY - (baseX - targetX) * height / range - 30;
    }

    private static boolean inRangeRight(int targetX, int targetY, int baseX, int baseY, int range, int height) {
        // The right-hand reach allows 15 extra pixels past range, compared with 4 on the left.
        return targetX >= baseX && targetX <= baseX + range + 15
                && targetY <= baseY - (targetX - baseX) * height / range
                && targetY >= baseY - (targetX - baseX) * height / range - 30;
    }

    // reset the settings for the current level and clear the entity arrays
    private void resetLevelSettings() {
        // Step 3 matches no branch, so only the entity arrays are cleared and the earlier settings
        // carry over; cursorY and bulletCount are set only for step 0 or below.
        if (introStep <= 0) {
            playerSpeed = 2;
            cameraX = 440;
            cameraY = 300;
            scoreA = 0;
            scoreB = 0;
            scoreC = 0;
            aimSpeed = 5;
            cursorY = 1;
            bulletCount = 4;
        } else if (introStep == 1) {
            playerSpeed = 2;
            cameraX = 315;
            cameraY = 300;
            scoreA = 0;
            scoreB = 0;
            scoreC = 0;
            aimSpeed = 5;
        } else if (introStep == 2) {
            playerSpeed = 2;
            cameraX = 460;
            cameraY = 0;
            scoreA = 0;
            scoreB = 0;
            scoreC = 0;
            aimSpeed = 5;
        } else if (introStep == 4) {
            playerSpeed = 2;
            centerY = 120;
            centerX = 125;
            cameraX = 415;
            cameraY = 300;
            scoreA = 0;
            scoreB = 0;
            scoreC = 0;
            aimSpeed = 5;
        } else if (introStep == 5) {
            playerSpeed = 2;
            cameraX = 315;
            cameraY = 300;
            scoreA = 0;
            scoreB = 0;
            scoreC = 0;
            aimSpeed = 5;
        } else if (introStep == 6) {
            playerSpeed = 2;
            cameraX = 315;
            cameraY = 300;
            scoreA = 0;
            scoreB = 0;
            scoreC = 0;
            aimSpeed = 5;
        }
        // Clearing column 0 marks each enemy and entity as inactive without reallocating the
        // arrays.
        for (int i = 0; i < enemyCount; i++) {
            enemies[i][0] = 0;
        }
        for (int i = 0; i < entityCount; i++) {
            collisionMap[i][0] = 0;
        }
    }

    /**
     * Draws each character of letters from the digit strip, starting at x = num and y = height,
     * advancing bestScore pixels per character; the time argument is not read.
     */
    private void drawText(Graphics g, int time, String letters, int num, int height) {
        for (int i = 0; i < letters.length(); i++) {
            String ch = letters.substring(i, i + 1);
            // A one-character String's hashCode equals its char code, so j is the character's code
            // minus 32; the source x is shifted left by (j - 16) glyph widths, which puts '0'
            // (code 48, j = 16) at the strip's left edge and '3' three glyphs to the right.
            int j = (ch.hashCode() - 32);
            // glyphs sit side by side in the digit strip; clip to one glyph
            g.setClip(num + i * bestScore, height, bestScore, digitImage.getHeight());
            g.drawImage(digitImage, (num + i * bestScore) - (j - 16) * bestScore, height, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full-screen clip so later drawing is not confined to the last glyph.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

}
