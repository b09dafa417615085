/*
 * Runs a tank game on a full-screen MIDP canvas, along with the menus, music prompts and
 * text-message purchase dialogs around it. The constructor reads configuration and a resource file
 * of message codes, builds four purchase prompts, then starts the game-loop thread. run handles
 * keys for the exit, music and purchase states and repaints about every 80 ms. paint dispatches on
 * state and handles keys for the other screens, with paintGame drawing the map, objects, bullets,
 * enemy tanks (updateTanks), the player (drawFrame) and the HUD in a fixed order. Tanks, objects,
 * bullets and the pickup are kept in screen coordinates, and shiftWorld moves them against the
 * camera as the view scrolls.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Implements Runnable so the constructor can start its own game-loop thread. run handles keys for
 * the menu, music and purchase states, paint handles the rest, and both read and write the same
 * fields.
 */
public final class GameCanvas extends Canvas implements Runnable {
   private Random random = new Random();
   /**
    * Fixed at 240 by 320 in the constructor rather than read from the canvas. Every layout
    * position and the scroll limits in moveView assume this size.
    */
   public static int screenWidth = 0;
   public static int screenHeight = 0;
   /**
    * Keeps run looping. It is cleared from the exit page or the title's exit row; the loop then
    * ends and run calls destroyApp on DLG.instance.
    */
   private static boolean loaded;
   /**
    * Scratch loop counters shared by drawTitleMenu, drawInGameMenu and loadMap; their values mean
    * nothing between calls.
    */
   private int frameCounter;
   private int frameCounter2 = 0;
   private Image logoImage;
   private Image titleImage;
   private Image backgroundImage;
   
   /**
    * Player tank frames. Indexes 0..7 are walk frames, picked as facingFrame (0, 2, 4 or 6) plus
    * animToggle. Indexes 8..11 are the firing poses drawn when the fire key is pressed.
    */
   private Image[] playerImages = new Image[12];
   
   /**
    * Frames for tank type 24. updateTanks draws only indexes 0, 2, 4 and 6, one per direction,
    * with no walk animation.
    */
   private Image[] tank6Images = new Image[8];
   /**
    * Five frames of the blast drawn where a tank or the player is destroyed; each frame shows for
    * two paints.
    */
   private Image[] bombEnemyImages = new Image[5];
   private Image menuPanelImage;
   private Image hudIconImage;
   private Image hudPanelImage;
   
   /**
    * Machine-gun flashes: indexes 0..3 are chosen by facing, and index 4 is the burst drawn at the
    * shot position.
    */
   private Image[] gunFireImages = new Image[5];
   /**
    * Shell sprites by screen direction (0 up, 1 down, 2 left, 3 right), chosen in paintGame from
    * the projectile direction code.
    */
   private Image[] bulletImages = new Image[4];
   
   private Image[] tank4Images = new Image[12];
   
   private Image[] tank5Images = new Image[12];
   /**
    * Map size in tiles, read as unsigned bytes from the first two bytes of the map file, so each
    * ranges from 0 to 255.
    */
   private short mapWidth = 0;
   private short mapHeight = 0;
   /**
    * The three map layers are indexed [column][row]. groundTiles holds a tile-sheet cell, idTiles
    * is walkable only where it is 0, and attributeTiles spawns tanks (20..24) or objects (0..18)
    * and is set to -1 once used.
    */
   private byte[][] groundTiles = null;
   private byte[][] idTiles = null;
   private byte[][] attributeTiles = null;
   /**
    * Building images per object type 0..6 and layer: 0 is the front layer, 1 the back layer and 2
    * the wreck.
    */
   private Image[][] buildingImages = new Image[7][3];
   /**
    * Splash deadline in milliseconds. The first logo shows until this time, and the second until
    * 3000 ms after it.
    */
   private long elapsedTime = 0L;
   /**
    * Screen selector read by paint and run: 0 splash, 1 title, 2 play, 4 mission failed, 5
    * briefing, 6 victory, 99..102 purchase dialogs, 103 activation done, 104 send failed, 105
    * shop, 106..108 music prompts, 109 revive, 110 exit page.
    */
   private int state = 0;
   /**
    * Sub-screen within a state. In play, 0 is the game, 1 the pause menu and 3 the help page. On
    * the title screen, 0 is the menu and 1..5 the chosen row.
    */
   private int subState = 0;
   /**
    * Last key seen, after keyToAction and setKeyState have normalised it. The value 8888 means no
    * pending key. Handlers set it back to 8888 once they act, so each press is handled once.
    */
   private int lastKey = 0;
   /**
    * Set to 1 + level at each level start and lowered by one at the end of each death blast. At 0
    * or below, paintGame leaves play.
    */
   private int lives = 3;
   /**
    * Cannon shells left. A shell costs one when it leaves the screen, hits a tank or hits an
    * object. Reset to 50 at level start and after each death.
    */
   private int ammo = 50;
   private boolean isPaused = false;
   /**
    * Vertical offset added to the title menu panels, the fail text and the lower HUD.
    */
   private int layoutOffsetY = 0;
   /**
    * Set to 1 before run stops its loop; drawTitleMenu also reads it to decide whether to draw the
    * loading text.
    */
   private int pendingExit;
   private int escapeState;
   private String introText = "游戏简介:\n  游戏为大型坦克游\n戏，背景多变，画\n面精美，玩家在游戏里\n不仅需要打敌方坦克来\n获取物品，还需要完\n成指定任务才能过关,\n这就极大的考验玩家的\n操作熟练度。\n时代背景为二战时期,\n盟军坦克全力向敌坦克\n发动进攻。游戏中，铁\n甲坦克时守时攻，各种\n地形不断变化，每一关\n都给予玩家不同的享受。\n\n操作说明：\n1.方向键上下左右\n数字键2468：\n控制菜单选项/控制\n坦克行走\n2.左软键：系统菜单.\n中键或数字键5：\n发射炮弹.\n0键机枪开火\n1键空中轰炸 ";
   private String aboutText = "关于\n发行：示例发行\n客服电话：\n000-00000000\n客服信箱：\nservice@publisher.example";
   private String[] mainMenuItems = new String[]{"开始游戏", "游戏设置", "游戏帮助", "关于游戏", "退出游戏"};
   private String[] missionTexts = new String[]{"新任务:\n迅速消灭\n本区敌军\n坦克并突\n破此地区\n......\n.....\n", " 请务必在大部队\n到达前摧毁敌军的坦克营................................................."};
   private String[] victoryTexts = new String[]{"恭喜你顺利完\n成任务,在\n下个春季来临\n之前结束战斗", "恭喜你顺利完\n成任务我们\n会再联络你\n到时你将会接\n到新的任务"};
   /**
    * Number of messages for the activation prompt. The config quotient set first, and the 0 set
    * for canRetry, are replaced by 4 or 2 in the constructor, and that count is passed to the
    * activation item.
    */
   private byte currentMenu;
   /**
    * Config value that chooses the splash timing at the end of the constructor.
    */
   private int menuOffset;
   /**
    * When set, play runs for timeLimit frames before the activation check in paint. When clear,
    * the check runs on the first play frame.
    */
   private boolean isChannelOpen;
   /**
    * Play frames allowed before the activation prompt. currentPage counts them and is never reset,
    * so the limit covers all levels together.
    */
   private int timeLimit = 500;
   private int currentPage;
   /**
    * Config flag read by the purchase loops in run. When false, each confirm sends one message and
    * leaves the loop. When true, the loop keeps sending until its count runs out.
    */
   private boolean isGameOver;
   /**
    * Config flag. When set, losing all lives shows the mission-failed screen and the right soft
    * key in play does nothing. When clear, the revive dialog and the shop are offered instead.
    */
   private boolean canRetry;
   /**
    * Config flag. When set, the title's exit row shows the exit page (state 110); otherwise the
    * loop stops at once.
    */
   private boolean exitConfirmed;
   /**
    * channelId is the message text and firstCode the number passed to sendSms. Both are set again
    * before every purchase send loop in run.
    */
   private String channelId;
   private String firstCode;
   /**
    * Prompt texts for the four purchase dialogs: activation, revive, extra life and ammo, in that
    * order. The constructor replaces the config versions and uses 'n' as the line break.
    */
   private String openSmsText;
   private String helpText;
   private String lifeSmsText;
   private String bulletSmsText;
   /**
    * Address opened with platformRequest when the exit page is confirmed.
    */
   private String gameUrl;
   /**
    * Text shown on the exit page (state 110), wrapped at real newlines.
    */
   private String footerText;
   /**
    * Config values whose quotient first sets currentMenu. A menuTimer of 0 throws
    * ArithmeticException in the constructor.
    */
   private int menuTimer;
   private int unitHeight;
   /**
    * Purchase items for the activation (state 99), revive (100), extra-life (101) and ammo (102)
    * dialogs. run compares their sent and limit fields and calls advance and reset, and paint
    * draws their lines.
    */
   private ActionItem firstMenu;
   private ActionItem helpMenu;
   private ActionItem lifeButton;
   private ActionItem aboutMenu;
   /**
    * Extra starting lives bought so far, stored as one byte in record store "lifenew". Lives start
    * at 1 + level, and the shop stops offering lives once this reaches 3.
    */
   private int level;
   /**
    * Four images for the music prompt: music off, music on, and the two soft-key labels. They load
    * when a music state is shown and are dropped when it is left.
    */
   private Image[] hudImages;
   private boolean musicOn;
   /**
    * At most one player exists, because playMusic closes the previous one first.
    */
   private Player musicPlayer;
   private static int alphaChannel = 117;
   private static int redChannel = 24;
   private static int greenChannel = 24;
   private static int blueChannel = 100;
   // ARGB colour of the translucent overlay drawn over the SMS dialog background
   private static int packedColor = (alphaChannel << 24) + (redChannel << 16) + (greenChannel << 8) + blueChannel;
   public static int fadeLevel;
   // drawSmsDialog and scrollMenu space their lines by this font's height.
   private static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private Image overlayImage;
   private int animTick2;
   /**
    * Vertical scroll of dialog text in pixels. It is 0 or negative, moves one font height per key
    * in scrollMenu, and is set to 0 before each dialog opens.
    */
   private static int scrollOffset;
   /**
    * Number of lines produced by the last wrapText call; scrollMenu uses it to bound scrolling.
    */
   private static int lineCount;
   /**
    * Segment count of the last sent message shifted left by 10. A one-segment message gives 1024,
    * the only value the purchase loops accept.
    */
   private int inputFlags;
   /**
    * Connection for the current send; sendSms opens and closes it on each call.
    */
   private MessageConnection smsConnection = null;
   /**
    * Description string of the last connection. A purchase send counts only if it contains '@',
    * and it is cleared after each accepted send.
    */
   private String connectionInfo = "";
   /**
    * The 22 codes from loadConfigEntries. The constructor builds targets and bodies from indexes
    * 0, 1, 4, 6, 8, 9, 12, 14, 16, 17 and 20.
    */
   private String[] menuItems;
   /**
    * Target of the preliminary message in the extended variant, taken from code 20.
    */
   private String footerText2;
   /**
    * keyCodeB is the body and keyCodeC the number for the counted messages of the extended
    * variant; keyCodeC is also the number in the plain variant.
    */
   private String keyCodeB;
   private String keyCodeC;
   /**
    * Bodies of the preliminary message in the extended variant, one per dialog: defeatTitle for
    * activation, confirmText for revive, cancelText for extra life and bulletOrderCode for ammo.
    */
   private String defeatTitle;
   private String confirmText;
   private String cancelText;
   private String bulletOrderCode;
   /**
    * Bodies for the plain variant: backText for activation, keyCodeI for revive, exitLabel for
    * extra life and aboutLabel for ammo.
    */
   private String backText;
   private String keyCodeI;
   private String exitLabel;
   private String aboutLabel;
   /**
    * True for the extended variant, where each purchase first sends one preliminary message,
    * tracked by saveSlot, before the counted ones. It is static and set once in the constructor.
    */
   private static boolean extendedPromo = false;
   /**
    * 0 until the preliminary message of the extended variant has gone out, then 1. It is reset to
    * 0 whenever the title, play or shop screen is painted.
    */
   private int saveSlot = 0;
   /**
    * Set together with extendedPromo: 0 for the extended variant and 1 for the plain one.
    */
   private int promoVariant = 0;
   /**
    * Frame timing for run. frameStartTime marks when the last sleep ended, and frameSleepMs is the
    * next sleep.
    */
   private long frameStartTime;
   private long frameSleepMs = 0L;
   /**
    * Shop cursor. Only its parity is read: even selects the life row and odd the ammo row.
    */
   private int shopSelection;
   /**
    * Key bit sets kept by setKeyState. dirFlags holds 4, 8, 16 and 32, actionKeys holds 64,
    * actionFlags holds 256 and 512, and itemFlags holds 128 and 1024.
    */
   private static int dirFlags = 0;
   private static int actionKeys = 0;
   private static int actionFlags = 0;
   private static int itemFlags = 0;
   /**
    * Page of the text screen, with 16 newline-separated lines per page.
    */
   private int textPage = 0;
   /**
    * Selected title-menu row, 0..4, wrapping at both ends.
    */
   private byte mainMenuRow = 0;
   /**
    * Counts title frames. The prompt is drawn only when the count reaches 7, so it shows one frame
    * in eight.
    */
   private int blinkCounter;
   /**
    * Set to 1 by the first OK press on the title screen and never reset, so the menu stays open on
    * later visits.
    */
   private int titleMenuOpen;
   /**
    * Current map, 0..6. advanceLevel raises it, and the victory screen compares it with 6.
    */
   private int mapNumber;
   /**
    * X of the title menu panels. It starts off screen at -70 and slides right each frame until it
    * reaches 60.
    */
   private int panelX = -70;
   /**
    * Two-frame sprites for the four pickup kinds; the frames alternate every three paints.
    */
   private Image[] item3Images = new Image[2];
   private Image[] item2Images = new Image[2];
   private Image[] item0Images = new Image[2];
   private Image[] item1Images = new Image[2];
   /**
    * Selected pause-menu row, 0..3.
    */
   private byte pauseMenuRow = 0;
   private String[] pauseMenuItems = new String[]{"返回游戏", "游戏设置", "游戏帮助", "回主菜单"};
   /**
    * Briefing row, 0..2. The start key works only while it is 0.
    */
   private int briefingRow = 0;
   /**
    * The briefing text is drawn only while this is above 0; it is set to 90 at each level start.
    */
   private int groundLevel = 90;
   private int sceneTimer;
   /**
    * Tile sheet for the ground layer: 16 by 16 cells, 8 per row, picked by the cell value.
    */
   private Image mapImage;
   private byte[] tileBytes = new byte[3];
   /**
    * Step in pixels last passed to moveView; shiftWorld moves the camera by this amount.
    */
   private int playerSpeed = 2;
   /**
    * Camera position in world pixels. Tiles are drawn at their world position minus this, and
    * shiftWorld moves everything else by the same amount.
    */
   private int cameraX = 480;
   private int cameraY = 300;
   private int scoreA = 0;
   /**
    * First map column scanned each frame, equal to cameraX / 16.
    */
   private int startColumn;
   /**
    * Scratch fields holding the sheet row and column of the tile being drawn.
    */
   private int tileRow = 0;
   private int tileColumn = 0;
   /**
    * Player's screen position. The sprite is drawn at (centerX - 42, centerY - 10). moveView
    * limits on-screen movement to about 0..200 across when the view does not scroll.
    */
   private int centerX = 125;
   private int centerY = 120;
   /**
    * Flips between 0 and 1 on every movement frame, so the two walk frames alternate.
    */
   private byte animToggle = 0;
   /**
    * Base walk frame: 0, 2, 4 or 6 after the down, right, left and up keys.
    */
   private int facingFrame;
   /**
    * Direction used for shots and flashes: 0 after the right key, 1 after left, 2 after up, 3
    * after down. These match the projectile direction codes.
    */
   private int facing;
   /**
    * Width in pixels of the clip over the health-bar image. 52 is full, and each hit takes 5 or
    * 10.
    */
   private int barWidth = 52;
   /**
    * Player health. Each enemy bullet takes 10 or 20, and the death blast starts at 0.
    */
   private int health = 100;
   /**
    * Set when an enemy bullet reaches the player and cleared when its damage is applied.
    */
   private boolean hitFlag = false;
   /**
    * Movement unit: the player moves 2 * moveStep along one screen axis and moveStep along the
    * other. It is 0 during the death blast and 4 after the speed pickup.
    */
   private int moveStep = 3;
   /**
    * Per object type (19 rows) and probe direction, four numbers {x offset, y offset, width,
    * height} relative to the object's position. Slot 0 is probed when moving with the up key, 1
    * with down, 2 with left and 3 with right. Enemy tanks use the same slots for the same screen
    * directions.
    */
   private int[][][] spriteRects = new int[][][]{{{15, 2, 34, 28}, {30, 0, 40, 0}, {42, 28, 25, 10}, {18, 0, 70, 0}}, {{0, 8, 31, 18}, {3, 0, 60, 0}, {31, 25, 3, 3}, {3, 0, 43, 0}}, {{0, 4, 8, 5}, {0, 0, 22, 0}, {20, 8, 3, 2}, {0, 0, 22, 0}}, {{20, 20, 5, 10}, {25, 0, 25, 0}, {24, 18, 5, 2}, {20, 0, 35, 0}}, {{0, 6, 59, 30}, {30, 0, 83, 0}, {59, 36, 35, 15}, {20, 0, 82, 0}}, {{23, 0, 25, 22}, {20, 0, 76, 0}, {45, 22, 13, 3}, {0, 0, 86, -20}}, {{9, 14, 36, 20}, {40, 0, 30, 0}, {37, 39, 15, 15}, {13, 0, 59, 0}}, {{0, 8, 31, 18}, {3, 0, 60, 0}, {31, 25, 18, 10}, {3, 0, 43, 0}}, {{5, 11, 21, 11}, {25, 0, 30, 0}, {12, 28, 19, 9}, {0, 0, 55, -15}}, {{0, 37, 28, 24}, {51, 0, 37, 27}, {28, 61, 61, 32}, {0, 37, 51, 37}}, {{10, 10, 20, 15}, {30, 0, 20, 0}, {35, 25, 9, 6}, {0, 0, 53, -10}}, {{20, 14, 35, 33}, {45, 0, 70, 0}, {42, 47, 45, 30}, {11, 0, 104, 0}}, {{25, 2, 35, 35}, {20, 0, 83, 0}, {53, 55, 35, 32}, {0, 0, 103, -15}}, {{0, 12, 95, 62}, {30, 0, 166, 0}, {95, 62, 51, 33}, {0, 0, 166, -15}}, {{15, 0, 14, 10}, {15, 0, 25, 0}, {14, 13, 1, 1}, {0, 0, 25, -20}}, {{0, 10, 10, 10}, {0, 0, 10, 0}, {10, 0, 10, 10}, {0, 0, 0, 10}}, {{0, 8, 31, 18}, {3, 0, 60, 0}, {31, 25, 18, 10}, {3, 0, 43, 0}}, {{0, 10, 10, 10}, {0, 0, 10, 0}, {10, 0, 10, 10}, {0, 0, 0, 10}}, {{0, 10, 10, 10}, {0, 0, 10, 0}, {10, 0, 10, 10}, {0, 0, 0, 10}}};
   /**
    * Width and height per tank type, indexed by type minus 20.
    */
   private int[][] tankSizes = new int[][]{{30, 25}, {34, 26}, {37, 26}, {33, 25}, {28, 28}};
   /**
    * Cannon flash frames, one row per direction (0 up, 1 down, 2 left, 3 right) with two frames
    * each.
    */
   private Image[][] effectImages = new Image[4][2];
   /**
    * Leading corner of an enemy bullet, tested against the player's box.
    */
   private int hitX;
   private int hitY;
   /**
    * Frame of the object explosion, 1..4, shared by every dying object.
    */
   private int explosionStep;
   /**
    * Five tank slots of nine ints: [0] active, [1] and [2] screen x and y, [3] type 20..24, [4]
    * direction 0..3, [5] health (also the bar width), [6] speed, [7] phase (1 normal, 2 hit), [8]
    * a per-type value set at spawn.
    */
   private int tankCount;
   private int[][] tanks;
   private Image[] tank2Images;
   private Image[] tank3Images;
   /**
    * Walk-frame toggle shared by all tanks.
    */
   private int animFrame;
   /**
    * Counts unblocked tank updates across all tanks; the 26th update re-randomises that tank's
    * direction.
    */
   private int combo;
   /**
    * Steering timer shared by all tanks; each unblocked update adds 2 or 3.
    */
   private int aiTimer;
   /**
    * Direction of the current tank's shot, taken from its direction case.
    */
   private int attackType;
   /**
    * Whether the current tank's step was stopped by an unwalkable tile.
    */
   private boolean blocked;
   /**
    * Frame of the tank explosion, 1..10, shared by every dying tank.
    */
   private int tankBlastStep;
   /**
    * Enemy tanks still to destroy. The goal object (type 7) ends the level only once this is 0.
    */
   private int targetsLeft;
   /**
    * Ten enemy bullet slots of six ints: [0] active, [1] kind (always 1), [2] and [3] screen x and
    * y, [4] power (0 costs 10 health, 1 costs 20), [5] direction 0..3.
    */
   private int bulletSlots;
   private int[][] bullets;
   /**
    * The player's single shot: [0] active, [1] kind 0, [2] and [3] x and y, [4] 1 for a cannon
    * shell or 0 for a machine-gun burst, [5] direction. A new shot is ignored while one is active.
    */
   private int[] playerShell;
   /**
    * Shared firing timer for tanks. The tank being updated when the timer steps to 1 fires, and
    * the timer wraps after 20.
    */
   private int animTimer;
   /**
    * Muzzle point of the current tank, set by its direction case.
    */
   private int effectX;
   private int effectY;
   /**
    * Frame counter of the machine-gun burst; the burst ends when it reaches 4.
    */
   private int missileFrame;
   /**
    * Per object type, {upper width, upper height, lower width, lower height}: the two hit boxes
    * around an object's position. They also place the object's wreck and explosion.
    */
   private int[][] objectBounds;
   /**
    * Air-strike charges. Key 1 spends one; they are refilled to 2 at level start and after a
    * death, and raised by pickups and purchases.
    */
   private int airStrikes;
   /**
    * Health-bar image, clipped to barWidth.
    */
   private Image bloodImage;
   /**
    * Digit strip drawn by drawText; each glyph is glyphWidth pixels wide.
    */
   private Image digitImage;
   /**
    * True while the plane animation runs. Key 1 sets it, and it is cleared when the plane leaves
    * the top of the screen.
    */
   private boolean airStrikeActive;
   private Image planeImage;
   private Image[] blastImages;
   private int animTick;
   /**
    * Frames since the strike started; the plane climbs 10 px per frame.
    */
   private int planeStep;
   /**
    * Frame of the player's death blast, 1..10.
    */
   private int deathBlastStep;
   /**
    * Centre of the air-strike blasts.
    */
   private int planX;
   private int planY;
   /**
    * Random jitter for the blasts, each 0..2, chosen anew by drawBlastSequence. blastOffsetY is
    * also set to 170 when the strike key is pressed.
    */
   private int blastOffsetX;
   private int blastOffsetY;
   /**
    * Kind of the last pickup dropped, 0..3.
    */
   private int pickupKind;
   /**
    * Whether a pickup is on the field. A type-21 tank's death sets it, and collecting the pickup
    * clears it.
    */
   private boolean pickupShown;
   /**
    * Only row 0 is filled, holding the tree's back and front layers.
    */
   private Image[][] treeImages;
   /**
    * Only index 0 is drawn, for the goal object (type 7).
    */
   private Image[] goalImages;
   /**
    * Images for object types 8 and above by layer (0 front, 1 back, 2 wreck). Type 8 uses index 0,
    * and types 10..15 use type - 9.
    */
   private Image[][] buildingSprites;
   /**
    * Back layer of object type 9.
    */
   private Image pondImage;
   /**
    * Two frames of the hit spark drawn on the player or a tank.
    */
   private Image[] hitImages;
   /**
    * Four frames of the building explosion.
    */
   private Image[] hitEffectImages;
   /**
    * Only index 0 is drawn, for object type 16.
    */
   private Image[] stoneImages;
   /**
    * Indexes 0 and 1 draw object types 17 and 18.
    */
   private Image[] wallImages;
   /**
    * Four frames of the explosion for object types 17 and 18.
    */
   private Image[] wallBombImages;
   /**
    * The single pickup: [0] active, [1] and [2] screen position, [3] kind 0..3.
    */
   private int[] pickup;
   /**
    * Counts paint calls. Its remainders pick animation frames, such as % 6 / 3 for pickups and % 4
    * for hit sparks.
    */
   private int paintCount;
   /**
    * 100 object slots of nine ints; their layout is described where objects spawn in paintGame.
    */
   private int objectCount;
   private int[][] objects;
   /**
    * Pixel width of one glyph in digitImage.
    */
   private int glyphWidth;
   private int rewardIndex;

