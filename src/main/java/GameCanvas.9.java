import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemy entities in collisionMap use this row layout: [0] active flag (1 = active), [1] x, [2] y,
 * [3] type 20..24, [4] direction 0..3, [5] health-bar width in pixels, [6] step speed, [7] set to
 * 2 when a bullet lands.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private Random random = new Random();
    public static int screenWidth;
    public static int screenHeight;
    private int frameCounter;
    private Image[] enemyImages = new Image[8];
    private Image[] enemyFrames2 = new Image[12];
    private Image[] knightImages = new Image[12];
    private int lives = 3;
    private int ammo = 50;
    private int centerX = 125;
    private int centerY = 120;
    /**
     * These rows are indexed by type - 20, so every active entity's type must be in 20..24, or the
     * lookup runs past the five rows.
     */
    private int[][] attackOffsets = {{30, 25}, {34, 26}, {37, 26}, {33, 25}, {28, 28}};
    private int entityCount;
    private int[][] collisionMap;
    private Image[] archerImages;
    private Image[] explosionImages2;
    private int animFrame;
    private int combo;
    private int aiTimer;
    private int attackType;
    private boolean blocked;
    private int[] enemyState;
    private int animTimer;
    private int effectX;
    private int effectY;
    private Image[] hitImages;
    private int animFrame2;
    private int enemyCount;
    private int[][] enemies;

    // Moves, draws and fires for every active entity, then checks whether the bullet hit it.
    private void updateEntities(Graphics graphics) {
        // Flips between 0 and 1 on every call. Each walk frame is picked as base + animFrame, so a
        // type-20 entity heading in direction 0 alternates between archerImages[2] and
        // archerImages[3].
        this.animFrame = 1 - this.animFrame;

        // combo, aiTimer, animTimer, blocked, attackType and effectX/effectY are single fields
        // shared by the whole loop, not stored per entity. An earlier entity in the same pass
        // changes what a later one sees.
        for(int i = 0; i < this.entityCount; ++i) {
            if(this.collisionMap[i][0] == 1) {
                // Each direction case follows the same order: probe for other entities and
                // enemies, set the speed, draw, set the fire point, then try to step. Moving the
                // step before the probes would test the old position against the new one.
                switch(this.collisionMap[i][4]) {
                    case 0:
                        // This loop also recomputes the speed and the enemy probe once per j. The
                        // result is the same whichever j runs last, because neither depends on j.
                        for(int j = 0; j < this.entityCount; ++j) {
                            if(i != j && this.collisionMap[j][0] == 1 &&
                                    intersects(this.collisionMap[i][1] + 40, this.collisionMap[i][2], 0, 30, this.collisionMap[j][1], this.collisionMap[j][2], 40, 30)) {
                                this.collisionMap[i][4] = 1;
                            }

                            // The stop box is 30x20 at the entity and 40x30 at centerX/centerY.
                            // While the two overlap, speed is 0 and the entity holds position next
                            // to the player.
                            if(intersects(this.collisionMap[i][1], this.collisionMap[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.collisionMap[i][6] = 0;
                            } else {
                                // Types 20 and 22 step at 2 and types 21 and 23 at 1. Type 24
                                // matches no case and keeps whatever speed it already had.
                                switch(this.collisionMap[i][3]) {
                                    case 20:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 21:
                                        this.collisionMap[i][6] = 1;
                                        break;
                                    case 22:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 23:
                                        this.collisionMap[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.enemyCount; ++k) {
                                if(this.enemies[k][0] == 1 &&
                                        intersects(this.collisionMap[i][1], this.collisionMap[i][2], this.attackOffsets[this.collisionMap[i][3] - 20][0], this.attackOffsets[this.collisionMap[i][3] - 20][1], this.enemies[k][2] + spriteRects[this.enemies[k][1]][3][0], this.enemies[k][3] + spriteRects[this.enemies[k][1]][3][1], spriteRects[this.enemies[k][1]][3][2], spriteRects[this.enemies[k][1]][3][3])) {
                                    this.collisionMap[i][4] = 1;
                                }
                            }
                        }

                        if(this.collisionMap[i][3] == 20) {  //draw archer
                            // The clip is reset to the full screen before every draw, so an
                            // earlier clipped draw cannot cut off the sprite or its health bar.
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            // The sprite is drawn 42 px left of and 10 px above the entity's x/y
                            // with anchor 0. The bullet hit box further down uses the same offset,
                            // so the hit area lines up with the picture.
                            graphics.drawImage(this.archerImages[2 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            // The health bar is 1 px high at x - 32, and its width is health row
                            // [5]. When [5] reaches 0 or below, nothing visible is drawn.
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 21) {  //draw explosive
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.explosionImages2[2 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 24) {  //draw normal enemy
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            // Type 24 has only one frame per direction and ignores animFrame. Its
                            // direction frames are 0, 2, 4 and 6.
                            graphics.drawImage(this.enemyImages[2], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 23) {  //draw knight
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.knightImages[2 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 22) {  //draw archer2
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.enemyFrames2[2 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        // attackType and effectX/effectY record the direction and muzzle point
                        // used by the fire step below. Each direction uses its own offset, here
                        // (-12, +7).
                        this.attackType = 0;
                        this.effectX = this.collisionMap[i][1] - 12;
                        this.effectY = this.collisionMap[i][2] + 7;
                        // The walkability probe sits ahead of the entity in the direction of
                        // travel, at (+32, +16) for direction 0.
                        if(isWalkable(this.collisionMap[i][1] + 32, this.collisionMap[i][2] + 16)) {
                            int[] entity = this.collisionMap[i];
                            // The step is 2:1 in x and y. At speed 2, direction 0 moves x by +4
                            // and y by +2.
                            entity[1] += 2 * this.collisionMap[i][6];
                            entity = this.collisionMap[i];
                            entity[2] += this.collisionMap[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            // A blocked entity gets a random new direction and does not move this
                            // frame.
                            this.collisionMap[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }
                        break;
                    case 1:
                        for(int j = 0; j < this.entityCount; ++j) {
                            if(i != j && this.collisionMap[j][0] == 1 &&
                                    intersects(this.collisionMap[i][1], this.collisionMap[i][2], 0, 36, this.collisionMap[j][1], this.collisionMap[j][2], 40, 30)) {
                                this.collisionMap[i][4] = 0;
                            }

                            if(intersects(this.collisionMap[i][1], this.collisionMap[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.collisionMap[i][6] = 0;
                            } else {
                                switch(this.collisionMap[i][3]) {
                                    case 20:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 21:
                                        this.collisionMap[i][6] = 1;
                                        break;
                                    case 22:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 23:
                                        this.collisionMap[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.enemyCount; ++k) {
                                if(this.enemies[k][0] == 1 &&
                                        touchesRect(this.collisionMap[i][1], this.collisionMap[i][2], this.enemies[k][2] + spriteRects[this.enemies[k][1]][2][0], this.enemies[k][3] + spriteRects[this.enemies[k][1]][2][1], spriteRects[this.enemies[k][1]][2][2], spriteRects[this.enemies[k][1]][2][3])) {
                                    this.collisionMap[i][4] = 0;
                                }
                            }
                        }

                        if(this.collisionMap[i][3] == 20) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.archerImages[4 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 21) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.explosionImages2[4 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 24) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            graphics.drawImage(this.enemyImages[4], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 23) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.knightImages[4 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 22) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.enemyFrames2[4 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        this.attackType = 1;
                        this.effectX = this.collisionMap[i][1] - 44;
                        this.effectY = this.collisionMap[i][2] - 13;
                        // Direction 1 steps x by -2·speed and y by -speed. The probe at (-16, -8)
                        // lies on that line.
                        if(isWalkable(this.collisionMap[i][1] - 16, this.collisionMap[i][2] - 8)) {
                            int[] entity = this.collisionMap[i];
                            entity[1] -= 2 * this.collisionMap[i][6];
                            entity = this.collisionMap[i];
                            entity[2] -= this.collisionMap[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            this.collisionMap[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }
                        break;
                    case 2:
                        for(int j = 0; j < this.entityCount; ++j) {
                            if(i != j && this.collisionMap[j][0] == 1 &&
                                    intersects(this.collisionMap[i][1], this.collisionMap[i][2], 40, 0, this.collisionMap[j][1], this.collisionMap[j][2], 40, 30)) {
                                this.collisionMap[i][4] = 3;
                            }

                            if(intersects(this.collisionMap[i][1], this.collisionMap[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.collisionMap[i][6] = 0;
                            } else {
                                switch(this.collisionMap[i][3]) {
                                    case 20:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 21:
                                        this.collisionMap[i][6] = 1;
                                        break;
                                    case 22:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 23:
                                        this.collisionMap[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.enemyCount; ++k) {
                                if(this.enemies[k][0] == 1 &&
                                        hitsRect(this.collisionMap[i][1] + this.attackOffsets[this.collisionMap[i][3] - 20][0], this.collisionMap[i][2], this.enemies[k][2] + spriteRects[this.enemies[k][1]][0][0] + spriteRects[this.enemies[k][1]][0][2], this.enemies[k][3] + spriteRects[this.enemies[k][1]][0][1] + spriteRects[this.enemies[k][1]][0][3], spriteRects[this.enemies[k][1]][0][2], spriteRects[this.enemies[k][1]][0][3])) {
                                    this.collisionMap[i][4] = 3;
                                }
                            }
                        }

                        if(this.collisionMap[i][3] == 20) {   //right draw archer
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.archerImages[6 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 21) {  //right draw explosive
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.explosionImages2[6 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 24) {  //right draw enemy
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            graphics.drawImage(this.enemyImages[6], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 23) {  //right draw knight
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.knightImages[6 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 22) {  //right draw archer2
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.enemyFrames2[6 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        this.attackType = 2;
                        this.effectX = this.collisionMap[i][1] - 7;
                        this.effectY = this.collisionMap[i][2] - 10;
                        // Direction 2 steps x by +2·speed and y by -speed. The probe at (+16, -8)
                        // is on that path.
                        if(isWalkable(this.collisionMap[i][1] + 16, this.collisionMap[i][2] - 8)) {
                            int[] entity = this.collisionMap[i];
                            entity[1] += 2 * this.collisionMap[i][6];
                            entity = this.collisionMap[i];
                            entity[2] -= this.collisionMap[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            this.collisionMap[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }
                        break;
                    case 3:
                        for(int j = 0; j < this.entityCount; ++j) {
                            if(i != j && this.collisionMap[j][0] == 1 &&
                                    intersects(this.collisionMap[i][1], this.collisionMap[i][2] + 30, 40, 0, this.collisionMap[j][1], this.collisionMap[j][2], 40, 30)) {
                                this.collisionMap[i][4] = 2;
                            }

                            if(intersects(this.collisionMap[i][1], this.collisionMap[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.collisionMap[i][6] = 0;
                            } else {
                                switch(this.collisionMap[i][3]) {
                                    case 20:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 21:
                                        this.collisionMap[i][6] = 1;
                                        break;
                                    case 22:
                                        this.collisionMap[i][6] = 2;
                                        break;
                                    case 23:
                                        this.collisionMap[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.enemyCount; ++k) {
                                if(this.enemies[k][0] == 1 &&
                                        intersects(this.collisionMap[i][1], this.collisionMap[i][2], 40, 30, this.enemies[k][2] + spriteRects[this.enemies[k][1]][1][0], this.enemies[k][3] + spriteRects[this.enemies[k][1]][1][1], spriteRects[this.enemies[k][1]][1][2], spriteRects[this.enemies[k][1]][1][3]) && this.enemies[k][5] == 0) {
                                    this.collisionMap[i][4] = 2;
                                }
                            }
                        }

                        if(this.collisionMap[i][3] == 20) {   //down draw archer
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            // Direction 3 uses frame base 0, so the frame sets are ordered 3, 0,
                            // 1, 2 in the image arrays.
                            graphics.drawImage(this.archerImages[0 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 21) {  //down draw explosive
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.explosionImages2[0 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 24) {  //draw normal enemy
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            graphics.drawImage(this.enemyImages[0], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 22) {  //down draw archer2
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.enemyFrames2[0 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        if(this.collisionMap[i][3] == 23) {  //down draw knight
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.knightImages[0 + this.animFrame], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                            graphics.fillRect(this.collisionMap[i][1] - 32, this.collisionMap[i][2] - 10, this.collisionMap[i][5], 1);
                        }

                        this.attackType = 3;
                        this.effectX = this.collisionMap[i][1] - 40;
                        this.effectY = this.collisionMap[i][2] + 7;
                        // Direction 3 steps x by -2·speed and y by +speed. The probe at (-16, +8)
                        // lies ahead on that line.
                        if(isWalkable(this.collisionMap[i][1] - 16, this.collisionMap[i][2] + 8)) {
                            int[] entity = this.collisionMap[i];
                            entity[1] -= 2 * this.collisionMap[i][6];
                            entity = this.collisionMap[i];
                            entity[2] += this.collisionMap[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            // Here the new direction is drawn from 0..5, unlike the other cases,
                            // which use 0..3.
                            this.collisionMap[i][4] = Math.abs(this.random.nextInt()) % 6;
                        }
                    // Direction 3 falls through into the empty default. That is harmless because
                    // the default does nothing.
                    default:
                }

                // The timers below only run when the last step succeeded, so a blocked entity
                // keeps the random direction it just picked.
                if(!this.blocked) {  //if not blocked
                    // combo is shared by all entities. Every 26th increment re-randomizes the
                    // direction of whichever entity is being processed, then the count restarts.
                    if(this.collisionMap[i][0] == 1 && this.combo++ == 25) {
                        this.collisionMap[i][4] = Math.abs(this.random.nextInt()) % 4;
                        this.combo = 0;
                    }

                    if(this.collisionMap[i][0] == 1) {
                        // aiTimer can be incremented up to three times per active entity per pass,
                        // once in each of these tests. Its thresholds therefore count increments,
                        // not frames.
                        if(this.aiTimer++ == 15) {
                            this.collisionMap[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }

                        // The quadrant rules turn the entity toward centerX/centerY. For example,
                        // an entity above and right of the player gets direction 3, which lowers x
                        // and raises y. An entity exactly level with the player on either axis
                        // keeps its direction.
                        if(this.aiTimer++ > 30 && this.aiTimer++ <= 35) {
                            if(this.collisionMap[i][1] > this.centerX && this.collisionMap[i][2] < this.centerY) {
                                this.collisionMap[i][4] = 3;
                            }

                            if(this.collisionMap[i][1] < this.centerX && this.collisionMap[i][2] < this.centerY) {
                                this.collisionMap[i][4] = 0;
                            }

                            if(this.collisionMap[i][1] < this.centerX && this.collisionMap[i][2] > this.centerY) {
                                this.collisionMap[i][4] = 2;
                            }

                            if(this.collisionMap[i][1] > this.centerX && this.collisionMap[i][2] > this.centerY) {
                                this.collisionMap[i][4] = 1;
                            }

                            // Resetting to 0 restarts the cycle, so the random turn at 15 and the
                            // steering window after 30 happen again.
                            this.aiTimer = 0;
                        }
                    }
                }

                // animTimer counts from 1 to 20 and is then set back to 0 on the next entity,
                // giving a 21-step cycle. Only the entity processed when the count reaches 1
                // fires.
                if(this.animTimer < 20) {
                    ++this.animTimer;
                    if(this.animTimer == 1) {
                        if(this.collisionMap[i][3] == 20) {
                            // Types 20, 22 and 23 fire a kind-0 projectile from the muzzle point
                            // set in the direction case. Type 21 fires kind 1, and the attack
                            // frame is drawn over the walk frame.
                            this.addProjectile(0, this.effectX, this.effectY, 1, this.attackType);

                            switch(this.collisionMap[i][4]) {
                                case 0:
                                    // Attack frames sit at indexes 8..11. The order for direction
                                    // 0..3 is 8, 10, 9, 11 for archers, but 9, 10, 11, 8 for types
                                    // 22 and 23.
                                    graphics.drawImage(this.archerImages[8], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 1:
                                    graphics.drawImage(this.archerImages[10], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 2:
                                    graphics.drawImage(this.archerImages[9], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 3:
                                    graphics.drawImage(this.archerImages[11], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                default:
                            }
                        } else if(this.collisionMap[i][3] == 22) {//archer2

                            this.addProjectile(0, this.effectX, this.effectY, 1, this.attackType);
                            switch(this.collisionMap[i][4]) {
                                case 0:
                                    graphics.drawImage(this.enemyFrames2[9], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 1:
                                    graphics.drawImage(this.enemyFrames2[10], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 2:
                                    graphics.drawImage(this.enemyFrames2[11], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 3:
                                    graphics.drawImage(this.enemyFrames2[8], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                default:
                            }
                        } else if(this.collisionMap[i][3] == 23) {//knight
                            this.addProjectile(0, this.effectX, this.effectY, 1, this.attackType);
                            switch(this.collisionMap[i][4]) {
                                case 0:
                                    graphics.drawImage(this.knightImages[9], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 1:
                                    graphics.drawImage(this.knightImages[10], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 2:
                                    graphics.drawImage(this.knightImages[11], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                    break;
                                case 3:
                                    graphics.drawImage(this.knightImages[8], this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 0);
                                default:
                            }
                        } else if(this.collisionMap[i][3] == 21) {//explosive
                            this.addProjectile(1, this.effectX, this.effectY, 1, this.attackType);
                        }

                        // Type 24 only shoots while its x and y are strictly inside the screen, so
                        // entities still off screen never fire.
                        if(this.collisionMap[i][3] == 24 &&
                                this.collisionMap[i][1] < screenWidth && this.collisionMap[i][1] > 0 &&
                                this.collisionMap[i][2] > 0 && this.collisionMap[i][2] < screenHeight) {
                            // Before firing, type 24 turns toward the player by quadrant. It uses
                            // the same mapping as the steering window above, so the burst goes
                            // toward the player.
                            if(this.collisionMap[i][1] < this.centerX && this.collisionMap[i][2] < this.centerY) {
                                this.collisionMap[i][4] = 0;
                            } else if(this.collisionMap[i][1] < this.centerX && this.collisionMap[i][2] > this.centerY) {
                                this.collisionMap[i][4] = 2;
                            } else if(this.collisionMap[i][1] > this.centerX && this.collisionMap[i][2] > this.centerY) {
                                this.collisionMap[i][4] = 1;
                            } else if(this.collisionMap[i][1] > this.centerX && this.collisionMap[i][2] < this.centerY) {
                                this.collisionMap[i][4] = 3;
                            }

                            switch(this.collisionMap[i][4]) {
                                case 0:
                                    // The burst is four kind-1 projectiles spaced 3–4 px apart
                                    // along x. Their direction argument matches the facing just
                                    // chosen.
                                    this.addProjectile(1, this.effectX - 21, this.effectY - 20, 1, 0);
                                    this.addProjectile(1, this.effectX - 24, this.effectY - 20, 1, 0);
                                    this.addProjectile(1, this.effectX - 27, this.effectY - 20, 1, 0);
                                    this.addProjectile(1, this.effectX - 30, this.effectY - 20, 1, 0);
                                    break;
                                case 1:
                                    this.addProjectile(1, this.effectX + 7, this.effectY, 1, 1);
                                    this.addProjectile(1, this.effectX + 10, this.effectY, 1, 1);
                                    this.addProjectile(1, this.effectX + 14, this.effectY, 1, 1);
                                    this.addProjectile(1, this.effectX + 17, this.effectY, 1, 1);
                                    break;
                                case 2:
                                    this.addProjectile(1, this.effectX - 15, this.effectY - 6, 1, 2);
                                    this.addProjectile(1, this.effectX - 12, this.effectY - 6, 1, 2);
                                    this.addProjectile(1, this.effectX - 9, this.effectY - 6, 1,2);
                                    this.addProjectile(1, this.effectX - 6, this.effectY - 6, 1, 2);
                                    break;
                                case 3:
                                    this.addProjectile(1, this.effectX + 7, this.effectY - 20, 1, 3);
                                    this.addProjectile(1, this.effectX + 10, this.effectY - 20, 1, 3);
                                    this.addProjectile(1, this.effectX + 14, this.effectY - 20, 1, 3);
                                    this.addProjectile(1, this.effectX + 17, this.effectY - 20, 1, 3);
                                default:
                            }
                        }
                    }
                } else {
                    this.animTimer = 0;
                }

                // enemyState is the bullet: [0] active, [2] x, [3] y, [4] kind. Its 6x7 box is
                // tested against a 30x25 box at the sprite's drawn origin.
                if(this.enemyState[0] == 1 &&
                        intersects(this.enemyState[2], this.enemyState[3], 6, 7, this.collisionMap[i][1] - 32 - 10, this.collisionMap[i][2] - 10, 30, 25)) {
                    // The bullet is switched off on its first hit, so it damages only one entity
                    // even if several overlap it.
                    this.collisionMap[i][7] = 2;
                    this.enemyState[0] = 0;
                    if(this.enemyState[4] == 0) {
                        int[] entity = this.collisionMap[i];
                        // A kind-0 bullet removes 1 px of health bar. A kind-1 bullet removes 5 px
                        // and also takes one from ammo.
                        --entity[5];
                    } else if(this.enemyState[4] == 1) {
                        --this.ammo;
                        int[] entity = this.collisionMap[i];
                        entity[5] -= 5;
                        // animFrame2 % 4 picks hitImages[0] for 0–1 and hitImages[1] for 2–3.
                        // Anchor 36 is BOTTOM|LEFT, placed 15 px inside the sprite's origin.
                        if(this.animFrame2 % 4 < 2) {
                            graphics.drawImage(this.hitImages[0], this.collisionMap[i][1] - 32 - 10 + 15, this.collisionMap[i][2] - 10 + 15, 36);
                        } else if(this.animFrame2 % 4 < 4) {
                            graphics.drawImage(this.hitImages[1], this.collisionMap[i][1] - 32 - 10 + 15, this.collisionMap[i][2] - 10 + 15, 36);
                        }
                    }
                }
            }
        }

    }

}
