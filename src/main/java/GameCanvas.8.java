import java.util.Random;
import javax.microedition.lcdui.Canvas;

/**
 * 游戏主画布类。
 */
public final class GameCanvas extends Canvas implements Runnable {
    private Random random = new Random(); // 随机数生成器
    public static int screenWidth, screenHeight;
    private int frameCounter; // 帧计数器
    // 地图的宽度（16像素为单位）
    private short keyState = 0;
    // 地图的高度（16像素为单位）
    private short mapHeight = 0;
    // 地图图块数组，0 表示可通行
    private byte[][] collisionMap2 = null;
    private int playerSpeed = 2;
    private int cameraX = 480, cameraY = 300;
    // 角色在屏幕上的水平位置
    private int centerX = 125;
    // 角色在屏幕上的垂直位置
    private int centerY = 120;
    private int entityCount;
    private int[][] collisionMap;

    private int bulletCount2;
    private int[][] bullets;

    // 下标 1、2 存放 boss 的 xpos, ypos
    private int[] bossHealthTable;
    private int enemyCount;
    private int[][] enemies;

    private void moveView(byte moveType, int direction) {
        playerSpeed = moveType;
        switch (direction) {
            // 右
            case 0:
                // 越过屏幕中间且地图右侧还有内容时，滚动地图
                if (centerX > 120 && (keyState - 1 - 2 - 2 << 4) - cameraX >= screenWidth) {
                    shiftWorld(0);
                } else if (centerX < 200) {
                    centerX += playerSpeed;
                }
                break;
            // 左
            case 1:
                if (centerX < 80 && cameraX > 4) {
                    shiftWorld(1);
                } else if (centerX > 0) {
                    centerX -= playerSpeed;
                }
                break;
            // 上
            case 2:
                if (centerY < 80 && cameraY > 2) {
                    shiftWorld(2);
                } else if (centerY > 0) {
                    centerY -= playerSpeed;
                }
                break;
            // 下
            case 3:
                // Scrolls only while at least one screen height of map, less two tiles, remains
                // below the camera.
                if (centerY > 148 && (mapHeight - 2 << 4) - cameraY >= screenHeight) {
                    shiftWorld(3);
                } else if (centerY < screenHeight - 4) {
                    centerY += playerSpeed;
                }
                break;
            default:
                break;
        }
    }

    // 移动镜头，并将屏幕上的所有对象反向平移
    private void shiftWorld(int moveType) {
        int dx = 0;
        int dy = 0;
        if (moveType == 0)
            dx = playerSpeed;
        if (moveType == 1)
            dx = -playerSpeed;
        if (moveType == 2)
            dy = -playerSpeed;
        if (moveType == 3)
            dy = playerSpeed;

        // Results are cast to short, so values outside the short range wrap around instead of
        // growing.
        cameraX = (short) (cameraX + dx);
        cameraY = (short) (cameraY + dy);

        // Entities, active bullets, active enemies and the boss move opposite to the camera, so
        // their map positions stay put while the view scrolls.
        for (int i = 0; i < entityCount; i++) {
            collisionMap[i][1] = (short) (collisionMap[i][1] - dx);
            collisionMap[i][2] = (short) (collisionMap[i][2] - dy);
        }
        for (int i = 0; i < bulletCount2; i++) {
            // Only slots whose flag is 1 are shifted.
            if (bullets[i][0] == 1) {
                bullets[i][2] = (short) (bullets[i][2] - dx);
                bullets[i][3] = (short) (bullets[i][3] - dy);
            }
        }

        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i][0] == 1) {
                enemies[i][7] -= dx;
                enemies[i][8] -= dy;
            }
        }

        bossHealthTable[1] -= dx;
        bossHealthTable[2] -= dy;
    }

    // 判断屏幕坐标 (x, y) 所在图块是否可通行
    private boolean isWalkable(int x, int y) {
        // Screen coordinates plus the camera give map pixels; dividing by 16 gives the tile, e.g.
        // x=40 with cameraX=480 gives tile 32.
        int tileX = (x + cameraX) / 16;
        int tileY = (y + cameraY) / 16;
        // The bottom-right corner past the last tile column and below row 12 is always blocked.
        if (tileX > keyState - 2 && tileY > 12) {
            return false;
        }
        // An index outside the tile array throws, and that is treated as blocked.
        try {
            return collisionMap2[tileX][tileY] == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