	/**
	 * Builds the tank, bullet and object tables, reads the config and the code file, builds the
	 * four purchase prompts, and starts the loop thread last.
	 */
	public GameCanvas() {
		int[][] points = {{91, 82}, {47, 69}, {22, 59}, {55, 44}, {114, 101}, {95, 72}, {80, 65}, {53, 36}};
		tankCount = 5;
		tanks = new int[tankCount][9];
		tank2Images = new Image[12];
		tank3Images = new Image[12];
		animFrame = 0;
		combo = 0;
		aiTimer = 0;
		attackType = 0;
		bulletSlots = 10;
		bullets = new int[bulletSlots][6];
		playerShell = new int[6];
		// Rows follow object types 0..18 in the layout described at the field.
		objectBounds = new int[][]{{91, 47, 91, 36}, {47, 43, 47, 26}, {22, 30, 22, 9}, {55, 27, 55, 17}, {114, 64, 114, 37},
				{95, 49, 95, 23}, {81, 46, 81, 40}, {0, 0, 0, 0}, {53, 17, 53, 19}, {57, 51, 57, 29}, {53, 14, 53, 26},
				{105, 37, 105, 48}, {104, 46, 104, 29}, {167, 71, 167, 63}, {26, 48, 26, 9}, {12, 10, 12, 10},
				{0, 0, 0, 0}, {13, 16, 13, 16}, {13, 16, 13, 16}};
		Runtime.getRuntime().totalMemory();
		airStrikes = 2;
		airStrikeActive = false;
		blastImages = new Image[5];
		animTick = 0;
		planeStep = 0;
		blastOffsetY = 170;
		treeImages = new Image[3][2];
		goalImages = new Image[4];
		buildingSprites = new Image[7][3];
		hitImages = new Image[2];
		hitEffectImages = new Image[4];
		stoneImages = new Image[3];
		wallImages = new Image[3];
		wallBombImages = new Image[4];
		pickup = new int[4];
		paintCount = 0;
		objectCount = 100;
		objects = new int[objectCount][9];
		glyphWidth = 7;
		rewardIndex = 0;

		this.setFullScreenMode(true);
		loaded = true;
		escapeState = 0;

		lastKey = 8888;
		// Overwritten at the end of the constructor by the menuOffset choice.
		elapsedTime = System.currentTimeMillis() + 3000L;

		// Screen size is fixed here instead of being read from the canvas.
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 320;
		this.setFullScreenMode(true);
	// Each value read below comes from this object. level comes from the record store instead.
	ResourceConfig config	= new ResourceConfig("/qy", "n73");
	menuTimer	= config.getMenuTimer();
	unitHeight	= config.getUnitHeight();
	// The quotient is truncated to a byte. Both code branches below replace it; a menuTimer of 0
	// throws ArithmeticException here first.
	currentMenu = (byte) (unitHeight / menuTimer ) ;

	menuOffset	= config.getMenuOffset();		isChannelOpen	= config.isChannelOpen();
	canRetry	= config.canRetry();
	isGameOver	= config.isGameOver();
	 exitConfirmed = config.isExitConfirmed();

	channelId	= config.getChannelId();
	 firstCode = config.getFirstCode();

	 openSmsText = config.getText(0);
	 helpText = config.getText(1);
	 lifeSmsText = config.getText(2);
	 bulletSmsText = config.getText(3);
	gameUrl = config.getGameUrl();
	 footerText = config.getFooterText();
	 aboutText	= config.getAboutText();

 		// Reads the stored extra-life count; it is 0 when the store or the record is missing.
 		level = this.loadSavedScore (   ) ;

			// Also overwritten below, since both code branches assign currentMenu.
			if( canRetry  )
			currentMenu = 0;

		// If /dcn.bin is missing, loadConfigEntries returns null and the next line throws
		// NullPointerException, so the canvas is never built.
		menuItems = loadConfigEntries();
		footerText2 = menuItems[20];

 // 按配置项选择点播代码与提示文字，'n' 在文字中作为换行分隔符
 if (  menuItems [ 8 ] == null  ){
   // Here the second code group is empty. The four preliminary bodies come from codes 16 and 17
   // around a fixed middle and suffix. The counted messages use code 0 as body and code 4 as
   // target, and activation takes 4 messages.
   defeatTitle  = menuItems[16] + "59200801108" + menuItems[17] + "-4";
   confirmText  = menuItems[16] + "59200802108" + menuItems[17] + "-1";
   cancelText = menuItems[16] + "59200803108" + menuItems[17] + "-1";
   bulletOrderCode = menuItems[16] + "59200804108" + menuItems[17] + "-1";
   keyCodeB = menuItems[0];
   keyCodeC = menuItems[4];
   currentMenu = 4;

   // An 'X' anywhere in the target selects the extended variant, and the target's first character
   // is removed before use.
   if(containsLetterX( keyCodeC )){
 		keyCodeC = removeFirstChar( keyCodeC  );

	   openSmsText ="短信点播，您将获取永久激活游戏，信息费1元/条，共4条，合计4元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
				   menuItems[6] + "n您已发送" + 0 + "条短信，还需发送" + currentMenu + "条短信，第一条免费短信是用来接收免费游戏信息。";

	   helpText  ="短信点播，您将获取立即原地复活，信息费1元/条，共3条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
			 menuItems[6] + "n需发送3条短信，第一条免费短信是用来接收免费游戏信息。";

	   lifeSmsText  ="短信点播，获得初始生命+1，并且当前生命立即+1，信息费1元/条，共3条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					menuItems[6] + "n需发送3条短信，第一条免费短信是用来接收免费游戏信息。";

	   bulletSmsText   ="短信点播，您将获取20颗炮弹和2架轰炸飞机，信息费1元/条，共3条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
						menuItems[6] + "n需发送3条短信，第一条免费短信是用来接收免费游戏信息。";

	   extendedPromo = true;
	   promoVariant    = 0;
   } else {
 		// Plain variant: one body per dialog, built from codes 0 and 1 around a fixed middle, and
 		// sent to keyCodeC.
 		keyCodeI = menuItems[0] + "59200801108" + menuItems[1];
   		 exitLabel    = menuItems[0] + "59200802108" + menuItems[1];
 		 aboutLabel   = menuItems[0] + "59200803108" + menuItems[1];
	     backText = menuItems[0] + "59200804108" + menuItems[1];

	   openSmsText  ="短信点播，您将获取永久激活游戏，信息费1元/条，共4条，合计4元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					   menuItems[6] + "n您已发送" + 0 + "条短信，还需发送" + currentMenu + "条短信";
	   helpText  ="短信点播，您将获取立即原地复活，信息费1元/条，共2条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
				menuItems[6] + "n需发送2条短信";

	   lifeSmsText  ="短信点播，获得初始生命+1，并且当前生命立即+1，信息费1元/条，共2条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					menuItems[6] + "n需发送2条短信";

	   bulletSmsText   ="短信点播，您将获取20颗炮弹和2架轰炸飞机，信息费1元/条，共2条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
						menuItems[6] + "n需发送2条短信";

	   extendedPromo = false;
	   promoVariant    = 1;
   }
 }else{
  // Second code group present. Preliminary bodies still come from codes 16 and 17, the counted
  // body is code 8 and the target code 12, the prompts show code 14, and activation takes 2
  // messages.
  defeatTitle = menuItems[16]+ "59200801108" + menuItems[17] + "-4";
  confirmText = menuItems[16]+ "59200802108" + menuItems[17] + "-2";
  cancelText  = menuItems[16]+ "59200803108" + menuItems[17] + "-2";
  bulletOrderCode   = menuItems[16]+  "59200804108"+ menuItems[17] + "-2";
  keyCodeB = menuItems[8];
  keyCodeC = menuItems[12];
  currentMenu = 2;
  	// As in the other branch, an 'X' in the target selects the extended variant and its first
  	// character is dropped.
  	if(containsLetterX( keyCodeC )){
      	keyCodeC = removeFirstChar( keyCodeC  ) ;

	   openSmsText  ="短信点播，您将获取永久激活游戏，信息费2元/条，共2条，合计4元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					   menuItems[14]+ "n您已发送" + 0 + "条短信，还需发送" + currentMenu + "条短信，第一条免费短信是用来接收免费游戏信息。";
	   helpText  ="短信点播，您将获取立即原地复活，信息费2元/条，共2条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
				 menuItems[14] + "n需发送2条短信，第一条免费短信是用来接收免费游戏信息。";

	   lifeSmsText  ="短信点播，获得初始生命+1，并且当前生命立即+1，信息费2元/条，共2条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					  menuItems[14] + "n需发送2条短信，第一条免费短信是用来接收免费游戏信息。";

	   bulletSmsText   ="短信点播，您将获取20颗炮弹和2架轰炸飞机，信息费2元/条，共2条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
						menuItems[14] + "n需发送2条短信，第一条免费短信是用来接收免费游戏信息。";

	   extendedPromo = true;
	   promoVariant    = 0;
  } else {
	 // Plain variant for the second group: bodies are built from codes 8 and 9.
	 keyCodeI = menuItems[8] + "59200801108" + menuItems[9];
	 exitLabel    = menuItems[8] + "59200802108" + menuItems[9];
   	 aboutLabel   = menuItems[8] + "59200803108" + menuItems[9];
	 backText = menuItems[8] + "59200804108" + menuItems[9];

	openSmsText  ="短信点播，您将获取永久激活游戏，信息费2元/条，共2条，合计4元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					   menuItems[14]+ "n您已发送" + 0 + "条短信，还需发送" + currentMenu + "条短信";

	  helpText  ="短信点播，您将获取立即原地复活，信息费2元/条，共1条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
				menuItems[14] + "n您已发送0条短信，还需发送1条短信";

	 lifeSmsText  ="短信点播，获得初始生命+1，并且当前生命立即+1，信息费2元/条，共1条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					menuItems[14] + "n您已发送0条短信，还需发送1条短信，";

	 bulletSmsText   ="短信点播，您将获取20颗炮弹和2架轰炸飞机，信息费2元/条，共1条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
						menuItems[14] + "n您已发送0条短信，还需发送1条短信";
		extendedPromo = false;
	    promoVariant    = 1;
  	    }
    }

		// ----------
		// 创造菜单
		// ----------
		int i;
		// Message count for the revive, life and ammo items: 2 when activation takes 4, otherwise
		// 1.
		i = 1;
		if (currentMenu == 4)
			i = 2;
		else if (currentMenu == 2)
			i = 1 ;

		// The third argument equals the paint state that draws each item's dialog (99..102). The
		// prompt text is wrapped to 220 px at 'n'.
		firstMenu = new ActionItem("open", currentMenu, (byte) 99,
				wrapText(openSmsText, screenWidth - 20, textFont, 'n'));
		firstMenu.prepare();
		helpMenu = new ActionItem("lost", (byte) i, (byte) 100, wrapText(
				helpText, screenWidth - 20, textFont, 'n'));
		helpMenu.prepare();
		lifeButton = new ActionItem("life", (byte) i, (byte) 101, wrapText(
				lifeSmsText, screenWidth - 20, textFont, 'n'));
		lifeButton.prepare();
		aboutMenu = new ActionItem("zidan", (byte) i, (byte) 102, wrapText(
				bulletSmsText, screenWidth - 20, textFont, 'n'));
		aboutMenu.prepare();
		// Splash timing. A value of 1 skips the first logo and shows the second for 3 s. A value
		// of 2 shows each logo for 3 s. Any other value puts both deadlines in the past, so the
		// splash goes straight to the music prompt.
		if (menuOffset == 1)
			elapsedTime = System.currentTimeMillis();
		else if (menuOffset == 2)
			elapsedTime = System.currentTimeMillis() + 3000L;
		else
		elapsedTime = System.currentTimeMillis() - 3000L;

		// Started last, so the loop sees every field assigned above.
		new Thread(this).start();
	}

   /**
    * Reads the first byte of record 1 in "lifenew" as a signed value and also stores it in level.
    * Any RecordStoreException, including a missing store or record, gives 0.
    */
   private int loadSavedScore() {
      try {
         RecordStore stores;
         this.level = (stores = RecordStore.openRecordStore("lifenew", false)).getRecord(1)[0];
         stores.closeRecordStore();
      } catch (RecordStoreException e) {
         this.level = 0;
      }

      return this.level;
   }

   /**
    * Loops a MIDI resource forever (loop count -1). If the player cannot be created, the message
    * is printed and the following setLoopCount on null throws; the outer catch prints that, and no
    * music plays.
    */
   private void playMusic(String path) {
      if(this.musicPlayer != null) {
         this.musicPlayer.close();
         this.musicPlayer = null;
      }

      try {
         try {
            this.musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
         } catch (Exception e) {
            System.out.println("music is err");
         }

         this.musicPlayer.setLoopCount(-1);
         this.musicPlayer.start();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Closes and drops the current player; it does nothing when there is none.
    */
   private void stopMusic() {
      if(this.musicPlayer != null) {
         this.musicPlayer.close();
         this.musicPlayer = null;
      }

   }

   /**
    * Draws a purchase dialog: a background with a translucent overlay, the wrapped prompt scrolled
    * by scrollOffset, and a bottom bar with the count current/total and the two soft-key labels.
    * Every caller passes a null image, so /imgsms.png is decoded on each paint.
    */
   private void drawSmsDialog(Graphics g, int x, int y, int overlayWidth, int overlayHeight, Image backgroundImg, int width, int height, String[] lines, int current, int total) {
      ++this.animTick2;
      g.setClip(0, 0, width, height);
      if(backgroundImg == null) {
         try {
            backgroundImg = Image.createImage("/imgsms.png");
         } catch (IOException e) {
            // no background image: a plain black one is drawn instead
         }
      }

      // Without an image the whole screen is cleared to black and no overlay is drawn.
      if(backgroundImg != null) {
         g.drawImage(backgroundImg, 0, 0, 0);
         ImageRenderer.fillTranslucentRect(g, packedColor, 0, 0, overlayWidth, overlayHeight);
      } else {
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, screenHeight);
      }

      // Text is clipped 30 px above the bottom so it never covers the bar.
      g.setClip(0, 0, width, height - 30);
      g.setColor(-1);

      for(int line = 0; line < lines.length; ++line) {
         // Anchor 17 is TOP | HCENTER, so each line is centred. Line i sits at 10 + scrollOffset +
         // i font heights.
         g.drawString(lines[line], width >> 1, 10 + scrollOffset + line * textFont.getHeight(), 17);
      }

      g.setClip(0, 0, width, height);
      g.drawLine(0, height - 30, width, height - 30);
      // Anchors 0 and 24 place the two soft-key labels at the left and right edges.
      g.drawString("收费短信" + " " + current + "/" + total, width >> 1, height - 25, 17);
      g.drawString("确定", 5, height - 25, 0);
      g.drawString("返回", width - 5, height - 25, 24);
      this.overlayImage = null;
   }

   // Splits the text at the separator and wherever a line would get wider than maxWidth.
   private static String[] wrapText(String text, int maxWidth, Font font, char separator) {
      // lineCount is static and rewritten on every call, so scrolling follows whichever text was
      // wrapped last. State 99 rewraps on every paint.
      lineCount = 0;
      Vector lines = new Vector();
      int pos = 0;
      int length = text.length();

      while(pos < length) {
         ++lineCount;
         // A separator at the start of a line yields an empty line.
         if(text.charAt(pos) == separator) {
            lines.addElement("");
            ++pos;
         } else {
            boolean broken = false;

            // Widens the candidate one character at a time. The line ends before the first
            // separator, or before the character that would push it past maxWidth. If 12
            // characters fit and 13 do not, the line takes 12. The first character is never
            // measured alone, so each line gets at least one and the loop always advances.
            for(int n = 1; pos + n < length; ++n) {
               if(text.charAt(pos + n) == separator) {
                  lines.addElement(text.substring(pos, pos + n));
                  pos += n + 1;
                  broken = true;
                  break;
               }

               if(font.charsWidth(text.toCharArray(), pos, n + 1) > maxWidth) {
                  lines.addElement(text.substring(pos, pos + n));
                  pos += n;
                  broken = true;
                  break;
               }
            }

            // No break was found, so the rest of the text becomes the last line.
            if(!broken) {
               lines.addElement(text.substring(pos));
               break;
            }
         }
      }

      String[] result = new String[lines.size()];

      for(pos = 0; pos < result.length; ++pos) {
         result[pos] = (String)lines.elementAt(pos);
      }

      return result;
   }

   private static boolean isSame(int first, int second) {
      return first == second;
   }

   /**
    * Scrolls dialog text by one font height per key. Up (1 or 16) works while the offset is below
    * 0. Down (6 or 32) stops once all but half a screen of text has scrolled past. With 20 lines
    * of 16 px, down stops when the offset is at or below -160.
    */
   private void scrollMenu(int key) {
      boolean up = isSame(key, 1) || isSame(key, 16);
      boolean down = isSame(key, 6) || isSame(key, 32);
      if(up && scrollOffset < 0) {
         scrollOffset += textFont.getHeight();
      }

      if(down && scrollOffset > -(lineCount * textFont.getHeight() - screenHeight / 2)) {
         scrollOffset -= textFont.getHeight();
      }

   }

   /**
    * Reports whether the text contains '@'. The loop runs over connectionInfo's length, so it
    * expects connectionInfo itself as its argument, which is what every caller passes.
    */
   private boolean containsAt(String text) {
      char[] chars = new char[text.length()];

      for(int i = 0; i < this.connectionInfo.length(); ++i) {
         chars[i] = text.charAt(i);
         if(chars[i] == '@') {
            return true;
         }
      }

      return false;
   }

   // Opens an SMS connection, builds the message and sends it,
   // recording its segment count and the connection's description.
   private boolean sendSms(String number, String text) {
      this.smsConnection = null;
      boolean success = true;

      try {
         String address = "sms://" + number;
         this.smsConnection = (MessageConnection)Connector.open(address);
         TextMessage message;
         (message = (TextMessage)this.smsConnection.newMessage("text")).setAddress(address);
         message.setPayloadText(text);
         MessageConnection connection = this.smsConnection;
         connection.send(message);
         // Segments are counted after sending; shifting by 10 gives 1024 for one segment.
         this.inputFlags = this.smsConnection.numberOfSegments(message);
         if(this.inputFlags > 0) {
            this.inputFlags <<= 10;
         }

         this.connectionInfo = this.smsConnection.toString();
      } catch (Throwable e) {
         success = false;
      }

      // The connection is closed on every path where it was opened. The method returns true only
      // if building and sending the message succeeded and close did not throw. If Connector.open
      // failed, smsConnection is still null and the result is false.
      if(this.smsConnection != null) {
         try {
            this.smsConnection.close();
            return success;
         } catch (Exception e) {
            return false;
         }
      }

      return false;
   }

   // Drops the last character and shifts digits and upper-case letters by a fixed offset.
   private static String shiftDigitsAndLetters(String text) {
      // The last character is cut before any byte is shifted.
      byte[] source = (text = text.substring(0, text.length() - 1)).getBytes();
      byte[] shifted = new byte[source.length];

      for(int i = 0; i < source.length; ++i) {
         byte value;
         // Digits rotate by -3 within 0..9, with '0'..'2' wrapping to '7'..'9', so '5' becomes
         // '2'. Upper-case letters rotate by -3, with 'A'..'C' wrapping to 'X'..'Z'. Other bytes
         // are copied unchanged, and getBytes uses the platform encoding.
         if((value = source[i]) >= 48 && value <= 57) {
            value = (byte)(value + (value <= 50?7:-3));
         } else if(value >= 65 && value <= 90) {
            value = (byte)(value + (value <= 67?23:-3));
         }

         shifted[i] = value;
      }

      return new String(shifted);
   }

   /**
    * Reports whether ';' (char 59) occurs, printing the result to the console.
    */
   private static boolean hasSemicolon(String text) {
      for(int i = 0; i < text.length(); ++i) {
         if(text.charAt(i) == 59) {
            System.out.println("有分号");
            return true;
         }
      }

      System.out.println("没有分号");
      return false;
   }

   /**
    * Reports whether 'X' (char 88) occurs, printing the result to the console.
    */
   private static boolean containsLetterX(String text) {
      for(int i = 0; i < text.length(); ++i) {
         if(text.charAt(i) == 88) {
            System.out.println("有X");
            return true;
         }
      }

      System.out.println("没有X");
      return false;
   }

   /**
    * Drops the first character. An empty string makes substring throw
    * StringIndexOutOfBoundsException.
    */
   private static String removeFirstChar(String text) {
      text = text.substring(1);
      System.out.println("去掉X之后：" + text);
      return text;
   }

	/**
	 * 读取/dcn.bin中的8项内容 并拆分为22个代码
	 */
	private static String[] loadConfigEntries() {
		// One value per line of the file, or null when the line's value is empty.
		String[] contents = new String[8];
		InputStreamReader isr = null;

		try {
			// A missing resource gives a null stream, so the reader constructor throws and null is
			// returned.
			isr = new InputStreamReader(
					new String("").getClass().getResourceAsStream("/dcn.bin"),
					"UTF-8");
		} catch (Exception e) {

			return null;
		}

		StringBuffer sb = new StringBuffer();
		try {
			int i = 0;
			// Reads the whole file one char at a time, decoded as UTF-8.
			while ((i = isr.read()) != -1)
				sb.append((char) i);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				isr.close();
			} catch (IOException ex2) {
				ex2.printStackTrace();
			}
		}

		String remain = sb.toString();
		// For each of 8 lines, the value runs from after the first ':' to two characters before
		// the newline. For "k:abZ" followed by a newline, ':' is at 1 and the newline at 5, giving
		// "ab". If fewer than 8 newlines remain, indexOf returns -1 and substring throws.
		for (int index = 0; index < 8; index++) {
			// 获得'\n'所在的位置
			int br = remain.indexOf('\n');
			int cl = remain.indexOf(':');
			// When only one character lies between ':' and the newline, the value is null.
			if (cl + 1 == (br - 1))
				contents[index] = null;
			else {
				contents[index] = remain.substring(cl + 1, br - 1);
			}

			// Drops the consumed line, so the next indexOf calls start at the following line.
			remain = remain.substring(br + 1);

			System.out.println("第" + (index + 1) + "个:" + contents[index]);
		}

		String[] codes = new String[22];
		if (contents[0] != null) {
			if (hasSemicolon(contents[0])) {
				// shiftDigitsAndLetters also drops the last character. ';' and '|' are outside the
				// shifted ranges, so they can still be found after shifting.
				String tempWork = shiftDigitsAndLetters(contents[0]);
				String one = tempWork.substring(0, tempWork.indexOf(';'));
				String two = tempWork.substring(tempWork.indexOf(';') + 1);
				codes[0] = one.substring(0, one.indexOf('|'));
				// The second code of a pair is the three characters after '|'; fewer than three
				// make substring throw StringIndexOutOfBoundsException.
				codes[1] = one.substring(one.indexOf('|') + 1, one.indexOf('|') + 4);
				codes[2] = two.substring(0, two.indexOf('|'));
				codes[3] = two.substring(two.indexOf('|') + 1, two.indexOf('|') + 4);
			} else {
				String tempWork = shiftDigitsAndLetters(contents[0]);
				codes[0] = tempWork.substring(0, tempWork.indexOf('|'));
				codes[1] = tempWork.substring(tempWork.indexOf('|') + 1, tempWork
						.indexOf('|') + 4);
				codes[2] = null;
				codes[3] = null;
			}
		} else {
			codes[0] = null;
			codes[1] = null;
			codes[2] = null;
			codes[3] = null;
		}

		if (contents[1] != null) {
			if (hasSemicolon(contents[1])) {
				String tempWork = shiftDigitsAndLetters(contents[1]);
				codes[4] = tempWork.substring(0, tempWork.indexOf(';'));
				codes[5] = tempWork.substring(tempWork.indexOf(';') + 1);
			} else {
				codes[4] = shiftDigitsAndLetters(contents[1]);
				codes[5] = null;
			}
		} else {
			codes[4] = null;
			codes[5] = null;
		}

		if (contents[2] != null) {
			if (hasSemicolon(contents[2])) {
				// Plain lines lose the character before ';', or their last character when there is
				// no ';'.
				codes[6] = contents[2].substring(0, contents[2].indexOf(';') - 1);
				codes[7] = contents[2].substring(contents[2].indexOf(';') + 1);
			} else {
				codes[6] = contents[2].substring(0, contents[2].length() - 1);
				codes[7] = null;
			}
		} else {
			codes[6] = null;
			codes[7] = null;
		}

		if (contents[3] != null) {
			if (hasSemicolon(contents[3])) {
				String tempWork = shiftDigitsAndLetters(contents[3]);
				String one = tempWork.substring(0, tempWork.indexOf(';'));
				String two = tempWork.substring(tempWork.indexOf(';') + 1);
				codes[8] = one.substring(0, one.indexOf('|'));
				codes[9] = one.substring(one.indexOf('|') + 1, one.indexOf('|') + 4);
				codes[10] = two.substring(0, two.indexOf('|'));
				codes[11] = two.substring(two.indexOf('|') + 1, two.indexOf('|') + 4);
			} else {
				String tempWork = shiftDigitsAndLetters(contents[3]);
				codes[8] = tempWork.substring(0, tempWork.indexOf('|'));
				codes[9] = tempWork.substring(tempWork.indexOf('|') + 1, tempWork
						.indexOf('|') + 4);
				codes[10] = null;
				codes[11] = null;
			}
		} else {
			codes[8] = null;
			codes[9] = null;
			codes[10] = null;
			codes[11] = null;
		}

		if (contents[4] != null) {
			if (hasSemicolon(contents[4])) {
				String tempWork = shiftDigitsAndLetters(contents[4]);
				codes[12] = tempWork.substring(0, tempWork.indexOf(';'));
				codes[13] = tempWork.substring(tempWork.indexOf(';') + 1);

			} else {
				codes[12] = shiftDigitsAndLetters(contents[4]);
				codes[13] = null;
			}
		} else {
			codes[12] = null;
			codes[13] = null;
		}

		if (contents[5] != null) {
			if (hasSemicolon(contents[5])) {
				codes[14] = contents[5].substring(0, contents[5].indexOf(';') - 1);
				codes[15] = contents[5].substring(contents[5].indexOf(';') + 1);
			} else {
				codes[14] = contents[5].substring(0, contents[5].length() - 1);
				codes[15] = null;
			}
		} else {
			codes[14] = null;
			codes[15] = null;
		}

		if (contents[6] != null) {
			if (hasSemicolon(contents[6])) {
				String tempWork = shiftDigitsAndLetters(contents[6]);
				String one = tempWork.substring(0, tempWork.indexOf(';'));
				String two = tempWork.substring(tempWork.indexOf(';') + 1);
				codes[16] = one.substring(0, one.indexOf('|'));
				codes[17] = one.substring(one.indexOf('|') + 1, one.indexOf('|') + 4);
				codes[18] = two.substring(0, two.indexOf('|'));
				codes[19] = two.substring(two.indexOf('|') + 1, two.indexOf('|') + 4);
			} else {
				String tempWork = shiftDigitsAndLetters(contents[6]);
				codes[16] = tempWork.substring(0, tempWork.indexOf('|'));
				codes[17] = tempWork.substring(tempWork.indexOf('|') + 1, tempWork
						.indexOf('|') + 4);
				codes[18] = null;
				codes[19] = null;
			}

		} else {
			codes[16] = null;
			codes[17] = null;
			codes[18] = null;
			codes[19] = null;
		}

		if (contents[7] != null) {
			if (hasSemicolon(contents[7])) {
				String tempWork = shiftDigitsAndLetters(contents[7]);
				codes[20] = tempWork.substring(0, tempWork.indexOf(';'));
				codes[21] = tempWork.substring(tempWork.indexOf(';') + 1);
			} else {
				codes[20] = shiftDigitsAndLetters(contents[7]);
				codes[21] = null;
			}
		} else {
			codes[20] = null;
			codes[21] = null;

		}

		for (int i = 0; i < 22; i++) {
			System.out.println("代码" + i + ":" + codes[i]);
		}

		sb.delete(0, sb.capacity());

		return codes;
	}

