import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that loads tile maps and, each frame, applies movement, firing, item use, incoming
 * bullets and pickups. Most state is held in fields, and key state is held in static fields shared
 * by every instance.
 */
public final class GameCanvas extends Canvas implements Runnable {

    
    private Random random = new Random();
    public static int screenWidth;
    public static int screenHeight;
    private int frameCounter;
    private int frameCounter2;
    private Image[] playerFrames = new Image[12];
    private Image background;
    private Image[] enemyFrames = new Image[5];
    private short ww = 0;
    private short hh = 0;
    private byte[][] map1 = null;
    private byte[][] map2 = null;
    private byte[][] map3 = null;
    private int ammo = 50;
    private static int dirFlags = 0;
    private static int actionKeys = 0;
    private static int actionFlags = 0;
    private static int itemFlags = 0;
    private Image mapImage;
    private byte[] keyStates = new byte[3];
    private int centerX = 125;
    private int centerY = 120;
    private byte animToggle = 0;
    private int bulletCount;
    private int cursorY;
    private int barWidth = 52;
    private int barWidth2 = 100;
    private boolean hitFlag = false;
    private int attackPower = 3;
    private int[][] attackOffsets = {{30, 25}, {34, 26}, {37, 26}, {33, 25}, {28, 28}};
    private Image[][] effectImages = new Image[4][2];
    private int pointX;
    private int mapCols;
    private int entityCount;
    private int[][] collisionMap;
    private int aimSpeed;
    private int bulletCount2;
    private int[][] bullets;
    private int bossState;
    private boolean introVisible;
    private int fuelLevel;
    private boolean isShielded;
    private Image[] hitImages;
    private int[] bossHealthTable;
    private int animFrame2;
    private int enemyCount;
    private int[][] enemies;
    