	   /**
	    * Draws the screen for the current state. Several states also read lastKey here, so key
	    * handling is split between paint and run.
	    */
	   protected final void paint(Graphics graphics)
	   {
		   // Counted on every paint; animation frames are picked from its remainders.
		   this.paintCount++;
		   graphics.setFont(textFont);
	      switch (this.state) {
	         case 0:
	            this.drawSplash(graphics);
	            return;
	         case 1:
	            this.saveSlot = 0;
	            this.drawTitleMenu(graphics);
	            return;
	         case 2:
	            this.saveSlot = 0;
	            // When the channel flag is set, play runs freely for timeLimit frames (500, about
	            // 40 s at 80 ms). After that, or at once without the flag, an incomplete
	            // activation drops the images and opens the activation dialog.
	            if (this.isChannelOpen && this.currentPage < this.timeLimit) {
	               this.currentPage++;
	               this.paintGame(graphics);
	               return;
	            }
	            if (this.firstMenu.sent < this.firstMenu.limit) {
	               this.unloadImages();
	               scrollOffset = 0;
	               this.state = 99;
	               return;
	            }
	            this.paintGame(graphics);
	            return;
	         case 4:
	            this.drawFailScreen(graphics);
	            return;
	         case 5:
	            // Mission briefing. Sub-state 0 shows the text and waits for a start key;
	            // sub-state 1 loads the level.
	            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	            switch (this.subState) {
	               case 0:
	                  graphics.setClip(0, 0, screenWidth, screenHeight);
	                  graphics.drawImage(this.backgroundImage, 0, 0, 0);
	                  graphics.setColor(0);
	                  graphics.fillRect(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(255, 255, 255);
	                  graphics.setClip(0, 0, screenWidth, screenHeight);
	                  if (this.groundLevel > 0) {
	                     // Text at x 74, y 5, at most 10 rows of 10 characters each.
	                     drawWrappedText(graphics, this.missionTexts[0], 74, 5, 0, 10, 10);
	                  }
	                  graphics.setClip(0, 0, screenWidth, screenHeight);
	                  graphics.drawString("\u5f00\u59cb", 15, screenHeight - 40, 0);
	                  switch (this.lastKey) {
	                     // These keys confirm the briefing. While briefingRow is 0 they drop the
	                     // three background images and start loading.
	                     case -6:
	                     case -5:
	                     case KEY_NUM5:
	                        if (this.briefingRow == 0) {
	                           this.titleImage = null;
	                           this.menuPanelImage = null;
	                           this.backgroundImage = null;
	                           this.subState = 1;
	                        }
	                        break;
	                     // 16 and 32 move briefingRow within 0..2. At either end the press returns
	                     // without being consumed.
	                     case 16:
	                        if (this.briefingRow > 0) {
	                           this.briefingRow--;
	                           break;
	                        }
	                        return;
	                     case 32:
	                        if (this.briefingRow == 0) {
	                           this.briefingRow++;
	                           break;
	                        } else if (this.briefingRow == 1) {
	                           this.briefingRow++;
	                           break;
	                        }
	                        return;
	                     default:
	                        return;
	                  }
	                  // Reset only after a handled key; other keys returned above without being
	                  // consumed.
	                  this.lastKey = 8888;
	                  return;
	               case 1:
	                  graphics.setClip(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(0);
	                  graphics.fillRect(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(16777215);
	                  graphics.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  this.loadImages();
	                  graphics.setClip(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(0);
	                  graphics.fillRect(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(16777215);
	                  graphics.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  this.mapNumber = 0;
	                  this.sceneTimer = 0;
	                  // This starts a level. It resets the scene position and timers, sets lives
	                  // to 1 + level, sets the targets left, air strikes and ammo, builds map 0,
	                  // and then enters gameplay. State 103 repeats the same sequence; keep the two in
	                  // step.
	                  this.lives = 1 + this.level;
	                  this.groundLevel = 90;
	                  this.centerX = 125;
	                  this.centerY = 120;
	                  this.state = 2;
	                  if (this.musicOn) {
	                     this.playMusic("/CG_game.mid");
	                  }
	                  this.targetsLeft = 7;
	                  this.airStrikes = 2;
	                  this.ammo = 50;
	                  this.resetLevelSettings();
	                  this.loadMap(this.mapNumber);
	                  this.subState = 0;
	                  return;
	               default:
	                  return;
	            }
	         case 6:
	            this.drawVictoryScreen(graphics);
	            return;
	         case 99:
	            graphics.setFont(textFont);
	            // Four prompt variants are chosen by currentMenu and extendedPromo. The extended ones
	            // count one message more than limit minus sent and adjust by saveSlot. For
	            // example, with limit 3, sent 1 and saveSlot 0 they show 1 sent and 3 still
	            // needed, while the plain variant shows 2 needed.
	            if (this.currentMenu == 2) {
	               if (extendedPromo) {
	                  this.firstMenu.lines = wrapText(new StringBuffer()
	                  .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d392\u5143/\u6761\uff0c\u51713\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000n")
	                  .append(this.menuItems[14]).append("n\u60a8\u5df2\u53d1\u9001").append(this.firstMenu.sent + this.saveSlot)
	                  .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001")
	                  .append(this.firstMenu.limit - this.firstMenu.sent + 1 - this.saveSlot)
	                  .append("\u6761\u77ed\u4fe1\uff0c\u7b2c\u4e00\u6761\u514d\u8d39\u77ed\u4fe1\u662f\u7528\u6765\u63a5\u6536\u514d\u8d39\u6e38\u620f\u4fe1\u606f\u3002")
	                  .toString(), screenWidth - 10, textFont, 'n');
	               } else {
	                  this.firstMenu.lines = wrapText(new StringBuffer()
	                  .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d392\u5143/\u6761\uff0c\u51712\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000n")
	                  .append(this.menuItems[14]).append("n\u60a8\u5df2\u53d1\u9001").append(this.firstMenu.sent)
	                  .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001")
	                  .append(this.firstMenu.limit - this.firstMenu.sent).append("\u6761\u77ed\u4fe1").toString(), screenWidth - 10, textFont,
	                  'n');	                  
	               }
	            } else if (extendedPromo) {
	               this.firstMenu.lines = wrapText(new StringBuffer()
	               .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff0c\u51715\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000n")
	               .append(this.menuItems[6]).append("n\u60a8\u5df2\u53d1\u9001").append(this.firstMenu.sent + this.saveSlot)
	               .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001")
	               .append(this.firstMenu.limit - this.firstMenu.sent + 1 - this.saveSlot)
	               .append("\u6761\u77ed\u4fe1\uff0c\u7b2c\u4e00\u6761\u514d\u8d39\u77ed\u4fe1\u662f\u7528\u6765\u63a5\u6536\u514d\u8d39\u6e38\u620f\u4fe1\u606f\u3002")
	               .toString(), screenWidth - 10, textFont, 'n');	               
	            } else {
	               this.firstMenu.lines = wrapText(new StringBuffer()
	               .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff0c\u51714\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000n")
	               .append(this.menuItems[6]).append("n\u60a8\u5df2\u53d1\u9001").append(this.firstMenu.sent)
	               .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001").append(this.firstMenu.limit - this.firstMenu.sent)
	               .append("\u6761\u77ed\u4fe1").toString(), screenWidth - 10, textFont, 'n');                
	            }

	            // The count in the bar shows sent/limit of the activation item.
	            this.drawSmsDialog(graphics, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, this.firstMenu.lines, this.firstMenu.sent, this.firstMenu.limit);
	            return;
	         case 100:
	            graphics.setFont(textFont);
	            this.drawSmsDialog(graphics, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, this.helpMenu.lines, this.helpMenu.sent, this.helpMenu.limit);
	            return;
	         case 101:
	            graphics.setFont(textFont);
	            this.drawSmsDialog(graphics, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, this.lifeButton.lines, this.lifeButton.sent, this.lifeButton.limit);
	            return;
	         case 102:
	            graphics.setFont(textFont);
	            this.drawSmsDialog(graphics, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, this.aboutMenu.lines, this.aboutMenu.sent, this.aboutMenu.limit);
	            return;
	         // Activation done. The left soft key starts a level exactly as the briefing does.
	         case 103:
	            graphics.setFont(textFont);
	            graphics.setColor(0);
	            graphics.fillRect(0, 0, screenWidth, screenHeight);
	            graphics.setColor(16777215);
	            graphics.drawString("\u6fc0\u6d3b\u6210\u529f", screenWidth >> 1, screenHeight >> 1, 17);
	            graphics.drawString("\u786e\u8ba4", 0, screenHeight, 36);	            
	            switch (this.lastKey) {
	               case -6:
	                  graphics.setClip(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(0);
	                  graphics.fillRect(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(16777215);
	                  graphics.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  this.loadImages();
	                  graphics.setClip(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(0);
	                  graphics.fillRect(0, 0, screenWidth, screenHeight);
	                  graphics.setColor(16777215);
	                  graphics.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  this.mapNumber = 0;
	                  this.sceneTimer = 0;
	                  this.lives = 1 + this.level;
	                  this.groundLevel = 90;
	                  this.centerX = 125;
	                  this.centerY = 120;
	                  this.state = 2;
	                  if (this.musicOn) {
	                     this.playMusic("/CG_game.mid");
	                  }
	                  this.targetsLeft = 7;
	                  this.airStrikes = 2;
	                  this.ammo = 50;
	                  this.resetLevelSettings();
	                  this.loadMap(this.mapNumber);
	                  this.subState = 0;
	                  break;
	            }
	            this.lastKey = 8888;
	            return;
	         // Send failed. The left soft key retries the activation dialog, and the right returns
	         // to the title.
	         case 104:
	        	 graphics.setFont(textFont);
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics.setColor(16777215);
	        	 graphics.drawString("\u53d1\u9001\u5931\u8d25", screenWidth >> 1, screenHeight >> 1, 17);
	        	 graphics.drawString("\u91cd\u8bd5", 0, screenHeight, 36);	   
	        	 graphics.drawString("\u9000\u51fa", screenWidth, screenHeight, 40);
	        	 if (this.lastKey == -6) {
	        		 this.state = 99;	        		 
	        	 } 
	        	 if (this.lastKey == -7) {
	        		 this.state = 1;
	        		 this.subState = 0;
	        	 }
	        	 this.lastKey = 8888;
	        	 return;
	         // Shop with two rows: buying a life (or a notice that lives are at the cap once level
	         // reaches 3) and buying ammo. The highlight colour marks the row chosen by
	         // shopSelection's parity.
	         case 105:
	        	 this.saveSlot = 0;
	        	 graphics.setFont(textFont);
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics.setColor(16777215);
	        	 if (this.level < 3) {
	        		 if (this.shopSelection % 2 == 0) {
	        			 graphics.setColor(15588917);
	        			 graphics.drawString("\u300c\u8d2d\u4e70\u521d\u59cb\u751f\u547d\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics.setColor(16777215);
	        			 graphics.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);
	        		 }	           
	        		 if (this.shopSelection % 2 == 1) {
	        			 graphics.setColor(16777215);
	        			 graphics.drawString("\u300c\u8d2d\u4e70\u521d\u59cb\u751f\u547d\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics.setColor(15588917);
	        			 graphics.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);	        			    
	        		 }
	        	 } else {
	        		 if (this.shopSelection % 2 == 0) {
	        			 graphics.setColor(15588917);
	        			 graphics.drawString("\u300c\u751f\u547d\u5df2\u8fbe\u5230\u4e0a\u9650\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics.setColor(16777215);
	        			 graphics.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);
	        		 }	           
	        		 if (this.shopSelection % 2 == 1) {
	        			 graphics.setColor(16777215);
	        			 graphics.drawString("\u300c\u751f\u547d\u5df2\u8fbe\u5230\u4e0a\u9650\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics.setColor(15588917);
	        			 graphics.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);	        			    
	        		 }
	        	 }	             
	        	 graphics.setColor(16777215);
	        	 graphics.drawString("\u786e\u5b9a", 0, screenHeight, 36);	
	        	 graphics.drawString("\u8fd4\u56de", screenWidth, screenHeight, 40);
	        	 switch (this.lastKey) {
	        	 // The right soft key reloads images and resumes play without resetting the level.
	        	 case -7:
	        		 graphics.setClip(0, 0, screenWidth, screenHeight);
	        		 graphics.setColor(0);
	        		 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        		 graphics.setColor(16777215);
	        		 graphics.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        		 this.loadImages();
	        		 graphics.setClip(0, 0, screenWidth, screenHeight);
	        		 graphics.setColor(0);
	        		 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        		 graphics.setColor(16777215);
	        		 graphics.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        		 this.state = 2;
	        		 break;
	        	 // The left soft key opens the ammo dialog when the selection is odd, or the life
	        	 // dialog when it is even and level is below 3.
	        	 case -6:
	        		 if (this.shopSelection % 2 == 1) {
	        			 scrollOffset = 0;
	        			 this.state = 102;	        			   
	        		 }
	        		 if (this.shopSelection % 2 == 0 && this.level < 3) {
	        			 scrollOffset = 0;
	        			 this.state = 101;	        			  
	        		 }
	        		 break;
	        	 // Up wraps from 0 to 9, which is odd. Down only counts up, since parity is all
	        	 // that is read.
	        	 case 16:	        	   
	        		 if (this.shopSelection > 0) {
	        			 this.shopSelection--;	        			   
	        			 break;
	        	 } else {
	        		 this.shopSelection = 9;
	        	 }
	        	 break;
	        	 case 32:
	        		 this.shopSelection++;
	        		 break;
	        	 }
	        	    this.lastKey = 8888;
	        	    return;
	         // Music prompts 106..108 share this drawing, and run handles their keys. Images load
	         // on first show; a failed load leaves a null entry, which drawImage rejects with
	         // NullPointerException.
	         case 106:
	        	   
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 if (this.hudImages == null) {
	        		 this.hudImages = new Image[4];
	        		 for (int i = 0; i < this.hudImages.length; i++) {
	        			 try {
	        				 this.hudImages[i] = Image.createImage(new StringBuffer().append("/music_").append(i).append(".png").toString());
	        			 } catch (IOException ex) {
	        			 }
	        		 }
	        	 } 
	        	 if (this.musicOn) {
	        		 // Image 1 shows music on and image 0 music off. Images 2 and 3 are the
	        		 // soft-key labels at the bottom corners (anchors 36 and 40).
	        		 graphics.drawImage(this.hudImages[1], screenWidth >> 1, screenHeight >> 1, 17);
	        	 } else {
	        		 graphics.drawImage(this.hudImages[0], screenWidth >> 1, screenHeight >> 1, 17);
	        	 }	           
	        	 graphics.setColor(16777215);
	        	 graphics.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth >> 1, (screenHeight >> 1) + 25, 17);
	        	 graphics.drawImage(this.hudImages[2], 0, screenHeight, 36);
	        	 graphics.drawImage(this.hudImages[3], screenWidth, screenHeight, 40);
	        	 return;
	         case 107:   	   
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 if (this.hudImages == null) {
	        		 this.hudImages = new Image[4];
	        		 for (int i = 0; i < this.hudImages.length; i++) {
	        			 try {
	        				 this.hudImages[i] = Image.createImage(new StringBuffer().append("/music_").append(i).append(".png").toString());
	        			 } catch (IOException ex) {
	        			 }
	        		 }
	        	 } 
	        	 if (this.musicOn) {
	        		 graphics.drawImage(this.hudImages[1], screenWidth >> 1, screenHeight >> 1, 17);
	        	 } else {
	        		 graphics.drawImage(this.hudImages[0], screenWidth >> 1, screenHeight >> 1, 17);
	        	 }	           
	        	 graphics.setColor(16777215);
	        	 graphics.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth >> 1, (screenHeight >> 1) + 25, 17);
	        	 graphics.drawImage(this.hudImages[2], 0, screenHeight, 36);
	        	 graphics.drawImage(this.hudImages[3], screenWidth, screenHeight, 40);
	        	 return;
	         case 108:	   	   
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 if (this.hudImages == null) {
	        		 this.hudImages = new Image[4];
	        		 for (int i = 0; i < this.hudImages.length; i++) {
	        			 try {
	        				 this.hudImages[i] = Image.createImage(new StringBuffer().append("/music_").append(i).append(".png").toString());
	        			 } catch (IOException ex) {
	        			 }
	        		 }
	        	 } 
	        	 if (this.musicOn) {
	        		 graphics.drawImage(this.hudImages[1], screenWidth >> 1, screenHeight >> 1, 17);
	        	 } else {
	        		 graphics.drawImage(this.hudImages[0], screenWidth >> 1, screenHeight >> 1, 17);
	        	 }	           
	        	 graphics.setColor(16777215);
	        	 graphics.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth >> 1, (screenHeight >> 1) + 25, 17);
	        	 graphics.drawImage(this.hudImages[2], 0, screenHeight, 36);
	        	 graphics.drawImage(this.hudImages[3], screenWidth, screenHeight, 40);
	        	 return;	           
	         // Reloads images and resumes gameplay with lives set to 1, without the full level
	         // reset.
	         case 109:
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics.setColor(16777215);
	        	 graphics.drawString("\u8bfb\u53d6\u5728\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        	 this.loadImages();
	        	 graphics.setClip(0, 0, screenWidth, screenHeight);
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics.setColor(16777215);
	        	 graphics.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        	 this.lives = 1;
	        	 this.state = 2;
	        	 return;
	         // Exit page: footerText wrapped at newlines and drawn from mid-screen down, offset by
	         // scrollOffset. run handles its keys and does not scroll this page.
	         case 110:
	        	 graphics.setColor(0);
	        	 graphics.fillRect(0, 0, screenWidth, screenHeight);
	        	 
	        	 String[] lines = wrapText(footerText, screenWidth, textFont, '\n');
	        	 int i = 0;
	                
	                // Leaves the font height plus 5 px at the bottom for the two labels.
	                int subAreaHeight = screenHeight - textFont.getHeight() - 5;
	                
	                graphics.setColor(16777215);
	                graphics.setClip(0, 0, screenWidth, subAreaHeight);// 子区域
	                
	                for (i = 0; i < lines.length; i++) {
	                    graphics.drawString(lines[i], screenWidth >> 1, (screenHeight >> 1) + scrollOffset + i * textFont.getHeight(), 17);
	                }
	                
	                graphics.setClip(0, 0, screenWidth, subAreaHeight+ textFont.getHeight() + 5);// 恢复到全屏
	                
	                graphics.drawString("\u8bbf\u95ee", 0, subAreaHeight+ textFont.getHeight() + 5 - 10, 36);
	                graphics.drawString("\u9000\u51fa", screenWidth , subAreaHeight+ textFont.getHeight() + 5 - 10, 40);	           
	        	 return;
	         default:
	        	 break;
	      }
	   }

  /**
   * Game loop. It handles keys for the exit, music and purchase states, then repaints, waits for
   * paint to finish, and sleeps to keep about 80 ms per frame. When loaded is cleared the loop
   * ends and the app is destroyed.
   */
  public final void run() {
	state = 3;
	state = 0;
	subState = 0;
	while (loaded) {
	  // 退出
	  if (state == 110) {
		// The left soft key opens gameUrl through platformRequest before exiting; either soft key
		// stops the loop.
		if (lastKey == -6) {
		  try {
			DLG.instance.platformRequest(gameUrl);
		  } catch (Exception e2) {
		  }
		  pendingExit = 1;
		  loaded = false;
		}
		if (lastKey == -7) {
		  pendingExit = 1;
		  loaded = false;
		}
		lastKey = 8888;
	  }
	  // First music prompt after the splash. The right soft key turns music off and the left turns
	  // it on with the title tune. Both free the prompt images and open the title menu.
	  if (state == 106) {
		if (lastKey == -7) {
		  musicOn = false;
		  stopMusic();
		  hudImages = null;
		  logoImage = null;

		  System.gc();
		  state = 1;
		  subState = 0;
		  mainMenuRow = 0;
		}
		if (lastKey == -6) {
		  musicOn = true;
		  playMusic("/GM01.mid");
		  hudImages = null;
		  logoImage = null;

		  System.gc();
		  state = 1;
		  subState = 0;
		  mainMenuRow = 0;
		}

		lastKey = 8888;
	  }
	  // 初始设置
	  if (state == 107) {
		if (lastKey == -7) {
		  hudImages = null;
		  logoImage = null;

		  System.gc();
		  state = 1;
		  subState = 0;
		  mainMenuRow = 0;
		}
		if (lastKey == -6) {
		  musicOn =! musicOn;
		  if (musicOn) {
			playMusic("/GM01.mid");
		  } else stopMusic();
		}

		lastKey = 8888;
	  }
	  // 游戏菜单设置
	  if (state == 108) {
		if (lastKey == -7) {
		  hudImages = null;
		  logoImage = null;
		  state = 2;
		  pauseMenuRow = 0;
		  subState = 1;

		  lastKey = 8888;
		}
		if (lastKey == -6) {
		  musicOn = !musicOn;
		  if (musicOn) {
			playMusic("/CG_game.mid");
		  } else stopMusic();

		}
		lastKey = 8888;
	  }
	  // Activation dialog. Up and down scroll, the left soft key confirms and sends, and the right
	  // goes back to the title.
	  if (state == 99) {
		scrollMenu(lastKey);
		if (lastKey == -6) {
		  // While saveSlot is 0, the extended variant sends the preliminary message (code 20 with
		  // its body) before the counted ones. Targets are chosen once, before the loop.
		  if (extendedPromo) {
			if (saveSlot == 0) {
			  firstCode = footerText2;
			  channelId = defeatTitle;
			} else {
			  firstCode = keyCodeC;
			  channelId = keyCodeB;
			}
		  } else {
			firstCode = keyCodeC;
			channelId = backText;
		  }

		  // A send counts only if sendSms succeeds, the message was one segment (inputFlags 1024)
		  // and the connection description contains '@'. The first accepted preliminary send only
		  // sets saveSlot; later ones call advance, and a true result means activation is complete
		  // (state 103). A failed send shows the retry screen (104).
		  for (int j = firstMenu.sent; j < firstMenu.limit; j++) {
			if (sendSms(firstCode, channelId)
				&& inputFlags == 1024
				&& containsAt(connectionInfo)) {
			  inputFlags = 0;
			  connectionInfo = "";
			  if (extendedPromo
				  && saveSlot == 0)
				saveSlot = 1;
			  else if (firstMenu.advance()) {
				state = 103;
			  }
			} else state = 104;
			// With isGameOver false the loop stops after one pass, so each confirm press sends one
			// message.
			if (!isGameOver)
			  break;
		  }
		}
		if (lastKey == -7) {
		  state = 1;
		  subState = 0;
		}
		lastKey = 8888;

	  }
	  // Revive dialog. On completion the item is reset and play resumes with one life (state 109).
	  // A failed send or the right soft key ends on the fail screen.
	  if (state == 100) {
		scrollMenu(lastKey);
		if (lastKey == -6) {
		  if (extendedPromo) {
			if (saveSlot == 0) {
			  firstCode = footerText2;
			  channelId = confirmText;
			} else {
			  firstCode = keyCodeC;
			  channelId = keyCodeB;
			}
		  } else {
			firstCode = keyCodeC;
			channelId = keyCodeI;
		  }

		  for (int k = helpMenu.sent; k < helpMenu.limit; k++) {
			if (sendSms(firstCode, channelId)
				&& inputFlags == 1024
				&& containsAt(connectionInfo)) {
			  inputFlags = 0;
			  connectionInfo = "";
			  if (extendedPromo
				  && saveSlot == 0)
				saveSlot = 1;
			  else if (helpMenu.advance()) {
				helpMenu.reset();
				state = 109;
			  }
			} else {
			  state = 4;
			  subState = 0;
			}
			if (!isGameOver)
			  break;
		  }
		}
		if (lastKey == -7) {
		  state = 4;
		  subState = 0;
		}
		lastKey = 8888;
	  }
	  // Extra-life dialog. On completion, level is raised and stored, one life is added, and the
	  // shop returns. Here the isGameOver check sits inside the success branch, and a failed send
	  // leaves the state unchanged.
	  if (state == 101) {
		scrollMenu(lastKey);
		if (lastKey == -6) {
		  if (extendedPromo) {
			if (saveSlot == 0) {
			  firstCode = footerText2;
			  channelId = cancelText;
			} else {
			  firstCode = keyCodeC;
			  channelId = keyCodeB;
			}
		  } else {
			firstCode = keyCodeC;
			channelId = exitLabel;
		  }

		  for (int l = lifeButton.sent; l < lifeButton.limit; l++) {
			if (sendSms(firstCode, channelId)
				&& inputFlags == 1024
				&& containsAt(connectionInfo)) {
			  inputFlags = 0;
			  connectionInfo = "";
			  if (extendedPromo
				  && saveSlot == 0)
				saveSlot = 1;
			  else if (lifeButton.advance()) {
				lifeButton.reset();
				level++;
				// 将新值写入记录库
				try {
				  // The store is deleted and rebuilt, so record 1 holds the new level as a single
				  // byte for loadSavedScore to read back.
				  RecordStore.deleteRecordStore("lifenew");
				} catch (RecordStoreException e) {
				}
				try {
				  RecordStore store = RecordStore.openRecordStore("lifenew", true);
				  byte[] data = new byte[1];
				  data[0] = (byte) level;
				  store.addRecord(data, 0, data.length);
				  store.closeRecordStore();
				} catch (RecordStoreException e) {
				}
				lives++;
				state = 105;
			  }
			  if (!isGameOver)
				break;
			}
		  }
		}
		if (lastKey == -7) {
		  state = 105;
		}
		lastKey = 8888;
	  }

	  // Ammo dialog. On completion it adds 20 ammo and 2 air strikes and returns to the shop; the
	  // right soft key also returns.
	  if (state == 102) {
		scrollMenu(lastKey);
		if (lastKey == -6) {
		  if (extendedPromo) {
			if (saveSlot == 0) {
			  firstCode = footerText2;
			  channelId = bulletOrderCode;
			} else {
			  firstCode = keyCodeC;
			  channelId = keyCodeB;
			}
		  } else {
			firstCode = keyCodeC;
			channelId = aboutLabel;
		  }

		  for (int i1 = aboutMenu.sent; i1 < aboutMenu.limit; i1++) {
			if (sendSms(firstCode, channelId)
				&& inputFlags == 1024
				&& containsAt(connectionInfo)) {
			  inputFlags = 0;
			  connectionInfo = "";
			  if (extendedPromo
				  && saveSlot == 0)
				saveSlot = 1;
			  else if (aboutMenu.advance()) {
				aboutMenu.reset();
				ammo += 20;
				airStrikes += 2;
				state = 105;
			  }
			  if (!isGameOver)
				break;
			}
		  }
		}
		if (lastKey == -7)
		  state = 105;
		lastKey = 8888;

	  }
	  try {
		repaint();
		serviceRepaints();
		// Keeps about 80 ms between frames. An iteration of 30 ms sleeps 50 ms, and one of 80 ms
		// or more still sleeps 15.
		frameSleepMs = 80 - (System.currentTimeMillis() - frameStartTime);
		if (frameSleepMs <= 0)
		  frameSleepMs = 15;
		Thread.sleep(frameSleepMs);
		frameStartTime = System.currentTimeMillis();
	  } catch (Exception exp) {
		exp.printStackTrace();
	  }
	}
	// 销毁
	if (DLG.instance != null)
	  DLG.instance.destroyApp(true);

  }

  /**
   * When the canvas is hidden during play, the pause menu opens, so the game waits when it comes
   * back.
   */
  public final void hideNotify() {
	if (state == 2) {
	  subState = 1;
	}
  }

  /**
   * Records the raw code; keyToAction and setKeyState may then replace lastKey with a normalised
   * soft key or a direction bit. The up key ends as 16, while KEY_NUM5 stays 53 and sets the fire
   * bit.
   */
  public final void keyPressed(int keyCode) {
	this.lastKey = keyCode;
	setKeyState(keyToAction(keyCode), true);
  }

  /**
   * Clears the key's bits and the pending key, so a press released before the next frame reads
   * lastKey is lost.
   */
  public final void keyReleased(int keyCode) {
	setKeyState(keyToAction(keyCode), false);
	lastKey = 8888;
  }

  // 将按键码转换为动作位标志，软键统一为 -6/-7/-5
  private int keyToAction(int keyCode) {
	// The game-action check comes first, so any key the device maps to a direction becomes that
	// direction bit. Soft keys return 0 and are seen only through lastKey; the centre key becomes
	// -5 and the fire bit.
	this.lastKey = keyCode;
	switch (getGameAction(keyCode)) {
	  case UP:
		return 16;
	  case LEFT:
		return 4;
	  case RIGHT:
		return 8;
	  case DOWN:
		return 32;
	  default:
		// Other bits: # gives 128, 0 gives 1024, 1 gives 256 and 3 gives 512, while 2, 4, 6 and 8
		// repeat the direction bits.
		switch (keyCode) {
		  case -22:
		  case -7:
		  case 22:
			lastKey = -7; // 右软键
			break;
		  case -21:
		  case -6:
		  case 21:
			lastKey = -6; // 左软键
			break;
		  case -20:
		  case -5:
		  case 20:
			lastKey = -5;
			return 64;
		  case KEY_POUND:
			return 128;
		  case KEY_NUM0:
			return 1024;
		  case KEY_NUM1:
			return 256;
		  case KEY_NUM2:
			return 16;
		  case KEY_NUM3:
			return 512;
		  case KEY_NUM4:
			return 4;
		  case KEY_NUM5:
			return 64;
		  case KEY_NUM6:
			return 8;
		  case KEY_NUM8:
			return 32;
		  default:
			break;
		}
		return 0;
	}
  }

  /**
   * Sorts action bits into groups: directions into dirFlags (and lastKey), fire into actionKeys, #
   * and 0 into itemFlags, 1 and 3 into actionFlags. A release clears the bit and the pending key.
   */
  private void setKeyState(int action, boolean isPressed) {
	if (isPressed) {
	  // 方向键
	  if (action == 16 || action == 32
		  || action == 4 || action == 8) {
		dirFlags |= action;
		lastKey = action;
	  }
	  if (action == 64) {
		actionKeys |= action;
	  }
	  if (action == 128 || action == 1024) {
		itemFlags |= action;
	  }
	  if (action == 256 || action == 512)
		actionFlags |= action;

	} else {
	  if (action == 16 || action == 32
		  || action == 4 || action == 8) {
		dirFlags &= ~action;
	  }
	  if (action == 64) {
		actionKeys &= ~action;
	  }
	  if (action == 128 || action == 1024)
		itemFlags &= ~action;
	  // 1024 is also cleared from actionFlags, where it is never set.
	  if (action == 256 || action == 1024 || action == 512)
		actionFlags &= ~action;
	  lastKey = 8888;
	}
  }

  /**
   * Draws a bordered text page starting at textPage and handles the paging keys. It returns 1 when
   * the right soft key is pressed, so the caller can leave, and 0 otherwise.
   */
  private byte drawTextPage(Graphics graphics,
	  String text) {
	graphics.setClip(0, 0, screenWidth, screenHeight);
	graphics.setColor(0);
	graphics.fillRect(0, 0, screenWidth, screenHeight);
	graphics.setColor(255, 255, 255);
	int w = screenWidth - 1;
	int h = screenHeight - 1;
	graphics.drawRect(0, 0, w, h);

	graphics.drawRect(0, 0, 2, 2);
	graphics.drawRect(w - 2, 0, 2, 2);
	graphics.drawRect(0, h - 2, 2, 2);
	graphics.drawRect(w - 2, h - 2, 2, 2);
	graphics.setClip(0, 0, screenWidth, screenHeight);
	int maxLines = 16;
	int textX = 4;
	int textY = 2;
	int lineCount = 0;
	graphics.setFont(textFont);
	// 跳过已翻过的页（每页16行）
	int index;
	// Newlines are counted until textPage full pages of 16 lines have been skipped. For
	// example, textPage 2 starts drawing after the 32nd newline.
	for (index = 0; index < text.length()
		&& lineCount / 16 < textPage; index++) {
	  if (text.charAt(index) == '\n')
		lineCount++;
	}
	// Past the end of the text, the page steps back and nothing is drawn this frame.
	if (index < text.length()) {
	  // maxChars 1000 means lines break only at newlines.
	  drawWrappedText(graphics, text, textX, textY, index, maxLines,
		  1000);
	} else {
	  textPage -= 1;
	}
	switch (lastKey) {
	  case -7:
		lastKey = 8888;
		return 1;
	  case -6:
	  case 32:
	  case KEY_NUM5:
		if (index < text.length())
		  textPage += 1;
		break;
	  case 16:
		if (textPage > 0) {
		  textPage -= 1;
		}
		break;
	}

	lastKey = 8888;
	graphics.setColor(255, 255, 255);
	graphics.drawString("返回", screenWidth - 45,
		screenHeight - 35, 20);
	return 0;
  }

  /**
   * Draws text from startIndex, one row per newline or per maxChars characters, with rows 18 px
   * apart starting at y + 2. It stops after maxLines rows. With maxChars 10, "abcdefghijkl"
   * becomes "abcdefghij" and "kl", the last row flushed at the final character. A newline ends its
   * row and is not drawn.
   */
  private static void drawWrappedText(Graphics graphics,
	  String text, int x, int y, int startIndex, int maxLines,
	  int maxChars) {
	String str = "";
	int row = 0;
	int column = 0;
	for (; startIndex < text.length() && row < maxLines; startIndex++) {
	  if (text.charAt(startIndex) != '\n') {
		str = new StringBuffer().append(str)
			.append(text.charAt(startIndex)).toString();
	  }

	  column++;
	  if (column >= maxChars || text.charAt(startIndex) == '\n'
		  || startIndex >= text.length() - 1) {
		graphics.drawString(str, x, y + row * 18 + 2, 0);

		row++;
		column = 0;
		str = "";
	  }
	}
  }

  /**
   * Shows /logo1.png until elapsedTime, then /logo2.png for 3 s more, then opens the first music
   * prompt (state 106). The logo is decoded again on every frame, and a missing file leaves the
   * screen white.
   */
  private void drawSplash(Graphics graphics) {
	switch (subState) {
	  case 0:
		if (System.currentTimeMillis() < elapsedTime) {
		  try {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			logoImage =
				Image.createImage("/logo1.png");

			// (screenWidth - width) >> 1 centres the image, because the shift binds more loosely
			// than the minus; a 200 px wide logo lands at x 20.
			graphics.drawImage(logoImage,
				screenWidth - logoImage.getWidth() >> 1,
				screenHeight - logoImage.getHeight() >> 1, 20);
		  } catch (Exception ie) {
		  }
		} else {
		  logoImage = null;
		  System.gc();
		  subState++;
		}
		break;
	  case 1:
		if (System.currentTimeMillis() < elapsedTime + 3000L) {
		  try {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, screenWidth, screenHeight);

			logoImage =
				Image.createImage("/logo2.png");

			graphics.drawImage(logoImage,
				screenWidth - logoImage.getWidth() >> 1,
				screenHeight - logoImage.getHeight() >> 1, 20);
		  } catch (Exception ie) {
		  }
		} else {
		  logoImage = null;
		  System.gc();
		  subState++;
		}
		break;
	  case 2:
		try {
		  logoImage = null;
		  System.gc();

		  state = 106;
		  subState = 0;
		  mainMenuRow = 0;
		} catch (Exception ie) {
		}

	}
  }

  /**
   * Title screen. Sub-state 0 draws the title and, once opened, the five-row menu; sub-states 1..5
   * act on the chosen row.
   */
  private void drawTitleMenu(Graphics graphics) {
	switch (subState) {
	  case 0:
		// Assets load once, the first time titleImage is null. Any exception skips every
		// image after it, because they all share one catch.
		if (this.titleImage == null) {
		  try {
			System.gc();
			this.titleImage =
				Image.createImage("/title.png");

			menuPanelImage = Image.createImage(
				"/spanel222.png");
			backgroundImage =
				Image.createImage("/background.png");
			hudIconImage =
				Image.createImage("/tk_main_1.png");
			hudPanelImage = Image.createImage("/tank_di.png");

			item3Images[0] =
				Image.createImage("/item_3_0.png");

			item3Images[1] =
				Image.createImage("/item_3_1.png");

			item2Images[0] =
				Image.createImage("/item_2_0.png");

			item2Images[1] =
				Image.createImage("/item_2_1.png");

			item0Images[0] =
				Image.createImage("/item_0_0.png");

			item0Images[1] =
				Image.createImage("/item_0_1.png");

			item1Images[0] =
				Image.createImage("/item_1_0.png");

			item1Images[1] =
				Image.createImage("/item_1_1.png");

			hitImages[0] =
				Image.createImage("/hited_0.png");

			hitImages[1] =
				Image.createImage("/hited_1.png");

			effectImages[0][0] =
				Image.createImage("/fireUp.png");

			effectImages[0][1] =
				Image.createImage("/fireUp1.png");
			effectImages[1][0] =
				Image.createImage("/fireDown.png");

			effectImages[1][1] =
				Image.createImage("/fireDown1.png");
			effectImages[2][0] =
				Image.createImage("/fireLeft.png");

			effectImages[2][1] =
				Image.createImage("/fireLeft1.png");

			effectImages[3][0] =
				Image.createImage("/fireRight.png");

			effectImages[3][1] =
				Image.createImage("/fireRight1.png");
			// 子弹
			bulletImages[0] =
				Image.createImage("/bullet/BulletUp.png");

			bulletImages[1] =
				Image.createImage("/bullet/BulletDown.png");

			bulletImages[2] =
				Image.createImage("/bullet/BulletLeft.png");

			bulletImages[3] =
				Image.createImage("/bullet/BulletRight.png");

			for (int i = 0; i < 5; i++) {
			  gunFireImages[i] =
				  Image.createImage("/GQfire" + i + ".png");
			}
		  } catch (Exception e) {
		  }
		}
		// Rereads and decodes the map file on every title frame.
		loadMap(mapNumber);
		graphics.drawImage(titleImage, 0, 0, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (blinkCounter++ == 7) {
		  graphics.setColor(255, 255, 255);
		  graphics.drawString("按OK键继续",
			  screenWidth >> 1, screenHeight - 40, 17);

		  blinkCounter = 0;
		}
		// The first OK press only opens the menu and is consumed, so it cannot also pick a row.
		if ((lastKey == -6 || lastKey == KEY_NUM5 || lastKey == -5)
			&& titleMenuOpen != 1) {
		  titleMenuOpen = 1;
		  lastKey = 8888;
		}
		if (titleMenuOpen == 1) {
		  this.blinkCounter = 0;
		  graphics.setColor(0);
		  for (this.frameCounter = 0; this.frameCounter < 5; this.frameCounter += 1) {
			graphics.setColor(0);
			// mainMenuRow holds the selected main-menu row (0–4) here. The row is drawn in red, and
			// panelX slides the panels in by 10 px per frame up to 60.
			if (this.frameCounter == this.mainMenuRow) {
			  graphics.setColor(16711680);
			}
			graphics.drawImage(this.menuPanelImage,
				this.panelX, 90 + this.frameCounter * 30 + this.layoutOffsetY, 20);

			if (this.panelX < 60) {
			  this.panelX += 10;
			}
			graphics.drawString(this.mainMenuItems[this.frameCounter],
				this.panelX + 4, 92 + this.frameCounter * 30 +
				this.layoutOffsetY, 20);
		  }
		}
		switch (lastKey) {
		  case KEY_NUM5:
		  case -5:
			// Row r becomes sub-state r + 1: 1 start, 2 music settings, 3 help, 4 about, 5 exit.
			subState = (mainMenuRow + 1);
			if ((subState == 1) || (pendingExit == 1)) {
			  graphics.setClip(0, 0, screenWidth, screenHeight);
			  graphics.setColor(0);
			  graphics.fillRect(0, 0, screenWidth, screenHeight);
			  graphics.setColor(255, 255, 255);
			  graphics.drawString("载入中....", screenWidth / 3, screenHeight / 3, 0);
			}
			lastKey = 8888;

			this.pendingExit = 0;

			break;
		  case 16:
			if (this.mainMenuRow > 0) {
			  this.mainMenuRow -= 1;
			} else {
			  this.mainMenuRow = 4;
			}
			lastKey = 8888;
			return;
		  case 32:
			if (this.mainMenuRow < 4) {
			  this.mainMenuRow += 1;
			} else {
			  this.mainMenuRow = 0;
			}
			lastKey = 8888;
			return;
		}
		break;
	  // Start leads to the mission briefing.
	  case 1:
		state = 5;
		subState = 0;
		lastKey = 8888;

		lastKey = 8888;
		break;
	  case 2:
		state = 107;
		break;
	  case 3:
		if (drawTextPage(graphics, introText) != 0) {
		  subState = 0;
		}
		break;
	  case 4:
		if (drawTextPage(graphics, aboutText) != 0) {
		  subState = 0;
		}
		break;
	  case 5:
		// Either shows the exit page or stops the loop directly, depending on the config flag.
		if (exitConfirmed) {
		  state = 110;
		} else {

		  this.pendingExit = 1;
		  loaded = false;
		}
		break;
	}
  }

  /**
   * Pause menu of four rows at y 114 + 17 * row. The right soft key resumes. OK picks a row:
   * resume, music settings (state 108), help (sub-state 3), or back to the title.
   */
  private void drawInGameMenu(Graphics graphics) {
	graphics.setClip(0, 0, screenWidth, screenHeight);
	graphics.setColor(0, 0, 0);
	graphics.fillRect(0, 0, screenWidth, screenHeight);
	graphics.setFont(textFont);
	for (frameCounter = 0; frameCounter < 4; frameCounter += 1) {
	  graphics.setColor(255, 255, 255);
	  if (frameCounter == pauseMenuRow) {
		graphics.setColor(16711680);
	  }
	  graphics.drawString(pauseMenuItems[frameCounter],
		  86, 25 + frameCounter * 17 + 25 + 64,
		  20);
	}
	switch (lastKey) {
	  case -7:
		subState = 0;
		break;
	  case KEY_NUM5:
	  case -5:
		switch (pauseMenuRow) {
		  case 0:
			subState = 0;
			break;
		  case 1:
			state = 108;
			break;
		  case 2:
			subState = 3;
			break;
		  case 3:
			// Returning to the title restarts the title music and drops the gameplay images.
			state = 1;
			if (musicOn)
			  playMusic("/GM01.mid");
			unloadImages();
			subState = 0;

			pendingExit = 0;
			break;
		}
		break;
	  case 32:
		// pauseMenuRow wraps around the pause-menu entries in both directions.
		pauseMenuRow = ((byte) (pauseMenuRow + 1));
		if (pauseMenuRow >= pauseMenuItems.length)
		  pauseMenuRow = 0;
		break;
	  case 16:
		pauseMenuRow = ((byte) (pauseMenuRow - 1));
		if (pauseMenuRow < 0) {
		  pauseMenuRow =
			  ((byte) (pauseMenuItems.length - 1));
		}
		break;
	}
	lastKey = 8888;
  }

  /**
   * Victory screen with its text drawn on black.
   */
  private void drawVictoryScreen(Graphics graphics) {
	if (backgroundImage == null) {
	  try {
		backgroundImage =
			Image.createImage("/background.png");
	  } catch (Exception e) {
	  }
	}
	graphics.setClip(0, 0, screenWidth, screenHeight);

	graphics.drawImage(backgroundImage, 0, 0, 0);
	graphics.setColor(0);
	graphics.fillRect(0, 0, screenWidth, screenHeight);
	graphics.setColor(255, 255, 255);

	graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
		Font.STYLE_PLAIN, Font.SIZE_SMALL));
	// mapNumber below 6 offers the next level. From 6 on, the final text is shown and only the
	// right soft key leads back to the title.
	if (mapNumber < 6) {
	  drawWrappedText(graphics, victoryTexts[0], 72, 35, 0, 10, 10);
	  graphics.drawString("继续", 8, screenHeight - 40, 0);
	  if (lastKey == -6) { // 继续
		advanceLevel(0);
	  }
	  lastKey = 8888;
	} else {
	  drawWrappedText(graphics, victoryTexts[1], 52, 25, 0, 10, 10);
	  graphics.drawString("退出", 140, screenHeight - 40, 0);

	  if (lastKey == -7) {
		unloadImages();
		state = 1;
		if (musicOn)
		  playMusic("/GM01.mid");
		subState = 0;
		lastKey = 8888;
	  }
	}
  }

    /**
     * Draws one play frame and advances its logic; sub-state 0 is the game, 1 the pause menu, 3
     * the help page. In play the order is tiles and spawning, pickup, object back layers, wrecks
     * and blasts, bullets, updateTanks, tank blasts, player, drawFrame, object front layers and
     * movement, shell hits on objects, death, air strike, HUD, then soft keys.
     */
    private void paintGame(Graphics g)
	{        
        switch (subState) 
        {
            // --- 游戏中 ---
            case 0:
            {
            	// 扫描地图：绘制地板并生成物件 (Scan map: draw floor, spawn objects)
                startColumn = cameraX / 16;  
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                
                // Scans 18 columns from startColumn and rows 0..31 on every frame, so the map must
                // be at least startColumn + 18 columns wide and 32 rows tall or the indexes run
                // past the arrays. Column xc is drawn at ((xc - 2) << 4) - cameraX; with cameraX
                // 480, column 30 lands at x -32.
                for (int xc = startColumn; xc < startColumn + 16 + 2; xc++) 
                {
                    for (int yc = 0; yc < 32; yc++) 
                    {
                        // 绘制地板 (Draw floor)
                    	tileRow = groundTiles[xc][yc] >> 3;
                        // This is the same as the value & 7. Note that tileRow and tileColumn are
                        // fields, reused here only as scratch.
                        tileColumn = groundTiles[xc][yc] - (tileRow << 3);
                
						if (groundTiles[xc][yc] != 0)
						{
							g.setClip((xc - 2 << 4) - cameraX, (yc << 4) - cameraY, 16, 16);
							// The clip is one 16x16 cell. The sheet is shifted so that only cell
							// (tileColumn, tileRow) shows. For value 19 the sheet is moved 48 px left
							// and 32 px up.
							g.drawImage(mapImage, (xc - 2 << 4) - (tileColumn << 4) - cameraX, (yc << 4) - (tileRow << 4) - cameraY, Graphics.TOP | Graphics.LEFT);
							g.setClip(0, 0, screenWidth, screenHeight);
						}

                        // 属性 20~24：放入空闲的坦克槽 (Attributes 20-24: fill a free tank slot)
                        if (attributeTiles[xc][yc] >= 20 && attributeTiles[xc][yc] <= 24) 
                        {                
                            // The tile position becomes screen coordinates once, here. From then
                            // on the tank lives in screen space and shiftWorld moves it.
                            byte attr = attributeTiles[xc][yc];
                            int x = (xc - 2 << 4) - cameraX;
                            int y = (yc << 4) - cameraY;
                            
                            // Only the first free slot, where [0] == 0, is filled. If every slot
                            // is taken, no tank is made, but the tile is still cleared below.
                            for (int i = 0; i < tankCount; i++)
							{
								if (tanks[i][0] != 0)
								{
									continue;
								}

								tanks[i][0] = 1;
								tanks[i][1] = x;
								tanks[i][2] = y;
								tanks[i][3] = attr;
								// New tanks head in direction 1 in phase 1. [5] is the starting
								// health and bar width by type: 10, 15, 20, 25 and 15 for types
								// 20..24. [6] speed starts at 0 until updateTanks sets it.
								tanks[i][4] = 1;
								tanks[i][7] = 1;
								
								switch (attr)
								{
								    case 20: 
								    {
								        tanks[i][5] = 10; 
								        tanks[i][6] = 0;   
								        tanks[i][8] = 10;
								        break;
								    }
								    case 21: 
								    {
								        tanks[i][5] = 15;
								        tanks[i][6] = 0;   
								        tanks[i][8] = 15;
								        break;
								    }
                                    case 22: 
								    {
								        tanks[i][5] = 20;
								        tanks[i][6] = 0;   
								        tanks[i][8] = 40;
								        break;
								    }
								    case 23: 
								    {
								        tanks[i][5] = 25;
								        tanks[i][6] = 0;   
								        tanks[i][8] = 60;
								        break;
								    }
                                        
								    case 24: 
								    {
								        tanks[i][5] = 15;
								        tanks[i][6] = 0;   
								        tanks[i][8] = 15;
								        break;
								    }
								}                        
                                
								break;
							}

                            // Setting the tile to -1 makes each map tank spawn at most once. It
                            // will not reappear if the camera returns.
                            attributeTiles[xc][yc] = -1;
                        }                 
                        // 属性 0~18：放入空闲的物件槽 (Attributes 0-18: fill a free object slot)
                        else if (attributeTiles[xc][yc] != -1 && attributeTiles[xc][yc] <= 18) 
                        {
                            byte type = attributeTiles[xc][yc];
                            // As for tanks, the position is taken in screen space at spawn time,
                            // and [4] keeps the tile's id-layer value.
                            int x = (xc - 2 << 4) - cameraX;
                            int y = (yc << 4) - cameraY;
                            int id = idTiles[xc][yc];
                            
							for (int i = 0; i < objectCount; i++)
							{
								if (objects[i][0] != 0)
								{
									continue;
								}
								
								// Object layout: [0] active, [1] type, [2] and [3] screen x and y,
								// [4] id. [5] is the frame or phase, where 2 means the explosion
								// is done. [6] is health, and [7] and [8] are the movement delta
								// applied once per frame.
								objects[i][0] = 1;
								objects[i][1] = type;
								objects[i][2] = x;
								objects[i][3] = y;
								objects[i][4] = id;
								objects[i][5] = 0;
								objects[i][6] = 10;
								objects[i][7] = 0;
								objects[i][8] = 0;

								switch (objects[i][1])
								{
								    case 0:
								    case 1:
								    case 2:
								    case 3:
								    case 5:
								    case 10:
								    case 12:
								    case 13:
								    case 14:
								    case 17:
								    {
								        objects[i][6] = 10;
								        break;
								    }
								}
								
								break;
							}

                            // Cleared so the object is created only once, even if no slot was free.
                            attributeTiles[xc][yc] = -1; 
                        }
                    }             
                } 

				// The pickup is drawn only while a drop is pending in pickup. [1] and [2]
				// are its position, and [3] chooses the sprite.
				if (pickupShown && pickup[0] == 1)
				{
					switch (pickup[3])
					{
					    case 0:
					    {
							g.setClip(0, 0, screenWidth, screenHeight);
							// (paintCount % 6) / 3 alternates between 0 and 1 every three frames,
							// choosing one of the two images. Anchor 36 is BOTTOM | LEFT.
							g.drawImage(item3Images[(paintCount % 6) / 3], pickup[1], pickup[2], 36);
							break;
						}
						
						case 1:
						case 4:
						{
							g.setClip(0, 0, screenWidth, screenHeight);
							g.drawImage(item2Images[(paintCount % 6) / 3], pickup[1], pickup[2], 36);
							break;
						}
						
						case 2:
						case 5:
						{
							g.setClip(0, 0, screenWidth, screenHeight);
							g.drawImage(item0Images[(paintCount % 6) / 3], pickup[1], pickup[2], 36);
							break;
						}
						
						case 3:
						{
							g.setClip(0, 0, screenWidth, screenHeight);
							g.drawImage(item1Images[(paintCount % 6) / 3], pickup[1], pickup[2], 36);
							break;
						}
					}
				}
				
				// First pass: the back layer (image index 1) of each live object, drawn before
				// bullets and the player so that they cover it.
				for (int i = 0; i < objectCount; i++)
				{
					if (objects[i][0] == 1)
					{
						if (objects[i][0] == 1)
						{
							switch (objects[i][1])
							{
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								{
									if (objects[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										// Drawn at (x - 42, y - 10), the same offset as the tank
										// and player sprites. The back layer is skipped once
										// health is 0 or below, except for types 6, 9, 13 and 15,
										// which are always drawn.
										g.drawImage(buildingImages[objects[i][1]][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
								
								case 6:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(treeImages[0][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									break;
								}
									
								case 8:
								{
									if (objects[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[0][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
								
								case 9:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(pondImage, objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									break;
								}
								
								case 10:
								{
									if (objects[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[1][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
								
								case 11:
								{
									if (objects[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[2][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
								
								case 12:
								{
									if (objects[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[3][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
								
								case 13:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[4][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									break;
								}
								
								case 14:
								{
									if (objects[i][6] > 0)
									{
										g.setClip(0, 0, screenWidth, screenHeight);
										g.drawImage(buildingSprites[5][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
								
								case 15:
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[6][1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									break;
								}
								
								case 17:
								{
									// Items 17 and 18 set no clip of their own; they draw in
									// the full-screen clip that the floor loop leaves.
									if (objects[i][6] > 0)
									{
										g.drawImage(wallImages[0], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
								
								case 18:
								{
									if (objects[i][6] > 0)
									{
										g.drawImage(wallImages[1], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
									}
									break;
								}
							}
						}
					}
				}
                
				// 被摧毁的物件：残骸与爆炸动画 (Destroyed objects: wreck and explosion animation)
				for (int i = 0; i < objectCount; i++)
				{
					if (objects[i][0] == 1)
					{
						if (objects[i][0] == 1)
						{
                			switch (objects[i][1])
							{
								case 0:
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
								{
									if (objects[i][6] <= 0)
									{
										// The wreck is anchored bottom-left at y - 10 plus the
										// lower box height, and the blast is centred on half the
										// lower box. For type 0, bounds {91, 47, 91, 36} place the
										// wreck at (x - 42, y + 26) and the blast at (x + 3, y +
										// 8).
										g.drawImage(buildingImages[objects[i][1]][2], objects[i][2] - 10 - 32, objects[i][3] - 10 + objectBounds[objects[i][1]][3], 36);
										if (objects[i][5] == 0)
										{
											// explosionStep is one counter shared by every dying
											// object. Two objects dying together advance the same
											// sequence.
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												g.drawImage(hitEffectImages[0], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(hitEffectImages[1], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(hitEffectImages[2], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(hitEffectImages[3], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);

												// After frame 4 the counter resets and [5] = 2 marks
												// the blast as finished, so this object never
												// animates again. The wreck stays drawn.
												if (explosionStep == 4)
												{
													explosionStep = 0;
													objects[i][5] = 2;
												}                                            
											}
										}
									}
									break;
								}
								
								case 8:
								{
									if (objects[i][6] <= 0)
									{
										// Type 8 takes its images from buildingSprites[0].
										g.drawImage(buildingSprites[objects[i][1] - 8][2], objects[i][2] - 10 - 32, objects[i][3] - 10 + objectBounds[objects[i][1]][3], 36);
										if (objects[i][5] == 0)
										{
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												g.drawImage(hitEffectImages[0], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(hitEffectImages[1], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(hitEffectImages[2], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(hitEffectImages[3], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);

												if (explosionStep == 4)
												{
													explosionStep = 0;
													objects[i][5] = 2;
												}   
											}
										}
									}
									break;
								}
								
								case 10:
								case 11:
								case 12:
								case 14:
								{
									if (objects[i][6] <= 0)
									{
										// Types 10, 11, 12 and 14 take buildingSprites[type - 9].
										g.drawImage(buildingSprites[objects[i][1] - 9][2], objects[i][2] - 10 - 32, objects[i][3] - 10 + objectBounds[objects[i][1]][3], 36);
										if (objects[i][5] == 0)
										{
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												g.drawImage(hitEffectImages[0], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(hitEffectImages[1], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(hitEffectImages[2], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(hitEffectImages[3], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2, 36);

												if (explosionStep == 4)
												{
													explosionStep = 0;
													objects[i][5] = 2;
												}  
											}
										}
									}
									break;
								}
								
								case 17:
								case 18:
								{
									// Types 17 and 18 draw no wreck, only the blast.
									if (objects[i][6] <= 0)
									{
										if (objects[i][5] == 0)
										{
											explosionStep++;
											g.setClip(0, 0, screenWidth, screenHeight);

											if (explosionStep == 1)
											{
												// Items use wallBombImages for their blast, drawn 20 px
												// lower than the building blasts.
												g.drawImage(wallBombImages[0], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2 + 20, 36);
												break;
											}

											else if (explosionStep == 2)
											{
												g.drawImage(wallBombImages[1], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2 + 20, 36);
												break;
											}

											else if (explosionStep == 3)
											{
												g.drawImage(wallBombImages[2], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2 + 20, 36);
												break;
											}

											else if (explosionStep == 4)
											{
												g.drawImage(wallBombImages[3], objects[i][2] - 10 - 32 + (objectBounds[objects[i][1]][2]) / 2, objects[i][3] - 10 + (objectBounds[objects[i][1]][3]) / 2 + 20, 36);

												if (explosionStep == 4)
												{
													explosionStep = 0;
													objects[i][5] = 2;
												}  
											}
										}
									}  
								}
							}
						}
					}
				}
		
                
                // Random shake of 0..2 pixels, multiplied by 3 for the machine-gun burst.
                int shakeX = Math.abs(random.nextInt()) % 3;
				int shakeY = Math.abs(random.nextInt()) % 3;
                
                // 绘制并移动子弹 (Draw and move bullets)
				for (int i = 0; i < bulletSlots; i++)
				{
					// Each live bullet moves 16 px across and 8 px down or up per frame while it
					// is drawn: direction 0 right-down, 1 left-up, 2 right-up, 3 left-down.
					if (bullets[i][0] == 1 && bullets[i][1] == 1)
					{
						switch (bullets[i][5])
						{
						    case 0:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[3], bullets[i][2] += 16, bullets[i][3] += 8, 0);
						        break;
						    }
						    
						    case 1:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[2], bullets[i][2] -= 16, bullets[i][3] -= 8, 0);
						        break;
						    }
						    
						    case 2:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[0], bullets[i][2] += 16, bullets[i][3] -= 8, 0);
						        break;
						    }
						    
						    case 3:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[1], bullets[i][2] -= 16, bullets[i][3] += 8, 0);
						        break;
						    }
						}
					}
    
					for (int p = 0; p < objectCount; p++)
					{
						// Each object has two boxes from objectBounds: an upper one, [0] by [1],
						// lying above y, and a lower one, [2] by [3], lying below y. The bullet
						// box is 6 by 7.
						if (objects[p][0] == 1 && (intersects(bullets[i][2], bullets[i][3], 6, 7, objects[p][2], objects[p][3] - objectBounds[objects[p][1]][1], objectBounds[objects[p][1]][0], objectBounds[objects[p][1]][1])
						|| intersects(bullets[i][2], bullets[i][3], 6, 7, objects[p][2], objects[p][3], objectBounds[objects[p][1]][2], objectBounds[objects[p][1]][3])))
						{
							// Type 6 does not stop bullets.
							if (objects[p][1] != 6)
							{
								bullets[i][0] = 0;
							}
						}
					}

					// Bullets are dropped past the right, bottom or left edge.
					if (bullets[i][2] > screenWidth || bullets[i][3] > screenHeight || bullets[i][2] < 0)
					{
						bullets[i][0] = 0;
					}        
				}

				if (playerShell[0] == 1)
				{
					// A cannon shell moves 24 px across and 12 px up or down per frame in the same
					// four directions, and only while ammo is above 0.
					if (playerShell[4] == 1 && ammo > 0)
					{
						switch (playerShell[5])
						{
						    case 0:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[3], playerShell[2] += 24, playerShell[3] += 12, 0);
						        break;
							}
							
						    case 1:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[2], playerShell[2] -= 24, playerShell[3] -= 12, 0);
						        break;
							}
							
						    case 2:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[0], playerShell[2] += 24, playerShell[3] -= 12, 0);
						        break;
							}
							
						    case 3:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
						        g.drawImage(bulletImages[1], playerShell[2] -= 24, playerShell[3] += 12, 0);
						        break;
							}
						}

					}
					// A machine-gun burst stays where it was queued and flashes. missileFrame is 0
					// and then 3 on the drawn frames, so the burst shows on the first and fourth
					// frames and is freed when the counter reaches 4.
					if (playerShell[4] == 0)
					{
						switch (playerShell[5])
						{
						    case 0:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(gunFireImages[4], playerShell[2] - shakeX * 3, playerShell[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									playerShell[0] = 0;
								}
						        break;
							}
							
						    case 1:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(gunFireImages[4], playerShell[2] - shakeX * 3, playerShell[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									playerShell[0] = 0;
								}
						        break;
							}
							
						    case 2:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(gunFireImages[4], playerShell[2] - shakeX * 3, playerShell[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									playerShell[0] = 0;
								}
						        break;
							}
							
						    case 3:
						    {
						        g.setClip(0, 0, screenWidth, screenHeight);
								if (missileFrame++ % 3 == 0)
								{
									g.drawImage(gunFireImages[4], playerShell[2] - shakeX * 3, playerShell[3] + shakeY * 3, 0);
								}
								if (missileFrame == 4)
								{
									missileFrame = 0;
									playerShell[0] = 0;
								}
						        break;
							}
						}

						// The burst also ends when it touches any object other than type 6. This
						// test uses raw object positions, without the (-42, -10) draw offset.
						for (int p = 0; p < objectCount; p++)
						{
							if (objects[p][0] == 1 && (intersects(playerShell[2], playerShell[3], 6, 7, objects[p][2], objects[p][3]- objectBounds[objects[p][1]][1], objectBounds[objects[p][1]][0], objectBounds[objects[p][1]][1])
							|| intersects(playerShell[2], playerShell[3], 6, 7, objects[p][2], objects[p][3], objectBounds[objects[p][1]][2], objectBounds[objects[p][1]][3])))
							{
								if (objects[p][1] != 6)
								{
									playerShell[0] = 0;
								}
							}
						}
					}

					// A shot leaving any edge is freed, and a cannon shell that leaves costs one
					// ammo. Shots cancelled by an enemy bullet below cost none.
					if (playerShell[2] > screenWidth || playerShell[3] > screenHeight || playerShell[2] < 0 || playerShell[3] < 0)
					{
						playerShell[0] = 0;

						if (playerShell[4] == 1)
						{
							ammo--;
						}
					}

					// Enemy bullets and the player's shot cancel each other on contact.
					for (int i = 0; i < bulletSlots; i++)
					{
						if (intersects(bullets[i][2], bullets[i][3], 6, 7, playerShell[2], playerShell[3], 6, 7))
						{
							bullets[i][0] = 0;
							playerShell[0] = 0;
						}
					}
				}

				// Entity updates run after bullets move and before the tank blasts and the
				// player are drawn.
				updateTanks(g);
                
                // 坦克被摧毁后的爆炸动画 (Explosion animation of destroyed tanks)
                for (int l = 0; l < tankCount; l++)
                {
					// A tank in phase 2 with [5] <= 0 is dead. Its slot is freed at once and
					// its blast is then drawn over 10 frames, 2 per image.
					if (tanks[l][7] == 2 && tanks[l][5] <= 0)
					{
						tanks[l][0] = 0;
						tanks[l][6] = 0;
						
						// tankBlastStep serves as the shared frame counter for this blast.
						tankBlastStep++;
						
						if (tankBlastStep <= 2)
						{
							g.drawImage(bombEnemyImages[0], tanks[l][1] - 32 - 10, tanks[l][2] - 10, 0);
						}
						else if (tankBlastStep <= 4)
						{
							g.drawImage(bombEnemyImages[1], tanks[l][1] - 32 - 10, tanks[l][2] - 10, 0);
						}
						else if (tankBlastStep <= 6)
						{
							g.drawImage(bombEnemyImages[2], tanks[l][1] - 32 - 10, tanks[l][2] - 10, 0);
						}
						else if (tankBlastStep <= 8)
						{
							g.drawImage(bombEnemyImages[3], tanks[l][1] - 32 - 10, tanks[l][2] - 10, 0);
						}
						else if (tankBlastStep <= 10)
						{
							g.drawImage(bombEnemyImages[4], tanks[l][1] - 32 - 10, tanks[l][2] - 10, 0);
	
							if (tankBlastStep == 10)
							{
								tankBlastStep = 0;
								tanks[l][7] = 1;
	
								// Each finished blast counts down one target, never below 0.
								if (targetsLeft > 0)
								{
									targetsLeft--;
								}
								
								// Only type 21 drops a pickup, of random kind 0..3, and only when
								// none is pending; a second drop is lost until the first is
								// collected.
								if (tanks[l][3] == 21)
								{
									pickupShown = true;
									
									pickupKind = Math.abs(random.nextInt()) % 4;
	
									int x = tanks[l][1] - 32 - 10;
									int y = tanks[l][2] - 10;
	
									if (pickup[0] == 0)
									{
										pickup[0] = 1;
										pickup[1] = x;
										pickup[2] = y;
										pickup[3] = pickupKind;
									}
								}
							}
						}
					}
                }
                
                // 渲染主角 (Render player)
	            g.setClip(0, 0, screenWidth, screenHeight);
				// The player sprite index is facingFrame plus the toggle, which must stay below
				// 12.
				g.drawImage(playerImages[facingFrame + animToggle], centerX - 10 - 32, centerY - 10, 0);
        
                // Player logic runs after the player is drawn, so its muzzle flashes and firing
                // pose appear on top of the tank.
                drawFrame(g);
		
				// Third pass: the front layer (index 0) over the player, then each object's queued
				// movement is applied.
				for (int i = 0; i < objectCount; i++)
                {
					if (objects[i][0] == 1)
                    {
                        switch (objects[i][1])
                        {
                            case 0:
                     		case 1:
                     		case 2:
                     		case 3:
                     		case 4:
                     		case 5:
                            {
								if (objects[i][6] > 0)
								{
                                	g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingImages[objects[i][1]][objects[i][5]], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								}       
                                break;
                            }
                            
							case 6:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(treeImages[0][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								break;
							}
								
							case 7:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(goalImages[0], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
								break;
							}
                            
							case 8:
							{
								if (objects[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[0][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								}
								break;
							}
                               
							case 10:
							{
								if (objects[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[1][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								}
								break;
							}
                              
							case 11:
							{
								if (objects[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[2][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								}
								break;
							}
                            
							case 12:
							{
								if (objects[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[3][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								}
								break;
							}
                            
							case 13:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(buildingSprites[4][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								break;
							}
							
							case 14:
							{
								if (objects[i][6] > 0)
								{
									g.setClip(0, 0, screenWidth, screenHeight);
									g.drawImage(buildingSprites[5][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								}
								break;
							}
							
							case 15:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(buildingSprites[6][0], objects[i][2] - 10 - 32, objects[i][3] - 10, 36);
								break;
							}
                                
							case 16:
							{
								g.setClip(0, 0, screenWidth, screenHeight);
								g.drawImage(stoneImages[0], objects[i][2] - 10 - 32, objects[i][3] - 10, 0);
								break;
							}
                        }
						
                   		// Deltas queued by shiftWorld during drawFrame are applied only now, after
                   		// both layers were drawn at the old position, so an object's two layers
                   		// never separate within a frame.
                   		objects[i][2] = objects[i][2] + objects[i][7];
						objects[i][3] = objects[i][3] + objects[i][8];
						objects[i][7] = 0;
						objects[i][8] = 0;

						// A bullet touching an object's anchor point is removed; the 0 by 0 box
						// makes this a point test.
						for (int b = 0; b < bulletSlots; b++)
						{
							if (intersects(bullets[b][2], bullets[b][3], 6, 7, objects[i][2], objects[i][3], 0, 0))
							{
								bullets[b][0] = 0;
							}
						}
                    }
                }
				
				if (playerShell[0] == 1)
				{
					for (int p = 0; p < objectCount; p++)
					{
						// Unlike the earlier test, this shell test uses the (-42, -10) draw
						// offset, and it is the test that deals damage.
						if (objects[p][0] == 1 && (intersects(playerShell[2], playerShell[3], 6, 7, objects[p][2] - 32 - 10, objects[p][3] - objectBounds[objects[p][1]][1] - 10, objectBounds[objects[p][1]][0], objectBounds[objects[p][1]][1])
						|| intersects(playerShell[2], playerShell[3], 6, 7, objects[p][2] - 32 - 10, objects[p][3] - 10, objectBounds[objects[p][1]][2], objectBounds[objects[p][1]][3])))
						{
							// Objects whose blast is finished ([5] == 2) no longer block shots. In
							// shell mode a hit costs one ammo and 5 health.
							if (objects[p][1] != 6 && objects[p][5] != 2)
							{
								playerShell[0] = 0;
								if (playerShell[4] == 1)
								{
									ammo--;
									objects[p][6] -= 5;
								}
							}
						}
					}
				}
                
				// Player death: a 10-frame blast at the player, then health, the bar, the move
				// step, air strikes and ammo are restored and one life is lost.
				if (health <= 0)
                {
                	// moveStep 0 holds the player still while the blast plays.
                	moveStep = 0;
                    deathBlastStep++;
                    
                    if (deathBlastStep <= 2)
                    {
                    	g.drawImage(bombEnemyImages[0], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (deathBlastStep <= 4)
                    {
                    	g.drawImage(bombEnemyImages[1], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (deathBlastStep <= 6)
                    {
                    	g.drawImage(bombEnemyImages[2], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (deathBlastStep <= 8)
                    {
                    	g.drawImage(bombEnemyImages[3], centerX - 32 - 10, centerY - 10, 0);
                    }
                    else if (deathBlastStep <= 10)
                    {
                    	g.drawImage(bombEnemyImages[4], centerX - 32 - 10, centerY - 10, 0);
                        
                        if (deathBlastStep == 10)
                        {
                            deathBlastStep = 0;
                            health = 100;
                            barWidth = 60 - 8;
                            moveStep = 3;
                            airStrikes = 2;
                            ammo = 50;
                            lives--;
                        }
                    }
                }
               
                // With canRetry, the fail screen follows. Otherwise the images are dropped and the
                // revive dialog opens at the top of its text.
                if (lives <= 0)
                {
                    if (canRetry)
                    {
                        state = 4; 
                        subState = 0;  
                    }
                    else
                    {
                    	unloadImages();
                        state = 100;
			            scrollOffset = 0; 
                    }
                }
                
				if (airStrikeActive)
               	{
					// Images load lazily on first show. A load failure is ignored, leaving
					// planeImage null, so loading is tried again on every frame.
					if (planeImage == null) 
					{
						try 
						{
							planeImage = Image.createImage("/plan.png");
							
							for (int i = 0; i < 5; i++) 
								blastImages[i] = Image.createImage("/planboom" + i + ".png");
							
						} 
						catch (Exception e) {}
					}
					
					if (planeStep++ < 200)
					{
						// The plane is centred at x 120 and rises 10 px per frame from y 320.
						g.drawImage(planeImage, 120, 320 - planeStep * 10, Graphics.HCENTER | Graphics.VCENTER);
						
						// Blasts draw on alternate frames. On multiples of 4 they sit at x 140
						// with planY moving up 20; on frames that are 2 mod 4 they sit near the
						// plane, climbing at half its rate, with jitter added.
						if (paintCount % 4 == 0)
						{
							planX = 140;
							planY -= 20;
							
							drawBlastSequence(g);
						}
						else if (paintCount % 4 == 2)
						{
							planX = 120 + blastOffsetX;
							planY = 320 - planeStep * 5 + blastOffsetY;
							
							drawBlastSequence(g);
						}
					}
					
					// The picture ends once its bottom (centre plus 51) passes the top. This
					// happens at planeStep 38, because 320 - 380 + 51 = -9.
					if (320 - planeStep * 10 + 51 < 0)
					{
						airStrikeActive = false;
						planeStep = 0; 
					}
                }

                // The HUD is drawn last so nothing covers it.
                drawHud(g); 
        
				// The left soft key opens the pause menu. The right soft key opens the shop only
				// when canRetry is clear.
				switch (lastKey)
				{
				    case -7:
				    {
					    if (!canRetry)
                        {
                            unloadImages();
                            shopSelection = 0;
                            state = 105;
                            lastKey = 8888;
                        }
				    	break;
					}
					
				    case -6:
				    {
						pauseMenuRow = 0;
						subState = 1;
						lastKey = 8888;
				    	break;
					}
				}
                break;
            }

            // --- 暂停菜单(Pause Menu) ---
            case 1:
            {
				drawInGameMenu(g);
                break;
            }

            case 3:
            {
        		// The help page returns to the pause menu on the right soft key.
        		if (drawTextPage(g, introText) != 0) 
                    subState = 1;
                break;
            }
		}
	}

    /**
     * Reads a map into the three layer arrays, replacing them. The tile sheet /map0.png is loaded
     * once and reused for every map.
     */
    private void loadMap(int number) {
        if(this.mapImage == null) {
            try {
                this.mapImage = Image.createImage("/map0.png");
            } catch (Exception exception) {}

            this.mapImage.getWidth();
        }

        DataInputStream dataInputStream = null;

        try {
            String fileName;
            if(number < 10) {
                // Numbers below 10 are zero-padded to two digits, for example 3 reads "map03" and
                // 12 reads "map12". The name has no leading slash or extension, so it is
                // resolved relative to the package of DLG.instance's class.
                fileName = new StringBuffer().append("map0").append(number).toString();
            } else {
                fileName = new StringBuffer().append("map").append(number).toString();
            }

            // A missing file gives a null stream. The first readByte then throws
            // NullPointerException, the catch prints it, and the previous map stays in place.
            InputStream input = DLG.instance.getClass().getResourceAsStream(fileName);
            dataInputStream = new DataInputStream(input);
            // Signed bytes are made unsigned, so -56 becomes 200.
            this.mapWidth = dataInputStream.readByte();
            if(this.mapWidth < 0) {
                this.mapWidth = (short)(256 + this.mapWidth);
            }

            this.mapHeight = dataInputStream.readByte();
            if(this.mapHeight < 0) {
                this.mapHeight = (short)(256 + this.mapHeight);
            }

            this.groundTiles = new byte[this.mapWidth][this.mapHeight];
            this.idTiles = new byte[this.mapWidth][this.mapHeight];
            this.attributeTiles = new byte[this.mapWidth][this.mapHeight];
            short runLength = 0;
            
            // Cells are read column by column: all rows of column 0, then all rows of column 1,
            // and so on.
            for(this.frameCounter = 0; this.frameCounter < this.mapWidth; ++this.frameCounter) {
                for(this.frameCounter2 = 0; this.frameCounter2 < this.mapHeight; ++this.frameCounter2) {
                    if(runLength > 0) {
                        --runLength;
                    } else {
                        byte tileByte;
                        // -2 starts a run: the last tile repeats for the following count of cells
                        if((tileByte = dataInputStream.readByte()) == -2) {
                            // The cell holding the marker is filled too, so a count of 5 covers
                            // that cell and the 4 after it.
                            runLength = (short)(dataInputStream.readShort() - 1);
                        } else {
                            // tileBytes is reused as the current triple of layer bytes. Every
                            // cell, run or not, is written from it. If the file opens with a run
                            // marker, the triple left over from the previous load, or zeros on the
                            // first load, is repeated.
                            this.tileBytes[0] = tileByte;
                            this.tileBytes[1] = dataInputStream.readByte();
                            this.tileBytes[2] = dataInputStream.readByte();
                        }
                    }

                    this.groundTiles[this.frameCounter][this.frameCounter2] = this.tileBytes[0];
                    this.idTiles[this.frameCounter][this.frameCounter2] = this.tileBytes[1];
                    this.attributeTiles[this.frameCounter][this.frameCounter2] = this.tileBytes[2];
                }
            }

            // The stream is closed only when the whole map was read.
            dataInputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs one frame of player logic. Movement in dirFlags sets facing and blocks on obstacles and
     * objects, a fire key draws a shot and queues a projectile, a special action damages
     * everything in view, an item key fires toward the nearest obstacle, then bullets hitting the
     * player and a pickup touching the player are resolved.
     */
    private void drawFrame(Graphics g) {
        // Blocking flags, one pair per direction: the colli flags record tanks ahead and the
        // colliWithEnemy flags objects ahead. Any set flag cancels the move.
        int colliOne = 0;
        int colliTwo = 0;
        int colliThree = 0;
        int colliFour = 0;
        int colliWithEnemyOne = 0;
        int colliWithEnemyTwo = 0;
        int colliWithEnemyThree = 0;
        int colliWithEnemyFour = 0;
        
        // Switches on the exact bit set, so holding two directions (for example 0x14) matches no
        // case and the player stays still.
        switch(dirFlags){
            // Left key: facing 1 and frame 4; a move goes left and up on screen.
            case 0x04: {
                int idx;
                // facing records the direction as up=1, right=0, down=2, left=3. The firing and item
                // code below chooses its offsets and frames from it, so these numbers must stay
                // matched in every switch.
                this.facing = 1;
                this.facingFrame = 4;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.tankCount; ++idx) {
                    // Column 3 of an obstacle minus 20 indexes tankSizes, so only values
                    // 20..24 are valid. Any other value throws ArrayIndexOutOfBoundsException.
                    if(this.tanks[idx][0] == 1) { // 有效
                        // 玩家前方未与该物体相交
                        if(!this.intersects(this.centerX, this.centerY + 10, 0, 0, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1]) && !this.intersects(this.centerX, this.centerY, 0, -10, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1])) {
                            // 相交则重置该物体的状态
                            if(this.intersects(this.centerX, this.centerY, 0, 0, this.tanks[idx][1] + this.tankSizes[this.tanks[idx][3] - 20][0], this.tanks[idx][2], 30, 50)) {
                                // A tank in the 30 by 50 box beside the player is turned to
                                // direction 0, the reverse of the player's direction 1, and
                                // stopped. updateTanks sets its speed again on its next update.
                                // Direction values outside 0..3 are left as they are.
                                switch(this.tanks[idx][4]) {
                                    case 0: {
                                        this.tanks[idx][4] = 0;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.tanks[idx][4] = 0;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.tanks[idx][4] = 0;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.tanks[idx][4] = 0;
                                        this.tanks[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliOne = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.objectCount; ++idx) {
                    if(this.objects[idx][0] == 1) {
                        // Object types 7, 9 and 16 and above use hard-coded boxes. Types 0..6, 8
                        // and 10..15 use the spriteRects box for the direction being tested.
                        if(this.objects[idx][1] >= 7 && this.objects[idx][1] != 8 && (this.objects[idx][1] < 10 || this.objects[idx][1] >= 16)) {
                            // Type 7 only triggers an event while targetsLeft is 0. It never blocks
                            // movement.
                            if(this.objects[idx][1] == 7 && this.targetsLeft == 0) {
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.objects[idx][2], this.objects[idx][3], 23, 14)) {
                                    this.advanceLevel(0);
                                }
                            } else if(this.objects[idx][1] == 9) {
                                if(this.intersects(this.centerX, this.centerY, 0, 0, this.objects[idx][2], this.objects[idx][3], 90, 62)) {
                                    colliWithEnemyOne = 1;
                                }
                            } else if(this.objects[idx][1] == 16) {
                                if(this.intersects(this.centerX, this.centerY, 0, 0, this.objects[idx][2], this.objects[idx][3], 127, 71)) {
                                    colliWithEnemyOne = 1;
                                }
                            } else if((this.objects[idx][1] == 17 || this.objects[idx][1] == 18) && this.intersects(this.centerX, this.centerY, 0, 0, this.objects[idx][2], this.objects[idx][3], 26, 25) && this.objects[idx][5] != 2) {
                                colliWithEnemyOne = 1;
                            }
                        } else if(inRangeRight(this.centerX, this.centerY, this.objects[idx][2] + spriteRects[this.objects[idx][1]][2][0], this.objects[idx][3] + spriteRects[this.objects[idx][1]][2][1], spriteRects[this.objects[idx][1]][2][2], spriteRects[this.objects[idx][1]][2][3])) {
                            colliWithEnemyOne = 1;
                        }
                    }
                }

                // A move happens only if the tile ahead is walkable and nothing blocked it. The
                // two moveView calls move by 2*moveStep along one axis and moveStep along the
                // other, which gives a diagonal step. With moveStep 3 that is 6 by 3 pixels,
                // and after the pickup sets it to 4, 8 by 4.
                if(this.isWalkable(this.centerX - 16, this.centerY - 8) && colliOne == 0 && colliWithEnemyOne == 0) {
                    this.moveView((byte)(2 * this.moveStep), 1);
                    this.moveView((byte)this.moveStep, 2);
                }
            }
            break;
            // Right key: facing 0 and frame 2. Probes start at the sprite's right edge (centerX +
            // 40), and a move goes right and down.
            case 0x08: {
                int idx;
                this.facing = 0;
                this.facingFrame = 2;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.tankCount; ++idx) {
                    if(this.tanks[idx][0] == 1) {
                        if(!this.intersects(this.centerX + 40, this.centerY + 27, 0, 0, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1]) && !this.intersects(this.centerX + 40, this.centerY + 30, 0, 10, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1])) {
                            // A tank found here is turned to direction 1, the reverse of the
                            // player's direction 0, and stopped.
                            if(this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.tanks[idx][1] - 30, this.tanks[idx][2] - 20, 30, 20)) {
                                switch(this.tanks[idx][4]) {
                                    case 0: {
                                        this.tanks[idx][4] = 1;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.tanks[idx][4] = 1;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.tanks[idx][4] = 1;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.tanks[idx][4] = 1;
                                        this.tanks[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliTwo = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.objectCount; ++idx) {
                    if(this.objects[idx][0] == 1) {
                        if(this.objects[idx][1] >= 7 && this.objects[idx][1] != 8 && (this.objects[idx][1] < 10 || this.objects[idx][1] >= 16)) {
                            if(this.objects[idx][1] == 7 && this.targetsLeft == 0) {
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.objects[idx][2], this.objects[idx][3], 23, 14)) {
                                    this.advanceLevel(0);
                                }
                            } else if(this.objects[idx][1] == 9) {
                                if(this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.objects[idx][2], this.objects[idx][3], 90, 62)) {
                                    colliWithEnemyTwo = 1;
                                }
                            } else if(this.objects[idx][1] == 16) {
                                if(this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.objects[idx][2], this.objects[idx][3], 127, 71)) {
                                    colliWithEnemyTwo = 1;
                                }
                            } else if((this.objects[idx][1] == 17 || this.objects[idx][1] == 18) && this.intersects(this.centerX + 40, this.centerY + 30, 0, 0, this.objects[idx][2], this.objects[idx][3], 26, 25) && this.objects[idx][5] != 2) {
                                colliWithEnemyTwo = 1;
                            }
                        } else if(this.intersects(this.centerX + 40, this.centerY, 0, 30, this.objects[idx][2] + spriteRects[this.objects[idx][1]][3][0], this.objects[idx][3] + spriteRects[this.objects[idx][1]][3][1], spriteRects[this.objects[idx][1]][3][2], spriteRects[this.objects[idx][1]][3][3])) {
                            colliWithEnemyTwo = 1;
                        }
                    }
                }

                if(this.isWalkable(this.centerX + 32, this.centerY + 16) && colliTwo == 0 && colliWithEnemyTwo == 0) {
                    this.moveView((byte)(2 * this.moveStep), 0);
                    this.moveView((byte)this.moveStep, 3);
                }
            }
            break;
            // Up key: facing 2 and frame 6; a move goes right and up.
            case 0x10: {
                int idx;
                this.facing = 2;
                this.facingFrame = 6;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.tankCount; ++idx) {
                    if(this.tanks[idx][0] == 1) {
                        if(!this.intersects(this.centerX + 40, this.centerY + 10, 0, 0, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1]) && !this.intersects(this.centerX + 40, this.centerY, 0, -10, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1])) {
                            // A tank found here is turned to direction 3, the reverse of the
                            // player's direction 2, and stopped.
                            if(this.intersects(this.centerX + 40, this.centerY, 0, 0, this.tanks[idx][1] - 30, this.tanks[idx][2] + this.tankSizes[this.tanks[idx][3] - 20][1], 30, 20)) {
                                switch(this.tanks[idx][4]) {
                                    case 0: {
                                        this.tanks[idx][4] = 3;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.tanks[idx][4] = 3;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.tanks[idx][4] = 3;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.tanks[idx][4] = 3;
                                        this.tanks[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliThree = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.objectCount; ++idx) {
                    if(this.objects[idx][0] == 1) {
                        if(this.objects[idx][1] >= 7 && this.objects[idx][1] != 8 && (this.objects[idx][1] < 10 || this.objects[idx][1] >= 16)) {
                            if(this.objects[idx][1] == 7 && this.targetsLeft == 0) {
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.objects[idx][2], this.objects[idx][3], 28, 14)) {
                                    this.advanceLevel(0);
                                }
                            } else if(this.objects[idx][1] == 9) {
                                if(this.intersects(this.centerX + 40, this.centerY, 0, 0, this.objects[idx][2], this.objects[idx][3], 90, 62)) {
                                    colliWithEnemyThree = 1;
                                }
                            } else if(this.objects[idx][1] == 16) {
                                if(this.intersects(this.centerX + 40, this.centerY, 0, 0, this.objects[idx][2], this.objects[idx][3], 127, 71)) {
                                    colliWithEnemyThree = 1;
                                }
                            } else if((this.objects[idx][1] == 17 || this.objects[idx][1] == 18) && this.intersects(this.centerX + 40, this.centerY, 0, 0, this.objects[idx][2], this.objects[idx][3], 26, 25) && this.objects[idx][5] != 2) {
                                colliWithEnemyThree = 1;
                            }
                        } else if(this.inRangeLeft(this.centerX + 40, this.centerY, this.objects[idx][2] + spriteRects[this.objects[idx][1]][0][0] + spriteRects[this.objects[idx][1]][0][2], this.objects[idx][3] + spriteRects[this.objects[idx][1]][0][1] + spriteRects[this.objects[idx][1]][0][3], spriteRects[this.objects[idx][1]][0][2], spriteRects[this.objects[idx][1]][0][3])) {
                            colliWithEnemyThree = 1;
                        }
                    }
                }

                if(this.isWalkable(this.centerX + 16, this.centerY - 8) && colliThree == 0 && colliWithEnemyThree == 0) {
                    this.moveView((byte)(2 * this.moveStep), 0);
                    this.moveView((byte)this.moveStep, 2);
                }
            }
            break;
            // Down key: facing 3 and frame 0; a move goes left and down.
            case 0x20: {
                int idx;
                this.facing = 3;
                this.facingFrame = 0;
                this.animToggle = (byte)(1 - this.animToggle);
                for(idx = 0; idx < this.tankCount; ++idx) {
                    if(this.tanks[idx][0] == 1) {
                        if(!this.intersects(this.centerX, this.centerY + 30, 0, 0, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1]) && !this.intersects(this.centerX, this.centerY + 30, 0, 10, this.tanks[idx][1], this.tanks[idx][2], this.tankSizes[this.tanks[idx][3] - 20][0], this.tankSizes[this.tanks[idx][3] - 20][1])) {
                            // A tank found here is turned to direction 2, the reverse of the
                            // player's direction 3, and stopped.
                            if(this.intersects(this.centerX, this.centerY + 30, 0, 0, this.tanks[idx][1] + this.tankSizes[this.tanks[idx][3] - 20][0], this.tanks[idx][2], 30, 20)) {
                                switch(this.tanks[idx][4]) {
                                    case 0: {
                                        this.tanks[idx][4] = 2;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 1: {
                                        this.tanks[idx][4] = 2;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 2: {
                                        this.tanks[idx][4] = 2;
                                        this.tanks[idx][6] = 0;
                                    }
                                    break;
                                    case 3: {
                                        this.tanks[idx][4] = 2;
                                        this.tanks[idx][6] = 0;
                                    }
                                }
                            }
                        } else {
                            colliFour = 1;
                        }
                    }
                }

                for(idx = 0; idx < this.objectCount; ++idx) {
                    if(this.objects[idx][0] == 1) {
                        if(this.objects[idx][1] >= 7 && this.objects[idx][1] != 8 && (this.objects[idx][1] < 10 || this.objects[idx][1] >= 16)) {
                            if(this.objects[idx][1] == 7 && this.targetsLeft == 0) {
                                if(this.intersects(this.centerX, this.centerY, 40, 30, this.objects[idx][2], this.objects[idx][3], 23, 14)) {
                                    this.advanceLevel(0);
                                }
                            } else if(this.objects[idx][1] == 9) {
                                if(this.intersects(this.centerX, this.centerY + 30, 0, 0, this.objects[idx][2], this.objects[idx][3], 90, 62)) {
                                    colliWithEnemyFour = 1;
                                }
                            } else if(this.objects[idx][1] == 16) {
                                if(this.intersects(this.centerX, this.centerY + 30, 0, 0, this.objects[idx][2], this.objects[idx][3], 127, 71)) {
                                    colliWithEnemyFour = 1;
                                }
                            } else if((this.objects[idx][1] == 17 || this.objects[idx][1] == 18) && this.intersects(this.centerX, this.centerY + 30, 0, 0, this.objects[idx][2], this.objects[idx][3], 26, 25) && this.objects[idx][5] != 2) {
                                colliWithEnemyFour = 1;
                            }
                        } else if(this.intersects(this.centerX, this.centerY + 15, 40, 15, this.objects[idx][2] + spriteRects[this.objects[idx][1]][1][0], this.objects[idx][3] + spriteRects[this.objects[idx][1]][1][1], spriteRects[this.objects[idx][1]][1][2], spriteRects[this.objects[idx][1]][1][3])) {
                            colliWithEnemyFour = 1;
                        }
                    }
                }

                if(this.isWalkable(this.centerX - 16, this.centerY + 8) && colliFour == 0 && colliWithEnemyFour == 0) {
                    this.moveView((byte)(2 * this.moveStep), 1);
                    this.moveView((byte)this.moveStep, 3);
                }
            }
        }
        // 操作动作
        switch(actionKeys){
            // The fire case matches only when actionKeys is exactly 0x40. With ammo left, a shell
            // is queued from the muzzle for the current facing, two flash frames and a firing pose
            // are drawn, and actionKeys is cleared so one press fires once.
            case 0x40:{
                if(this.ammo > 0) {
                    switch(this.facing) {
                        case 0: {
                            g.setClip(0, 0, screenWidth, screenHeight);
                            g.drawImage(this.effectImages[3][0], this.centerX - 4, this.centerY + 9, 0);
                            g.drawImage(this.effectImages[3][1], this.centerX - 4, this.centerY + 9, 0);
                            // addProjectile(power 1, x, y, kind 0, direction). Kind 0 goes to
                            // playerShell, so this is ignored while a shot is still active, though
                            // the press is still used up.
                            this.addProjectile(1, this.centerX - 12, this.centerY + 6, 0, 0);
                            // Poses by facing: 0 uses frame 9, 1 uses 10, 2 uses 11, 3 uses 8.
                            g.drawImage(this.playerImages[9], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                        break;
                        case 1: {
                            g.drawImage(this.effectImages[2][0], this.centerX - 32 - 10 - 8, this.centerY - 10 - 4, 0);
                            g.drawImage(this.effectImages[2][1], this.centerX - 32 - 10 - 4, this.centerY - 10 - 4, 0);
                            this.addProjectile(1, this.centerX - 40, this.centerY - 10, 0, 1);
                            g.drawImage(this.playerImages[10], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                        break;
                        case 2: {
                            g.drawImage(this.effectImages[0][0], this.centerX - 32 - 10 + 37, this.centerY - 10 - 2, 0);
                            g.drawImage(this.effectImages[0][1], this.centerX - 32 - 10 + 37, this.centerY - 10 - 2, 0);
                            this.addProjectile(1, this.centerX - 32 - 10 + 30, this.centerY - 10 + 1, 0, 2);
                            g.drawImage(this.playerImages[11], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                        break;
                        case 3: {
                            g.drawImage(this.effectImages[1][0], this.centerX - 32 - 10 - 8, this.centerY - 10 + 16, 0);
                            g.drawImage(this.effectImages[1][1], this.centerX - 32 - 10 - 5, this.centerY - 10 + 15, 0);
                            this.addProjectile(1, this.centerX - 32 - 10 + 5, this.centerY - 10 + 13, 0, 3);
                            g.drawImage(this.playerImages[8], this.centerX - 32 - 10, this.centerY - 10, 0);
                            actionKeys = 0;
                        }
                    }
                }
            }
        }

        switch(actionFlags){
            case 0x100:{
                // The special action refills blastOffsetY to 170 whenever it is pressed. Damage is
                // dealt only while airStrikes still has charges left, and each use spends one.
                this.blastOffsetY = 170;
                if(this.airStrikes > 0) {
                    --this.airStrikes;
                    this.airStrikeActive = true;
                    if(this.airStrikeActive) {
                        for(int idx = 0; idx < this.tankCount; ++idx) {
                            // Only active obstacles strictly inside the screen bounds lose 10 from
                            // column 5 and get column 7 set to 2. Every object loses 10 from column
                            // 6, whether it is active or on screen.
                            if(this.tanks[idx][0] == 1 && this.tanks[idx][1] < this.screenWidth && this.tanks[idx][1] > 0 && this.tanks[idx][2] < this.screenHeight && this.tanks[idx][2] > 0) {
                                this.tanks[idx][5] -= 10;
                                this.tanks[idx][7] = 2;
                            }
                        }

                        for(int idx = 0; idx < this.objectCount; ++idx) {
                            this.objects[idx][6] -= 10;
                        }
                    }

                    // The flag is cleared only when a charge was spent, so with zero charges it
                    // stays set and blastOffsetY keeps being reset.
                    actionFlags = 0;
                }
            }
            break;
        }

        switch(itemFlags){
            // Key 0 fires the machine gun. itemFlags stays set while the key is held, so a burst
            // is queued on every frame the shot slot is free. Holding # as well makes the value
            // 0x480, which matches no case.
            case 0x400: {
                int idx;

                // The first pass, for tank slot 0, always queues a burst: at that tank if it is
                // live and in the box ahead, otherwise at the fixed point ahead. Calls for later
                // slots find the shot already active.
                for(idx = 0; idx < this.tankCount; ++idx) {
                    switch(this.facing) {
                        case 0: {
                            if(this.intersects(this.tanks[idx][1], this.tanks[idx][2], 35, 25, this.centerX + 40, this.centerY + 30, 30, 20) && this.tanks[idx][0] == 1) {
                                this.addProjectile(0, this.tanks[idx][1] - 15, this.tanks[idx][2] - 5, 0, 0);
                            } else {
                                this.addProjectile(0, this.centerX + 20, this.centerY + 13, 0, 0);
                            }

                            if(this.paintCount % 2 == 1) {
                                g.drawImage(this.gunFireImages[1], this.centerX - 20, this.centerY + 7, 0);
                            }
                        }
                        break;
                        case 1: {
                            if(this.intersects(this.tanks[idx][1], this.tanks[idx][2], 35, 25, this.centerX - 30, this.centerY - 20, 30, 20) && this.tanks[idx][0] == 1) {
                                this.addProjectile(0, this.tanks[idx][1] - 15, this.tanks[idx][2] - 10, 0, 1);
                            } else {
                                this.addProjectile(0, this.centerX - 55, this.centerY - 25, 0, 1);
                            }

                            if(this.paintCount % 2 == 1) {
                                g.drawImage(this.gunFireImages[2], this.centerX - 33, this.centerY - 1, 0);
                            }
                        }
                        break;
                        case 2: {
                            if(this.intersects(this.tanks[idx][1], this.tanks[idx][2], 35, 25, this.centerX + 40, this.centerY - 20, 30, 20) && this.tanks[idx][0] == 1) {
                                this.addProjectile(0, this.tanks[idx][1] - 15, this.tanks[idx][2] - 5, 0, 2);
                            } else {
                                this.addProjectile(0, this.centerX + 20, this.centerY - 20, 0, 2);
                            }

                            if(this.paintCount % 2 == 1) {
                                g.drawImage(this.gunFireImages[0], this.centerX - 16, this.centerY - 3, 0);
                            }
                        }
                        break;
                        case 3: {
                            if(this.intersects(this.tanks[idx][1], this.tanks[idx][2], 35, 25, this.centerX - 30, this.centerY + 30, 30, 20) && this.tanks[idx][0] == 1) {
                                this.addProjectile(0, this.tanks[idx][1] - 15, this.tanks[idx][2] - 5, 0, 3);
                            } else {
                                this.addProjectile(0, this.centerX - 45, this.centerY + 13, 0, 3);
                            }

                            if(this.paintCount % 2 == 1) {
                                g.drawImage(this.gunFireImages[3], this.centerX - 34, this.centerY + 3, 0);
                            }
                        }
                    }
                }
            }
            break;
        }
        // Each live enemy bullet is tested by its leading corner: direction 0 uses (+6, +7), 1 the
        // top-left, 2 (+6, 0), 3 (0, +7). The player's box is 20 by 20 at (centerX - 32, centerY).
        for(int idx = 0; idx < this.bulletSlots; ++idx) {
            if(this.bullets[idx][0] == 1) {
                switch(this.bullets[idx][5]) {
                    case 0: {
                        this.hitX = this.bullets[idx][2] + 6;
                        this.hitY = this.bullets[idx][3] + 7;
                    }
                    break;
                    case 1: {
                        this.hitX = this.bullets[idx][2];
                        this.hitY = this.bullets[idx][3];
                    }
                    break;
                    case 2: {
                        this.hitX = this.bullets[idx][2] + 6;
                        this.hitY = this.bullets[idx][3];
                    }
                    break;
                    case 3: {
                        this.hitX = this.bullets[idx][2];
                        this.hitY = this.bullets[idx][3] + 7;
                    }
                }

                if(this.intersects(this.hitX, this.hitY, 0, 0, this.centerX - 32 - 10 + 10, this.centerY - 10 + 10, 20, 20)) {
                    this.hitFlag = true;
                    this.bullets[idx][0] = 0;
                    // paintCount % 4 is always below 4 when paintCount is not negative, so the
                    // second branch covers every other such case.
                    if(this.paintCount % 4 < 2) {
                        g.drawImage(this.hitImages[0], this.centerX - 32 - 10 + 20, this.centerY - 10 + 15, 36);
                    } else if(this.paintCount % 4 < 4) {
                        g.drawImage(this.hitImages[1], this.centerX - 32 - 10 + 20, this.centerY - 10 + 15, 36);
                    }
                }

                // Bullet type 0 takes 10 from health and 5 from barWidth. Type 1 takes twice
                // that. hitFlag is cleared only for these types, so a hit from any other type
                // carries into the next bullet checked.
                if(this.hitFlag) {
                    switch(this.bullets[idx][4]) {
                        case 0: {
                            // Ten type-0 hits take health from 100 to 0 and barWidth from 52 to 2.
                            this.health -= 10;
                            this.barWidth -= 5;
                            this.hitFlag = false;
                        }
                        break;
                        case 1: {
                            this.health -= 20;
                            this.barWidth -= 10;
                            this.hitFlag = false;
                        }
                    }
                }
            }
        }

        // The pickup box is 8x8 at (pickup[1], pickup[2]-20), tested against the
        // 40x30 player sprite. Index 0 is the active flag and index 3 the kind.
        if(this.intersects(this.centerX - 32 - 10, this.centerY - 10, 40, 30, this.pickup[1], this.pickup[2] - 20, 8, 8) && this.pickup[0] == 1) {
            // Kind 0 raises move speed to 4, kind 1 gives 10 ammo, kind 2 adds 20 to barWidth, and
            // kind 3 adds one special charge. Each kind deactivates the pickup and clears
            // pickupShown.
            switch(this.pickup[3]) {
                case 0: {
                    this.pickup[0] = 0;
                    this.moveStep = 4;
                    this.pickupShown = false;
                }
                break;
                case 1: {
                    this.pickup[0] = 0;
                    this.pickupShown = false;
                    this.ammo += 10;
                }
                break;
                case 2: {
                    this.pickup[0] = 0;
                    this.pickupShown = false;
                    this.barWidth += 20;
                }
                break;
                case 3: {
                    this.pickup[0] = 0;
                    this.pickupShown = false;
                    ++this.airStrikes;
                }
            }
        }
    }

    /**
     * Sets playerSpeed to the step, then either scrolls the world with shiftWorld or moves the
     * player on screen, along one axis per call: 0 right, 1 left, 2 up, 3 down.
     */
    private void moveView(byte moveType, int direction) {
        playerSpeed = moveType;
        switch (direction) {
            // 右
            case 0:
                // 越过屏幕中间且地图右侧还有内容时，滚动地图
                if (centerX > 120 && (mapWidth - 1 - 2 - 2 << 4) - cameraX >= screenWidth) {
                    // (mapWidth - 5) << 4 is the right-hand limit; with a 60-column map, scrolling
                    // right stops once cameraX passes 640.
                    shiftWorld(0);
                } else if (centerX < 200) {
                    centerX += playerSpeed;
                }
                break;
            // 左
            case 1:
                // Scrolls left only while cameraX is above 4 and the player is left of x 80.
                if (centerX < 80 && cameraX > 4) {
                    shiftWorld(1);
                } else if (centerX > 0) {
                    centerX -= playerSpeed;
                }
                break;
            // 上
            case 2:
                // Scrolls up only while cameraY is above 2 and the player is above y 80.
                if (centerY < 80 && cameraY > 2) {
                    shiftWorld(2);
                } else if (centerY > 0) {
                    centerY -= playerSpeed;
                }
                break;
            // 下
            case 3:
                // Scrolls down while the player is below y 148 and (mapHeight - 2) * 16 - cameraY
                // still covers 320 px.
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

        cameraX = (short) (cameraX + dx);
        cameraY = (short) (cameraY + dy);

        // Tanks, active bullets, active objects and the pickup move opposite to the camera, so
        // their map positions stay put while the view scrolls.
        for (int i = 0; i < tankCount; i++) {
            // Every tank slot moves, active or not.
            tanks[i][1] = (short) (tanks[i][1] - dx);
            tanks[i][2] = (short) (tanks[i][2] - dy);
        }
        for (int i = 0; i < bulletSlots; i++) {
            if (bullets[i][0] == 1) {
                bullets[i][2] = (short) (bullets[i][2] - dx);
                bullets[i][3] = (short) (bullets[i][3] - dy);
            }
        }

        for (int i = 0; i < objectCount; i++) {
            if (objects[i][0] == 1) {
                // Objects only collect the delta in [7] and [8]; paintGame applies it after
                // drawing.
                objects[i][7] -= dx;
                objects[i][8] -= dy;
            }
        }

        // The pickup moves even when none is active.
        pickup[1] -= dx;
        pickup[2] -= dy;
    }

    // 判断屏幕坐标 (x, y) 所在图块是否可通行
    private boolean isWalkable(int x, int y) {
        // Converts a screen point to a tile: with cameraX 480 and cameraY 300, the point (100, 50)
        // is tile (36, 21).
        int tileX = (x + cameraX) / 16;
        int tileY = (y + cameraY) / 16;
        // Beyond column mapWidth - 2 and below row 12 is always blocked.
        if (tileX > mapWidth - 2 && tileY > 12) {
            return false;
        }
        try {
            // Only id 0 is walkable. An index outside the arrays throws and counts as blocked.
            return idTiles[tileX][tileY] == 0;
        } catch (Exception e) {
            return false;
        }
    }

    // Moves, draws and fires for every active entity, then checks whether the bullet hit it.
    private void updateTanks(Graphics graphics) {
        // Flips between 0 and 1 on every call. Each walk frame is picked as base + animFrame, so a
        // type-20 entity heading in direction 0 alternates between tank2Images[2] and
        // tank2Images[3].
        this.animFrame = 1 - this.animFrame;

        for(int i = 0; i < this.tankCount; ++i) {
            if(this.tanks[i][0] == 1) {
                // Each direction case follows the same order: probe for other entities and
                // objects, set the speed, draw, set the fire point, then try to step. Moving the
                // step before the probes would test the old position against the new one.
                switch(this.tanks[i][4]) {
                    // Direction 0 moves right-down: 2 * speed across and speed down. Another tank
                    // ahead, or an object in the slot-3 box, flips it to direction 1.
                    case 0:
                        // This loop also recomputes the speed and the object probe once per j. The
                        // result is the same whichever j runs last, because neither depends on j.
                        for(int j = 0; j < this.tankCount; ++j) {
                            if(i != j && this.tanks[j][0] == 1 &&
                                    intersects(this.tanks[i][1] + 40, this.tanks[i][2], 0, 30, this.tanks[j][1], this.tanks[j][2], 40, 30)) {
                                this.tanks[i][4] = 1;
                            }

                            // Speed is 0 while the tank overlaps the player's 40 by 30 box.
                            // Otherwise it is 2 for types 20 and 22 and 1 for types 21 and 23.
                            // Type 24 is never given a speed, so it keeps its map position.
                            if(intersects(this.tanks[i][1], this.tanks[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.tanks[i][6] = 0;
                            } else {
                                switch(this.tanks[i][3]) {
                                    case 20:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 21:
                                        this.tanks[i][6] = 1;
                                        break;
                                    case 22:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 23:
                                        this.tanks[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.objectCount; ++k) {
                                if(this.objects[k][0] == 1 &&
                                        intersects(this.tanks[i][1], this.tanks[i][2], this.tankSizes[this.tanks[i][3] - 20][0], this.tankSizes[this.tanks[i][3] - 20][1], this.objects[k][2] + spriteRects[this.objects[k][1]][3][0], this.objects[k][3] + spriteRects[this.objects[k][1]][3][1], spriteRects[this.objects[k][1]][3][2], spriteRects[this.objects[k][1]][3][3])) {
                                    this.tanks[i][4] = 1;
                                }
                            }
                        }

                        // Sprite at (x - 42, y - 10), with a green 1 px health bar [5] pixels wide
                        // above it. Direction 0 uses walk frames 2 and 3.
                        if(this.tanks[i][3] == 20) {  //draw archer
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank2Images[2 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 21) {  //draw explosive
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank3Images[2 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 24) {  //draw normal enemy
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            graphics.drawImage(this.tank6Images[2], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 23) {  //draw knight
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank5Images[2 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 22) {  //draw archer2
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank4Images[2 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        // attackType and the muzzle point record this direction for the firing
                        // step below.
                        this.attackType = 0;
                        this.effectX = this.tanks[i][1] - 12;
                        this.effectY = this.tanks[i][2] + 7;
                        // If the tile ahead is blocked, the tank turns to a random direction 0..3
                        // instead of moving.
                        if(isWalkable(this.tanks[i][1] + 32, this.tanks[i][2] + 16)) {
                            int[] entity = this.tanks[i];
                            entity[1] += 2 * this.tanks[i][6];
                            entity = this.tanks[i];
                            entity[2] += this.tanks[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            this.tanks[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }
                        break;
                    // Direction 1 moves left-up and uses walk frames 4 and 5; a tank or object
                    // ahead flips it to 0.
                    case 1:
                        for(int j = 0; j < this.tankCount; ++j) {
                            if(i != j && this.tanks[j][0] == 1 &&
                                    intersects(this.tanks[i][1], this.tanks[i][2], 0, 36, this.tanks[j][1], this.tanks[j][2], 40, 30)) {
                                this.tanks[i][4] = 0;
                            }

                            if(intersects(this.tanks[i][1], this.tanks[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.tanks[i][6] = 0;
                            } else {
                                switch(this.tanks[i][3]) {
                                    case 20:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 21:
                                        this.tanks[i][6] = 1;
                                        break;
                                    case 22:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 23:
                                        this.tanks[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.objectCount; ++k) {
                                if(this.objects[k][0] == 1 &&
                                        inRangeRight(this.tanks[i][1], this.tanks[i][2], this.objects[k][2] + spriteRects[this.objects[k][1]][2][0], this.objects[k][3] + spriteRects[this.objects[k][1]][2][1], spriteRects[this.objects[k][1]][2][2], spriteRects[this.objects[k][1]][2][3])) {
                                    this.tanks[i][4] = 0;
                                }
                            }
                        }

                        if(this.tanks[i][3] == 20) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank2Images[4 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 21) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank3Images[4 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 24) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            graphics.drawImage(this.tank6Images[4], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 23) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank5Images[4 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 22) {
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank4Images[4 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        this.attackType = 1;
                        this.effectX = this.tanks[i][1] - 44;
                        this.effectY = this.tanks[i][2] - 13;
                        if(isWalkable(this.tanks[i][1] - 16, this.tanks[i][2] - 8)) {
                            int[] entity = this.tanks[i];
                            entity[1] -= 2 * this.tanks[i][6];
                            entity = this.tanks[i];
                            entity[2] -= this.tanks[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            this.tanks[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }
                        break;
                    // Direction 2 moves right-up and uses walk frames 6 and 7; a tank or object
                    // ahead flips it to 3.
                    case 2:
                        for(int j = 0; j < this.tankCount; ++j) {
                            if(i != j && this.tanks[j][0] == 1 &&
                                    intersects(this.tanks[i][1], this.tanks[i][2], 40, 0, this.tanks[j][1], this.tanks[j][2], 40, 30)) {
                                this.tanks[i][4] = 3;
                            }

                            if(intersects(this.tanks[i][1], this.tanks[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.tanks[i][6] = 0;
                            } else {
                                switch(this.tanks[i][3]) {
                                    case 20:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 21:
                                        this.tanks[i][6] = 1;
                                        break;
                                    case 22:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 23:
                                        this.tanks[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.objectCount; ++k) {
                                if(this.objects[k][0] == 1 &&
                                        inRangeLeft(this.tanks[i][1] + this.tankSizes[this.tanks[i][3] - 20][0], this.tanks[i][2], this.objects[k][2] + spriteRects[this.objects[k][1]][0][0] + spriteRects[this.objects[k][1]][0][2], this.objects[k][3] + spriteRects[this.objects[k][1]][0][1] + spriteRects[this.objects[k][1]][0][3], spriteRects[this.objects[k][1]][0][2], spriteRects[this.objects[k][1]][0][3])) {
                                    this.tanks[i][4] = 3;
                                }
                            }
                        }

                        if(this.tanks[i][3] == 20) {   //right draw archer
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank2Images[6 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 21) {  //right draw explosive
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank3Images[6 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 24) {  //right draw enemy
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            graphics.drawImage(this.tank6Images[6], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 23) {  //right draw knight
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank5Images[6 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 22) {  //right draw archer2
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank4Images[6 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        this.attackType = 2;
                        this.effectX = this.tanks[i][1] - 7;
                        this.effectY = this.tanks[i][2] - 10;
                        if(isWalkable(this.tanks[i][1] + 16, this.tanks[i][2] - 8)) {
                            int[] entity = this.tanks[i];
                            entity[1] += 2 * this.tanks[i][6];
                            entity = this.tanks[i];
                            entity[2] -= this.tanks[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            this.tanks[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }
                        break;
                    // Direction 3 moves left-down and uses walk frames 0 and 1; a tank ahead flips
                    // it to 2, and so does an object whose [5] is 0.
                    case 3:
                        for(int j = 0; j < this.tankCount; ++j) {
                            if(i != j && this.tanks[j][0] == 1 &&
                                    intersects(this.tanks[i][1], this.tanks[i][2] + 30, 40, 0, this.tanks[j][1], this.tanks[j][2], 40, 30)) {
                                this.tanks[i][4] = 2;
                            }

                            if(intersects(this.tanks[i][1], this.tanks[i][2], 30, 20, this.centerX, this.centerY, 40, 30)) {
                                this.tanks[i][6] = 0;
                            } else {
                                switch(this.tanks[i][3]) {
                                    case 20:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 21:
                                        this.tanks[i][6] = 1;
                                        break;
                                    case 22:
                                        this.tanks[i][6] = 2;
                                        break;
                                    case 23:
                                        this.tanks[i][6] = 1;
                                    default:
                                }
                            }

                            for(int k = 0; k < this.objectCount; ++k) {
                                if(this.objects[k][0] == 1 &&
                                        intersects(this.tanks[i][1], this.tanks[i][2], 40, 30, this.objects[k][2] + spriteRects[this.objects[k][1]][1][0], this.objects[k][3] + spriteRects[this.objects[k][1]][1][1], spriteRects[this.objects[k][1]][1][2], spriteRects[this.objects[k][1]][1][3]) && this.objects[k][5] == 0) {
                                    this.tanks[i][4] = 2;
                                }
                            }
                        }

                        if(this.tanks[i][3] == 20) {   //down draw archer
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank2Images[0 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 21) {  //down draw explosive
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank3Images[0 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 24) {  //draw normal enemy
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.setColor(0, 255, 0);
                            graphics.drawImage(this.tank6Images[0], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 22) {  //down draw archer2
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank4Images[0 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        if(this.tanks[i][3] == 23) {  //down draw knight
                            graphics.setClip(0, 0, screenWidth, screenHeight);
                            graphics.drawImage(this.tank5Images[0 + this.animFrame], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                            graphics.setColor(0, 255, 0);
                            graphics.drawRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                            graphics.fillRect(this.tanks[i][1] - 32, this.tanks[i][2] - 10, this.tanks[i][5], 1);
                        }

                        this.attackType = 3;
                        this.effectX = this.tanks[i][1] - 40;
                        this.effectY = this.tanks[i][2] + 7;
                        if(isWalkable(this.tanks[i][1] - 16, this.tanks[i][2] + 8)) {
                            int[] entity = this.tanks[i];
                            entity[1] -= 2 * this.tanks[i][6];
                            entity = this.tanks[i];
                            entity[2] += this.tanks[i][6];
                            this.blocked = false;
                        } else {
                            this.blocked = true;
                            this.tanks[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }
                    default:
                }

                if(!this.blocked) {  //if not blocked
                    // combo counts unblocked updates across all tanks. The update that finds it at
                    // 25 re-randomises this tank's direction and resets the count.
                    if(this.tanks[i][0] == 1 && this.combo++ == 25) {
                        this.tanks[i][4] = Math.abs(this.random.nextInt()) % 4;
                        this.combo = 0;
                    }

                    if(this.tanks[i][0] == 1) {
                        // Each pass adds 2 before the test, or 3 once past 30. The 8th pass makes
                        // aiTimer 15 and picks a random direction. The 16th reaches 31, steers
                        // this tank toward the player and restarts the timer at 0.
                        if(++this.aiTimer == 15) {
                            this.tanks[i][4] = Math.abs(this.random.nextInt()) % 4;
                        }

                        if(this.aiTimer++ > 30 && this.aiTimer++ <= 35) {
                            // Steering by quadrant: right of and above the player gives 3, left
                            // and above gives 0, left and below gives 2, right and below gives 1.
                            // Equal coordinates change nothing.
                            if(this.tanks[i][1] > this.centerX && this.tanks[i][2] < this.centerY) {
                                this.tanks[i][4] = 3;
                            }

                            if(this.tanks[i][1] < this.centerX && this.tanks[i][2] < this.centerY) {
                                this.tanks[i][4] = 0;
                            }

                            if(this.tanks[i][1] < this.centerX && this.tanks[i][2] > this.centerY) {
                                this.tanks[i][4] = 2;
                            }

                            if(this.tanks[i][1] > this.centerX && this.tanks[i][2] > this.centerY) {
                                this.tanks[i][4] = 1;
                            }

                            this.aiTimer = 0;
                        }
                    }
                }

                // animTimer is shared. The tank updated when it becomes 1 fires; it counts to 20,
                // and the next call sets it to 0 without firing, so one shot goes out every 21
                // tank updates.
                if(this.animTimer < 20) {
                    ++this.animTimer;
                    if(this.animTimer == 1) {
                        if(this.tanks[i][3] == 20) {
                            // Types 20, 22 and 23 fire one power-0 bullet (10 damage) and draw an
                            // attack frame for their current direction. Type 21 fires a power-1
                            // bullet (20 damage).
                            this.addProjectile(0, this.effectX, this.effectY, 1, this.attackType);

                            switch(this.tanks[i][4]) {
                                case 0:
                                    // Attack frames sit at indexes 8..11. The order for direction
                                    // 0..3 is 8, 10, 9, 11 for type 20, but 9, 10, 11, 8 for types
                                    // 22 and 23.
                                    graphics.drawImage(this.tank2Images[8], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 1:
                                    graphics.drawImage(this.tank2Images[10], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 2:
                                    graphics.drawImage(this.tank2Images[9], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 3:
                                    graphics.drawImage(this.tank2Images[11], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                default:
                            }
                        } else if(this.tanks[i][3] == 22) {//archer2

                            this.addProjectile(0, this.effectX, this.effectY, 1, this.attackType);
                            switch(this.tanks[i][4]) {
                                case 0:
                                    graphics.drawImage(this.tank4Images[9], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 1:
                                    graphics.drawImage(this.tank4Images[10], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 2:
                                    graphics.drawImage(this.tank4Images[11], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 3:
                                    graphics.drawImage(this.tank4Images[8], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                default:
                            }
                        } else if(this.tanks[i][3] == 23) {//knight
                            this.addProjectile(0, this.effectX, this.effectY, 1, this.attackType);
                            switch(this.tanks[i][4]) {
                                case 0:
                                    graphics.drawImage(this.tank5Images[9], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 1:
                                    graphics.drawImage(this.tank5Images[10], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 2:
                                    graphics.drawImage(this.tank5Images[11], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                    break;
                                case 3:
                                    graphics.drawImage(this.tank5Images[8], this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 0);
                                default:
                            }
                        } else if(this.tanks[i][3] == 21) {//explosive
                            this.addProjectile(1, this.effectX, this.effectY, 1, this.attackType);
                        }

                        // Type 24 fires only while on screen. It aims at the player's quadrant and
                        // queues four power-1 bullets a few pixels apart, fewer if the ten bullet
                        // slots run out.
                        if(this.tanks[i][3] == 24 &&
                                this.tanks[i][1] < screenWidth && this.tanks[i][1] > 0 &&
                                this.tanks[i][2] > 0 && this.tanks[i][2] < screenHeight) {
                            if(this.tanks[i][1] < this.centerX && this.tanks[i][2] < this.centerY) {
                                this.tanks[i][4] = 0;
                            } else if(this.tanks[i][1] < this.centerX && this.tanks[i][2] > this.centerY) {
                                this.tanks[i][4] = 2;
                            } else if(this.tanks[i][1] > this.centerX && this.tanks[i][2] > this.centerY) {
                                this.tanks[i][4] = 1;
                            } else if(this.tanks[i][1] > this.centerX && this.tanks[i][2] < this.centerY) {
                                this.tanks[i][4] = 3;
                            }

                            switch(this.tanks[i][4]) {
                                case 0:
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

                // playerShell is the bullet: [0] active, [2] x, [3] y, [4] kind. Its 6x7 box is
                // tested against a 30x25 box at the sprite's drawn origin.
                if(this.playerShell[0] == 1 &&
                        intersects(this.playerShell[2], this.playerShell[3], 6, 7, this.tanks[i][1] - 32 - 10, this.tanks[i][2] - 10, 30, 25)) {
                    this.tanks[i][7] = 2;
                    this.playerShell[0] = 0;
                    // A burst takes 1 health; a cannon shell takes 5 and one ammo. For type 20,
                    // starting at 10, that is ten bursts or two shells. [7] = 2 lets paintGame
                    // start the blast once health is 0 or below.
                    if(this.playerShell[4] == 0) {
                        int[] entity = this.tanks[i];
                        --entity[5];
                    } else if(this.playerShell[4] == 1) {
                        --this.ammo;
                        int[] entity = this.tanks[i];
                        entity[5] -= 5;
                        // paintCount % 4 picks hitImages[0] for 0–1 and hitImages[1] for 2–3.
                        // Anchor 36 is BOTTOM|LEFT, placed 15 px inside the sprite's origin.
                        if(this.paintCount % 4 < 2) {
                            graphics.drawImage(this.hitImages[0], this.tanks[i][1] - 32 - 10 + 15, this.tanks[i][2] - 10 + 15, 36);
                        } else if(this.paintCount % 4 < 4) {
                            graphics.drawImage(this.hitImages[1], this.tanks[i][1] - 32 - 10 + 15, this.tanks[i][2] - 10 + 15, 36);
                        }
                    }
                }
            }
        }

    }

    /**
     * Queues a shot. power goes to [4], width and height carry the start x and y, type picks the
     * store (0 for playerShell, 1 for bullets), and speed is stored as the direction in [5]. Other
     * type values do nothing.
     */
    private void addProjectile(int power, int width, int height, int type, int speed) {
        if (type == 0) {
            // a single slot is used for type 0
            if (type == 0 && playerShell[0] == 0) {
                playerShell[0] = 1; // in use
                playerShell[1] = type; // type
                playerShell[2] = width;
                playerShell[3] = height;
                playerShell[4] = power;
                playerShell[5] = speed;
            }

            return;
        }

        if (type == 1) {
            // Takes the first free row among bulletSlots; when all are in use the request is
            // dropped silently.
            for (int i = 0; i < bulletSlots; i++) {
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
     * Inclusive box test, so touching edges count: (0, 0, 10, 10) and (10, 5, 4, 4) intersect
     * because 0 + 10 >= 10. A 0 by 0 box acts as a point.
     */
    private static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 + w1 >= x2 && x1 <= x2 + w2 && y1 <= y2 + h2 && y1 + h1 >= y2;
    }

    /**
     * Every vertical position below is offset by layoutOffsetY + 112, so the lower HUD moves down
     * as layoutOffsetY grows.
     */
    private void drawHud(Graphics g) {
        // update clip to the whole screen
        g.setClip(0, 0, screenWidth, screenHeight);
        // draw the icon at the top left
        g.drawImage(hudIconImage, 10, 10, 0);
        g.setColor(251, 248, 5);
        // Targets left, drawn in digit glyphs at the top left.
        drawText(g, 1, "" + targetsLeft, 22, 12);
        g.drawImage(hudPanelImage, 0, 160 - 2 + layoutOffsetY + 112, 0);
        g.setColor(0, 255, 0);
        // Radar cross: with layoutOffsetY 0, a horizontal line at y 295 and a vertical one at x
        // 151.
        g.drawLine(131, 183 + layoutOffsetY + 112, 172, 183 + layoutOffsetY + 112);
        g.drawLine(151, 164 + layoutOffsetY + 112, 151, 203 + layoutOffsetY + 112);
        for (int i = 0; i < tankCount; i++) {
            if (tanks[i][0] == 1) {
                g.setColor(255, 0, 0);
                // Each live tank is a 4 px red dot at (145 + x / 15, 292 + y / 15); a tank at
                // (300, 150) shows at (165, 302). These positions ignore layoutOffsetY.
                g.drawArc(160 + tanks[i][1] / 15 - 15, 160 + tanks[i][2] / 15 + 20 + 112, 4, 4, 0, 360);
                g.fillArc(160 + tanks[i][1] / 15 - 15, 160 + tanks[i][2] / 15 + 20 + 112, 4, 4, 0, 360);
            }
        }
        g.setFont(textFont);
        g.setColor(251, 248, 5);
        // draw the lives
        drawText(g, 1, lives + "", 7, 194 + layoutOffsetY + 112);
        // draw the ammo amount
        drawText(g, 1, ammo + "", 47, 194 + layoutOffsetY + 112);
        // draw the air strikes left
        drawText(g, 1, airStrikes + "", 27, 195 + layoutOffsetY + 112);
        // draw the bar
        int barX = 70;
        int barY = 184 + layoutOffsetY + 112;
        // Clipping to barWidth shows that much of the bar image from x 70, which is 52 px at full
        // health.
        g.setClip(barX, barY, barWidth, 5);
        g.drawImage(bloodImage, barX, barY, 0);
    }

    /**
     * Mission-failed screen. Only the right soft key acts: it drops the gameplay images and
     * returns to the title.
     */
    private void drawFailScreen(Graphics g) {
        if (backgroundImage == null) {
            try {
                backgroundImage = Image.createImage("/background.png");
            } catch (Exception e) {
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(backgroundImage, 0, 0, 0);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("\u4efb\u52a1\u5931\u8d25", 67, 45 + layoutOffsetY, 0);

        g.drawString("\u9000\u51fa", screenWidth - 60, screenHeight - 40, 0);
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
     * Picks new jitter and advances animTick through 1..32, resetting at 32. Every range draws the
     * same blast pair.
     */
    private void drawBlastSequence(Graphics graphics) {
        blastOffsetX = Math.abs(random.nextInt()) % 3;
        blastOffsetY = Math.abs(random.nextInt()) % 3;
        animTick++;
        if (animTick <= 8) {
            drawBlasts(graphics);
            return;
        }
        if (animTick <= 16) {
            drawBlasts(graphics);
            return;
        }
        if (animTick <= 24) {
            drawBlasts(graphics);
            return;
        }
        if (animTick <= 28) {
            drawBlasts(graphics);
            return;
        }
        if (animTick <= 32) {
            drawBlasts(graphics);
            if (animTick == 32) {
                animTick = 0;
            }
        }
    }

    // draw the two side blasts, frame chosen by paintCount
    private void drawBlasts(Graphics g) {
        g.drawImage(blastImages[0], planX - 43 - blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
        // paintCount % 5 picks one of five frames in blastImages; a negative paintCount gives a
        // negative remainder, matches no branch, and only the first sprite is drawn.
        if (paintCount % 5 == 0) {
            g.drawImage(blastImages[0], planX + 43 + blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(blastImages[0], planX - 43 - blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (paintCount % 5 == 1) {
            g.drawImage(blastImages[1], planX + 43 + blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(blastImages[1], planX - 43 - blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (paintCount % 5 == 2) {
            g.drawImage(blastImages[2], planX + 43 + blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(blastImages[2], planX - 43 - blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (paintCount % 5 == 3) {
            g.drawImage(blastImages[3], planX + 43 + blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(blastImages[3], planX - 43 - blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
        } else if (paintCount % 5 == 4) {
            g.drawImage(blastImages[4], planX + 43 + blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(blastImages[4], planX - 43 - blastOffsetX * 10, planY + blastOffsetY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Loads gameplay images in three try blocks. A failure skips only the rest of its block and
     * prints a marker; the other blocks still run. The tile sheet is reloaded only when it or the
     * background is missing.
     */
    private void loadImages() {
        if (backgroundImage == null || mapImage == null) {
            try {
                mapImage = Image.createImage("/map0.png");
            } catch (Exception e) {
                System.out.println("erro1");
            }
            // Title images are dropped here, so drawTitleMenu reloads its set next time because
            // titleImage is null.
            titleImage = null;
            overlayImage = null;

        }
        try {
            // load tank animation frames
            for (int i = 0; i < 12; i++) {
                playerImages[i] = Image.createImage("/tank/tank1/tank1_" + (i + 1) + ".png");
            }
            for (int i = 0; i < 12; i++) {
                tank2Images[i] = Image.createImage("/tank/tank2/tank2_" + (i + 1) + ".png");
                tank3Images[i] = Image.createImage("/tank/tank3/tank3_" + (i + 1) + ".png");
                tank4Images[i] = Image.createImage("/tank/tank4/tank4_" + (i + 1) + ".png");
                tank5Images[i] = Image.createImage("/tank/tank5/tank5_" + (i + 1) + ".png");
            }
            for (int i = 0; i < 8; i++) {
                tank6Images[i] = Image.createImage("/tank/tank6/tank6_" + (i + 1) + ".png");
            }
            bloodImage = Image.createImage("/blood.png");
            goalImages[0] = Image.createImage("/go1.png");
            goalImages[1] = Image.createImage("/go2.png");
            goalImages[2] = Image.createImage("/go3.png");
            goalImages[3] = Image.createImage("/go4.png");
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

            pondImage = Image.createImage("/shuitang.png");
            for (int i = 0; i < 5; i++) {
                bombEnemyImages[i] = Image.createImage("/bomb_enemy_" + i + ".png");
            }
            hitEffectImages[0] = Image.createImage("/1.png");
            hitEffectImages[1] = Image.createImage("/2.png");
            hitEffectImages[2] = Image.createImage("/3.png");
            hitEffectImages[3] = Image.createImage("/4.png");
            backgroundImage = Image.createImage("/background.png");
            digitImage = Image.createImage("/num.png");
        } catch (Exception e) {
            System.out.println("erro2");
        }
        try {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 3; j++) {
                    buildingImages[i][j] = Image.createImage("/building/b_" + i + "_" + j + ".png");
                }
            }

            // The outer index is not used; only row 0 of treeImages is filled, with two frames.
            for (int i = 0; i <= 0; i++) {
                for (int j = 0; j < 2; j++) {
                    treeImages[0][j] = Image.createImage("/tree/tree_" + 0 + "_" + j + ".png");
                }
            }
            stoneImages[0] = Image.createImage("/Stone/Stone1.png");
            wallImages[0] = Image.createImage("/wall/wall_1.png");
            wallImages[1] = Image.createImage("/wall/wall_2.png");
            for (int i = 0; i < 4; i++) {
                wallBombImages[i] = Image.createImage("/wallbomb" + i + ".png");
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

        // Clearing titleImage makes drawTitleMenu reload its assets on the next visit to the
        // title.
        titleImage = null;


        try {
            for (int i = 0; i < playerImages.length; i++)
                playerImages[i] = null;
            for (int i = 0; i < tank2Images.length; i++)
                tank2Images[i] = null;
            for (int i = 0; i < tank3Images.length; i++)
                tank3Images[i] = null;
            for (int i = 0; i < tank4Images.length; i++)
                tank4Images[i] = null;
            for (int i = 0; i < tank5Images.length; i++)
                tank5Images[i] = null;
            for (int i = 0; i < tank6Images.length; i++)
                tank6Images[i] = null;
            for (int i = 0; i < goalImages.length; i++)
                goalImages[i] = null;
            for (int i = 0; i < wallBombImages.length; i++)
                wallBombImages[i] = null;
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
            for (int i = 0; i < treeImages.length; i++) {
                for (int j = 0; j < treeImages[i].length; j++) {
                    treeImages[i][j] = null;
                }
            }
        } catch (Exception e) {
        }

        // Images loaded on the title screen stay loaded, as do the background, digits, stones and
        // walls.
        bloodImage = null;

        pondImage = null;

        System.gc();

    }

    /**
     * Moves to the next map and resets the level state. On reaching map 3 the victory screen
     * shows, and its continue key calls this again, moving on to map 4. From map 6 on, only the
     * final victory screen is shown.
     */
    private void advanceLevel(int percent) {
        if (mapNumber < 6) {
            mapNumber++;
            loadMap(mapNumber);
            resetLevelSettings();
            state = 2;
            subState = 0;
            if (mapNumber == 3) {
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
     * True when the point lies in a slanted band left of baseX. Horizontally it spans baseX -
     * range - 4 to baseX; vertically it is the 30 px above a line that rises height pixels over
     * range pixels away from baseX. A range of 0 divides by zero once the horizontal tests pass.
     */
    private static boolean inRangeLeft(int targetX, int targetY, int baseX, int baseY, int range, int height) {
        return targetX <= baseX && targetX >= baseX - range - 4
                && targetY <= baseY - (baseX - targetX) * height / range
                && targetY >= baseY - (baseX - targetX) * height / range - 30;
    }

    /**
     * Mirror of inRangeLeft with 15 px of slack on the right. For base (100, 200), range 40,
     * height 20 and target (120, 185), the line is at 200 - 20 * 20 / 40 = 190 and the band spans
     * 160..190, so the result is true.
     */
    private static boolean inRangeRight(int targetX, int targetY, int baseX, int baseY, int range, int height) {
        return targetX >= baseX && targetX <= baseX + range + 15
                && targetY <= baseY - (targetX - baseX) * height / range
                && targetY >= baseY - (targetX - baseX) * height / range - 30;
    }

    // reset the settings for the current level and clear the tank and object arrays
    private void resetLevelSettings() {
        // Step 3 matches no branch, so only the tank and object arrays are cleared and the earlier
        // settings carry over; facing and facingFrame are set only for step 0 or below.
        if (mapNumber <= 0) {
            playerSpeed = 2;
            // Map 0 starts the camera at (440, 300) and maps 1, 5 and 6 at (315, 300); only map 4
            // also recentres the player.
            cameraX = 440;
            cameraY = 300;
            scoreA = 0;
            tileRow = 0;
            tileColumn = 0;
            targetsLeft = 5;
            facing = 1;
            facingFrame = 4;
        } else if (mapNumber == 1) {
            playerSpeed = 2;
            cameraX = 315;
            cameraY = 300;
            scoreA = 0;
            tileRow = 0;
            tileColumn = 0;
            targetsLeft = 5;
        } else if (mapNumber == 2) {
            playerSpeed = 2;
            cameraX = 460;
            cameraY = 0;
            scoreA = 0;
            tileRow = 0;
            tileColumn = 0;
            targetsLeft = 5;
        } else if (mapNumber == 4) {
            playerSpeed = 2;
            centerY = 120;
            centerX = 125;
            cameraX = 415;
            cameraY = 300;
            scoreA = 0;
            tileRow = 0;
            tileColumn = 0;
            targetsLeft = 5;
        } else if (mapNumber == 5) {
            playerSpeed = 2;
            cameraX = 315;
            cameraY = 300;
            scoreA = 0;
            tileRow = 0;
            tileColumn = 0;
            targetsLeft = 5;
        } else if (mapNumber == 6) {
            playerSpeed = 2;
            cameraX = 315;
            cameraY = 300;
            scoreA = 0;
            tileRow = 0;
            tileColumn = 0;
            targetsLeft = 5;
        }
        // Clearing column 0 marks each object and tank as inactive without reallocating the
        // arrays.
        for (int i = 0; i < objectCount; i++) {
            objects[i][0] = 0;
        }
        for (int i = 0; i < tankCount; i++) {
            tanks[i][0] = 0;
        }
    }

    /**
     * Draws each character of letters from the digit strip, starting at x and y,
     * advancing glyphWidth pixels per character; the time argument is not read.
     */
    private void drawText(Graphics g, int time, String letters, int x, int y) {
        for (int i = 0; i < letters.length(); i++) {
            String ch = letters.substring(i, i + 1);
            // For a one-character string, hashCode is its char value, so j - 16 is the char minus
            // 48: '0' is glyph 0 and '5' glyph 5. The strip is shifted so that glyph falls inside
            // the clip; '5' at x 22 draws the strip at 22 - 35 = -13.
            int j = (ch.hashCode() - 32);
            // glyphs sit side by side in the digit strip; clip to one glyph
            g.setClip(x + i * glyphWidth, y, glyphWidth, digitImage.getHeight());
            g.drawImage(digitImage, (x + i * glyphWidth) - (j - 16) * glyphWidth, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
}