    private void loadMap(int level) {
        // The map image is loaded only once. If createImage fails, the getWidth call below throws
        // NullPointerException out of loadMap, because it sits outside the try block.
        if(this.mapImage == null) {
            try {
                this.mapImage = Image.createImage("/map0.png");
            } catch (Exception exception) {}

            this.mapImage.getWidth();
        }

        DataInputStream dataInputStream = null;

        try {
            String fileName;
            if(level < 10) {
                // Levels below 10 are zero-padded to two digits, for example level 3 reads "map03"
                // and level 12 reads "map12". The name has no leading slash or extension, so it is
                // resolved relative to the package of DLG.instance's class.
                fileName = new StringBuffer().append("map0").append(level).toString();
            } else {
                fileName = new StringBuffer().append("map").append(level).toString();
            }

            InputStream input = ((Object)DLG.instance).getClass().getResourceAsStream(fileName);
            dataInputStream = new DataInputStream(input);
            // Width and height are each one unsigned byte, so a map is at most 255 by 255 cells.
            // readByte is signed, so a negative value is lifted back into 0..255, for example -56
            // becomes 200.
            this.ww = (short)dataInputStream.readByte();
            if(this.ww < 0) {
                this.ww = (short)(256 + this.ww);
            }

            this.hh = (short)dataInputStream.readByte();
            if(this.hh < 0) {
                this.hh = (short)(256 + this.hh);
            }

            // The three layers are indexed [column][row]. They are allocated before any cell is
            // read, so a truncated file leaves the remaining cells at 0 instead of shortening the
            // arrays.
            this.map1 = new byte[this.ww][this.hh];
            this.map2 = new byte[this.ww][this.hh];
            this.map3 = new byte[this.ww][this.hh];
            // Holds how many more cells still copy the last decoded triple. A run count of n read
            // from the file becomes n-1 here, because the cell that reads the marker is written at
            // once.
            short runLength = 0;
            
            // The loops reuse frameCounter and frameCounter2 as column and row indices, so both
            // hold the map size once loading ends.
            for(this.frameCounter = 0; this.frameCounter < this.ww; ++this.frameCounter) {
                for(this.frameCounter2 = 0; this.frameCounter2 < this.hh; ++this.frameCounter2) {
                    if(runLength > 0) {
                        --runLength;
                    } else {
                        byte tileByte;
                        // -2 starts a run: the last tile repeats for the following count of cells
                        if((tileByte = dataInputStream.readByte()) == -2) {
                            runLength = (short)(dataInputStream.readShort() - 1);
                        } else {
                            // keyStates is reused as the current triple of layer bytes. Every
                            // cell, run or not, is written from it. If the file opens with a run
                            // marker, the triple left over from the previous load, or zeros on the
                            // first load, is repeated.
                            this.keyStates[0] = tileByte;
                            this.keyStates[1] = dataInputStream.readByte();
                            this.keyStates[2] = dataInputStream.readByte();
                        }
                    }

                    // The write sits outside the run test so that cells inside a run get the same
                    // triple as the cell before them.
                    this.map1[this.frameCounter][this.frameCounter2] = this.keyStates[0];
                    this.map2[this.frameCounter][this.frameCounter2] = this.keyStates[1];
                    this.map3[this.frameCounter][this.frameCounter2] = this.keyStates[2];
                }
            }

            // This close is skipped when a read throws. Any failure is only printed, so the three
            // layers may hold a partly read map.
            dataInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs one frame of player logic. Movement in dirFlags sets facing and blocks on obstacles and
     * enemies, a fire key draws a shot and queues a projectile, a special action damages
     * everything in view, an item key fires toward the nearest obstacle, then bullets hitting the
     * player and a pickup touching the player are resolved.
     */
    private void drawFrame(Graphics g) {
        int colliOne = 0;
        int colliTwo = 0;
        int colliThree = 0;
        int colliFour = 0;
        int colliWithEnemyOne = 0;
        int colliWithEnemyTwo = 0;
        int colliWithEnemyThree = 0;
        int colliWithEnemyFour = 0;
        
        // Only one direction value is handled per frame. Other or combined bit values match no
        // case, so the player neither moves nor changes facing.
        switch(dirFlags){
            case 0x04: {
                int idx;
                // cursorY records facing as up=1, right=0, down=2, left=3. The firing and item
                // code below chooses its offsets and frames from it, so these numbers must stay
                // matched in every switch.
                this.cursorY = 1;
                this.bulletCount = 4;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.entityCount; ++idx) {
                    // Column 3 of an obstacle minus 20 indexes attackOffsets, so only values
                    // 20..24 are valid. Any other value throws ArrayIndexOutOfBoundsException.
                    if(this.collisionMap[idx][0] == 1) { // 有效
                        // 玩家前方未与该物体相交
                        if(!this.intersects(this.centerX, this.centerY + 10, 0, 0, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1]) && !this.intersects(this.centerX, this.centerY, 0, -10, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1])) {
                            // 相交则重置该物体的状态
                            if(this.intersects(this.centerX, this.centerY, 0, 0, this.collisionMap[idx][1] + this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.collisionMap[idx][2], 30, 50)) {
                                // Every previous state sets the same result. Being pushed from
                                // below sets state 0 and restarts the counter in column 6.
                                switch(this.collisionMap[idx][4]) {
                                    case 0: {
                                        this.collisionMap[idx][4] = 0;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.collisionMap[idx][4] = 0;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.collisionMap[idx][4] = 0;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.collisionMap[idx][4] = 0;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliOne = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.enemyCount; ++idx) {
                    if(this.enemies[idx][0] == 1) {
                        // Enemy types 7, 9 and 16 and above use hard-coded boxes. Types 0..6, 8
                        // and 10..15 use the SPRITE_DESCS box for the direction being tested.
                        if(this.enemies[idx][1] >= 7 && this.enemies[idx][1] != 8 && (this.enemies[idx][1] < 10 || this.enemies[idx][1] >= 16)) {
                            // Type 7 only triggers an event while aimSpeed is 0. It never blocks
                            // movement.
                            if(this.enemies[idx][1] == 7 && this.aimSpeed == 0) {
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.enemies[idx][2], this.enemies[idx][3], 23, 14)) {
                                    this.triggerEvent(0);
                                }
                            } else if(this.enemies[idx][1] == 9) {
                                if(this.intersects(this.centerX, this.centerY, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 90, 62)) {
                                    colliWithEnemyOne = 1;
                                }
                            } else if(this.enemies[idx][1] == 16) {
                                if(this.intersects(this.centerX, this.centerY, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 127, 71)) {
                                    colliWithEnemyOne = 1;
                                }
                            } else if((this.enemies[idx][1] == 17 || this.enemies[idx][1] == 18) && this.intersects(this.centerX, this.centerY, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 26, 25) && this.enemies[idx][5] != 2) {
                                colliWithEnemyOne = 1;
                            }
                        } else if(insideBox(this.centerX, this.centerY, this.enemies[idx][2] + SPRITE_DESCS[this.enemies[idx][1]][2][0], this.enemies[idx][3] + SPRITE_DESCS[this.enemies[idx][1]][2][1], SPRITE_DESCS[this.enemies[idx][1]][2][2], SPRITE_DESCS[this.enemies[idx][1]][2][3])) {
                            colliWithEnemyOne = 1;
                        }
                    }
                }

                // A move happens only if the tile ahead is walkable and nothing blocked it. The
                // two scroll calls move by 2*attackPower along one axis and attackPower along the
                // other, which gives a diagonal step. With attackPower 3 that is 6 by 3 pixels,
                // and after the pickup sets it to 4, 8 by 4.
                if(this.isWalkable(this.centerX - 16, this.centerY - 8) && colliOne == 0 && colliWithEnemyOne == 0) {
                    this.scroll((byte)(2 * this.attackPower), 1);
                    this.scroll((byte)this.attackPower, 2);
                }
            }
            break;
            case 0x08: {
                int idx;
                this.cursorY = 0;
                this.bulletCount = 2;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.entityCount; ++idx) {
                    if(this.collisionMap[idx][0] == 1) {
                        if(!this.intersects(this.centerX + 40, this.centerY + 27, 0, 0, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1]) && !this.intersects(this.centerX + 40, this.centerY + 30, 0, 10, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1])) {
                            // The push zone is a 30x20 box placed just left of and above the
                            // obstacle, relative to the player's front-right point.
                            if(this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.collisionMap[idx][1] - 30, this.collisionMap[idx][2] - 20, 30, 20)) {
                                switch(this.collisionMap[idx][4]) {
                                    case 0: {
                                        this.collisionMap[idx][4] = 1;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.collisionMap[idx][4] = 1;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.collisionMap[idx][4] = 1;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.collisionMap[idx][4] = 1;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliTwo = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.enemyCount; ++idx) {
                    if(this.enemies[idx][0] == 1) {
                        if(this.enemies[idx][1] >= 7 && this.enemies[idx][1] != 8 && (this.enemies[idx][1] < 10 || this.enemies[idx][1] >= 16)) {
                            if(this.enemies[idx][1] == 7 && this.aimSpeed == 0) {
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.enemies[idx][2], this.enemies[idx][3], 23, 14)) {
                                    this.triggerEvent(0);
                                }
                            } else if(this.enemies[idx][1] == 9) {
                                if(this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 90, 62)) {
                                    colliWithEnemyTwo = 1;
                                }
                            } else if(this.enemies[idx][1] == 16) {
                                if(this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 127, 71)) {
                                    colliWithEnemyTwo = 1;
                                }
                            } else if((this.enemies[idx][1] == 17 || this.enemies[idx][1] == 18) && this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 26, 25) && this.enemies[idx][5] != 2) {
                                colliWithEnemyTwo = 1;
                            }
                        } else if(this.intersects(this.centerX + 40, this.centerY, 0, 30, this.enemies[idx][2] + SPRITE_DESCS[this.enemies[idx][1]][3][0], this.enemies[idx][3] + SPRITE_DESCS[this.enemies[idx][1]][3][1], SPRITE_DESCS[this.enemies[idx][1]][3][2], SPRITE_DESCS[this.enemies[idx][1]][3][3])) {
                            colliWithEnemyTwo = 1;
                        }
                    }
                }

                if(this.isWalkable(this.centerX + 32, this.centerY + 16) && colliTwo == 0 && colliWithEnemyTwo == 0) {
                    this.scroll((byte)(2 * this.attackPower), 0);
                    this.scroll((byte)this.attackPower, 3);
                }
            }
            break;
            case 0x10: {
                int idx;
                this.cursorY = 2;
                this.bulletCount = 6;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.entityCount; ++idx) {
                    if(this.collisionMap[idx][0] == 1) {
                        if(!this.intersects(this.centerX + 40, this.centerY + 10, 0, 0, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1]) && !this.intersects(this.centerX + 40, this.centerY, 0, -10, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1])) {
                            if(this.intersects(this.centerX + 40, this.centerY, 0, 0, this.collisionMap[idx][1] - 30, this.collisionMap[idx][2] + this.attackOffsets[this.collisionMap[idx][3] - 20][1], 30, 20)) {
                                switch(this.collisionMap[idx][4]) {
                                    case 0: {
                                        this.collisionMap[idx][4] = 3;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.collisionMap[idx][4] = 3;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.collisionMap[idx][4] = 3;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.collisionMap[idx][4] = 3;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliThree = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.enemyCount; ++idx) {
                    if(this.enemies[idx][0] == 1) {
                        if(this.enemies[idx][1] >= 7 && this.enemies[idx][1] != 8 && (this.enemies[idx][1] < 10 || this.enemies[idx][1] >= 16)) {
                            if(this.enemies[idx][1] == 7 && this.aimSpeed == 0) {
                                // This width is 28, while the other three directions use 23.
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.enemies[idx][2], this.enemies[idx][3], 28, 14)) {
                                    this.triggerEvent(0);
                                }
                            } else if(this.enemies[idx][1] == 9) {
                                if(this.intersects(this.centerX + 40, this.centerY, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 90, 62)) {
                                    colliWithEnemyThree = 1;
                                }
                            } else if(this.enemies[idx][1] == 16) {
                                if(this.intersects(this.centerX + 40, this.centerY, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 127, 71)) {
                                    colliWithEnemyThree = 1;
                                }
                            } else if((this.enemies[idx][1] == 17 || this.enemies[idx][1] == 18) && this.intersects(this.centerX + 40, this.centerY, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 26, 25) && this.enemies[idx][5] != 2) {
                                colliWithEnemyThree = 1;
                            }
                        } else if(this.overlapsBox(this.centerX + 40, this.centerY, this.enemies[idx][2] + SPRITE_DESCS[this.enemies[idx][1]][0][0] + SPRITE_DESCS[this.enemies[idx][1]][0][2], this.enemies[idx][3] + SPRITE_DESCS[this.enemies[idx][1]][0][1] + SPRITE_DESCS[this.enemies[idx][1]][0][3], SPRITE_DESCS[this.enemies[idx][1]][0][2], SPRITE_DESCS[this.enemies[idx][1]][0][3])) {
                            colliWithEnemyThree = 1;
                        }
                    }
                }

                if(this.isWalkable(this.centerX + 16, this.centerY - 8) && colliThree == 0 && colliWithEnemyThree == 0) {
                    this.scroll((byte)(2 * this.attackPower), 0);
                    this.scroll((byte)this.attackPower, 2);
                }
            }
            break;
            case 0x20: {
                int idx;
                this.cursorY = 3;
                this.bulletCount = 0;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.entityCount; ++idx) {
                    if(this.collisionMap[idx][0] == 1) {
                        if(!this.intersects(this.centerX, this.centerY + 30, 0, 0, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1]) && !this.intersects(this.centerX, this.centerY + 30, 0, 10, this.collisionMap[idx][1], this.collisionMap[idx][2], this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.attackOffsets[this.collisionMap[idx][3] - 20][1])) {
                            if(this.intersects(this.centerX, this.centerY + 30, 0, 0, this.collisionMap[idx][1] + this.attackOffsets[this.collisionMap[idx][3] - 20][0], this.collisionMap[idx][2], 30, 20)) {
                                switch(this.collisionMap[idx][4]) {
                                    case 0: {
                                        this.collisionMap[idx][4] = 2;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.collisionMap[idx][4] = 2;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.collisionMap[idx][4] = 2;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.collisionMap[idx][4] = 2;
                                        this.collisionMap[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliFour = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.enemyCount; ++idx) {
                    if(this.enemies[idx][0] == 1) {
                        if(this.enemies[idx][1] >= 7 && this.enemies[idx][1] != 8 && (this.enemies[idx][1] < 10 || this.enemies[idx][1] >= 16)) {
                            if(this.enemies[idx][1] == 7 && this.aimSpeed == 0) {
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.enemies[idx][2], this.enemies[idx][3], 23, 14)) {
                                    this.triggerEvent(0);
                                }
                            } else if(this.enemies[idx][1] == 9) {
                                if(this.intersects(this.centerX, this.centerY + 30, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 90, 62)) {
                                    colliWithEnemyFour = 1;
                                }
                            } else if(this.enemies[idx][1] == 16) {
                                if(this.intersects(this.centerX, this.centerY + 30, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 127, 71)) {
                                    colliWithEnemyFour = 1;
                                }
                            } else if((this.enemies[idx][1] == 17 || this.enemies[idx][1] == 18) && this.intersects(this.centerX, this.centerY + 30, 0, 0, this.enemies[idx][2], this.enemies[idx][3], 26, 25) && this.enemies[idx][5] != 2) {
                                colliWithEnemyFour = 1;
                            }
                        } else if(this.intersects(this.centerX, this.centerY + 15, 40, 15, this.enemies[idx][2] + SPRITE_DESCS[this.enemies[idx][1]][1][0], this.enemies[idx][3] + SPRITE_DESCS[this.enemies[idx][1]][1][1], SPRITE_DESCS[this.enemies[idx][1]][1][2], SPRITE_DESCS[this.enemies[idx][1]][1][3])) {
                            colliWithEnemyFour = 1;
                        }
                    }
                }

                if(this.isWalkable(this.centerX - 16, this.centerY + 8) && colliFour == 0 && colliWithEnemyFour == 0) {
                    this.scroll((byte)(2 * this.attackPower), 1);
                    this.scroll((byte)this.attackPower, 3);
                }
            }
        }
        // 操作动作
        switch(actionKeys){
            case 0x40:{
                // The fire key needs ammo above 0. No shown line here reduces ammo. actionKeys is
                // cleared only when a shot is drawn, so with no ammo the key stays set.
                if(this.ammo > 0) {
                    switch(this.cursorY) {
                        case 0: {
                            // The clip is reset to the full 240x320 area only when facing right.
                            g.setClip(0, 0, 240, 320);
                            g.drawImage(this.effectImages[3][0], this.centerX - 4, this.centerY + 9, 0);
                            g.drawImage(this.effectImages[3][1], this.centerX - 4, this.centerY + 9, 0);
                            this.addProjectile(1, this.centerX - 12, this.centerY + 6, 0, 0);
                            g.drawImage(this.playerFrames[9], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                        break;
                        case 1: {
                            g.drawImage(this.effectImages[2][0], this.centerX - 32 - 10 - 8, this.centerY - 10 - 4, 0);
                            g.drawImage(this.effectImages[2][1], this.centerX - 32 - 10 - 4, this.centerY - 10 - 4, 0);
                            this.addProjectile(1, this.centerX - 40, this.centerY - 10, 0, 1);
                            g.drawImage(this.playerFrames[10], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                        break;
                        case 2: {
                            g.drawImage(this.effectImages[0][0], this.centerX - 32 - 10 + 37, this.centerY - 10 - 2, 0);
                            g.drawImage(this.effectImages[0][1], this.centerX - 32 - 10 + 37, this.centerY - 10 - 2, 0);
                            this.addProjectile(1, this.centerX - 32 - 10 + 30, this.centerY - 10 + 1, 0, 2);
                            g.drawImage(this.playerFrames[11], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                        break;
                        case 3: {
                            g.drawImage(this.effectImages[1][0], this.centerX - 32 - 10 - 8, this.centerY - 10 + 16, 0);
                            g.drawImage(this.effectImages[1][1], this.centerX - 32 - 10 - 5, this.centerY - 10 + 15, 0);
                            this.addProjectile(1, this.centerX - 32 - 10 + 5, this.centerY - 10 + 13, 0, 3);
                            g.drawImage(this.playerFrames[8], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                    }
                }
            }
        }

        switch(actionFlags){
            case 0x100:{
                // The special action refills fuelLevel to 170 whenever it is pressed. Damage is
                // dealt only while bossState still has charges left, and each use spends one.
                this.fuelLevel = 170;
                if(this.bossState > 0) {
                    --this.bossState;
                    this.introVisible = true;
                    if(this.introVisible) {
                        for(int idx = 0; idx < this.entityCount; ++idx) {
                            // Only active obstacles strictly inside the screen bounds lose 10 from
                            // column 5 and get column 7 set to 2. Every enemy loses 10 from column
                            // 6, whether it is active or on screen.
                            if(this.collisionMap[idx][0] == 1 && this.collisionMap[idx][1] < this.screenWidth && this.collisionMap[idx][1] > 0 && this.collisionMap[idx][2] < this.screenHeight && this.collisionMap[idx][2] > 0) {
                                this.collisionMap[idx][5] -= 10;
                                this.collisionMap[idx][7] = 2;
                            }
                        }

                        for(int idx = 0; idx < this.enemyCount; ++idx) {
                            this.enemies[idx][6] -= 10;
                        }
                    }

                    // The flag is cleared only when a charge was spent, so with zero charges it
                    // stays set and fuelLevel keeps being reset.
                    actionFlags = 0;
                }
            }
            break;
        }

        switch(itemFlags){
            case 0x400: {
                int idx;

                // One projectile is queued for each obstacle slot, active or not. It is aimed at
                // that obstacle if it overlaps the target box in front, and fired straight ahead
                // otherwise. itemFlags is not cleared here.
                for(idx = 0; idx < this.entityCount; ++idx) {
                    switch(this.cursorY) {
                        case 0: {
                            if(this.intersects(this.collisionMap[idx][1], this.collisionMap[idx][2], 35, 25, this.centerX + 40, this.centerY + 30, 30, 20) && this.collisionMap[idx][0] == 1) {
                                this.addProjectile(0, this.collisionMap[idx][1] - 15, this.collisionMap[idx][2] - 5, 0, 0);
                            } else {
                                this.addProjectile(0, this.centerX + 20, this.centerY + 13, 0, 0);
                            }

                            if(this.animFrame2 % 2 == 1) {
                                g.drawImage(this.enemyFrames[1], this.centerX - 20, this.centerY + 7, 0);
                            }
                        }
                        break;
                        case 1: {
                            if(this.intersects(this.collisionMap[idx][1], this.collisionMap[idx][2], 35, 25, this.centerX - 30, this.centerY - 20, 30, 20) && this.collisionMap[idx][0] == 1) {
                                this.addProjectile(0, this.collisionMap[idx][1] - 15, this.collisionMap[idx][2] - 10, 0, 1);
                            } else {
                                this.addProjectile(0, this.centerX - 55, this.centerY - 25, 0, 1);
                            }

                            if(this.animFrame2 % 2 == 1) {
                                g.drawImage(this.enemyFrames[2], this.centerX - 33, this.centerY - 1, 0);
                            }
                        }
                        break;
                        case 2: {
                            if(this.intersects(this.collisionMap[idx][1], this.collisionMap[idx][2], 35, 25, this.centerX + 40, this.centerY - 20, 30, 20) && this.collisionMap[idx][0] == 1) {
                                this.addProjectile(0, this.collisionMap[idx][1] - 15, this.collisionMap[idx][2] - 5, 0, 2);
                            } else {
                                this.addProjectile(0, this.centerX + 20, this.centerY - 20, 0, 2);
                            }

                            if(this.animFrame2 % 2 == 1) {
                                g.drawImage(this.enemyFrames[0], this.centerX - 16, this.centerY - 3, 0);
                            }
                        }
                        break;
                        case 3: {
                            if(this.intersects(this.collisionMap[idx][1], this.collisionMap[idx][2], 35, 25, this.centerX - 30, this.centerY + 30, 30, 20) && this.collisionMap[idx][0] == 1) {
                                this.addProjectile(0, this.collisionMap[idx][1] - 15, this.collisionMap[idx][2] - 5, 0, 3);
                            } else {
                                this.addProjectile(0, this.centerX - 45, this.centerY + 13, 0, 3);
                            }

                            if(this.animFrame2 % 2 == 1) {
                                g.drawImage(this.enemyFrames[3], this.centerX - 34, this.centerY + 3, 0);
                            }
                        }
                    }
                }
            }
            break;
        }
        for(int idx = 0; idx < this.bulletCount2; ++idx) {
            if(this.bullets[idx][0] == 1) {
                switch(this.bullets[idx][5]) {
                    case 0: {
                        // Column 5 is the bullet's direction. The sample point is moved by up to
                        // 6,7 pixels toward the bullet's leading corner before the hit test.
                        this.pointX = this.bullets[idx][2] + 6;
                        this.mapCols = this.bullets[idx][3] + 7;
                    }
                    break;
                    case 1: {
                        this.pointX = this.bullets[idx][2];
                        this.mapCols = this.bullets[idx][3];
                    }
                    break;
                    case 2: {
                        this.pointX = this.bullets[idx][2] + 6;
                        this.mapCols = this.bullets[idx][3];
                    }
                    break;
                    case 3: {
                        this.pointX = this.bullets[idx][2];
                        this.mapCols = this.bullets[idx][3] + 7;
                    }
                }

                // The player hitbox is 20x20 at the sprite origin (centerX-42, centerY-20) plus
                // 10,10. A hit deactivates the bullet and draws one of two flashes that alternate
                // every 2 animation frames.
                if(this.intersects(this.pointX, this.mapCols, 0, 0, this.centerX - 32 - 10 + 10, this.centerY - 10 + 10, 20, 20)) {
                    this.hitFlag = true;
                    this.bullets[idx][0] = 0;
                    // animFrame2 % 4 is always below 4 when animFrame2 is not negative, so the
                    // second branch covers every other such case.
                    if(this.animFrame2 % 4 < 2) {
                        g.drawImage(this.hitImages[0], this.centerX - 32 - 10 + 20, this.centerY - 10 + 15, 36);
                    } else if(this.animFrame2 % 4 < 4) {
                        g.drawImage(this.hitImages[1], this.centerX - 32 - 10 + 20, this.centerY - 10 + 15, 36);
                    }
                }

                // Bullet type 0 takes 10 from barWidth2 and 5 from barWidth. Type 1 takes twice
                // that. hitFlag is cleared only for these types, so a hit from any other type
                // carries into the next bullet checked.
                if(this.hitFlag) {
                    switch(this.bullets[idx][4]) {
                        case 0: {
                            this.barWidth2 -= 10;
                            this.barWidth -= 5;
                            this.hitFlag = false;
                        }
                        break;
                        case 1: {
                            this.barWidth2 -= 20;
                            this.barWidth -= 10;
                            this.hitFlag = false;
                        }
                    }
                }
            }
        }

        // The pickup box is 8x8 at (bossHealthTable[1], bossHealthTable[2]-20), tested against the
        // 40x30 player sprite. Index 0 is the active flag and index 3 the kind.
        if(this.intersects(this.centerX - 32 - 10, this.centerY - 10, 40, 30, this.bossHealthTable[1], this.bossHealthTable[2] - 20, 8, 8) && this.bossHealthTable[0] == 1) {
            // Kind 0 raises move speed to 4, kind 1 gives 10 ammo, kind 2 adds 20 to barWidth, and
            // kind 3 adds one special charge. Each kind deactivates the pickup and clears
            // isShielded.
            switch(this.bossHealthTable[3]) {
                case 0: {
                    this.bossHealthTable[0] = 0;
                    this.attackPower = 4;
                    this.isShielded = false;
                }
                break;
                case 1: {
                    this.bossHealthTable[0] = 0;
                    this.isShielded = false;
                    this.ammo += 10;
                }
                break;
                case 2: {
                    this.bossHealthTable[0] = 0;
                    this.isShielded = false;
                    // barWidth has no cap here, so repeated pickups can raise it past its starting
                    // value of 52.
                    this.barWidth += 20;
                }
                break;
                case 3: {
                    this.bossHealthTable[0] = 0;
                    this.isShielded = false;
                    ++this.bossState;
                }
            }
        }
    }
}
