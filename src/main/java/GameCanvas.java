import java.io.IOException;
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

public final class GameCanvas extends Canvas implements Runnable {
   private Random random = new Random();
   public static int screenWidth = 0;
   public static int screenHeight = 0;
   private static boolean loaded;
   private int tickA;
   private int tickB = 0;
   private Image logoImage;
   private Image backgroundImage;
   private Image backgroundImage2;
   
   private Image[] playerImages = new Image[12];
   
   private Image[] enemyImages = new Image[8];
   private Image[] bombEnemyImages = new Image[5];
   private Image backgroundImage3;
   private Image cursorImage;
   private Image background;
   
   private Image[] enemyFrames = new Image[5];
   private Image[] bulletImages = new Image[4];
   
   private Image[] enemyFrames2 = new Image[12];
   
   private Image[] knightImages = new Image[12];
   private short keyState = 0;
   private short mapHeight = 0;
   private byte[][] groundTiles = (byte[][])null;
   private byte[][] collisionMap2 = (byte[][])null;
   private byte[][] attributeTiles = (byte[][])null;
   private Image[][] buildingImages = new Image[7][3];
   private long elapsedTime = 0L;
   private int state = 0;
   private int subState = 0;
   private int lastKey = 0;
   private int lives = 3;
   private int ammo = 50;
   private boolean isPaused = false;
   private int kills = 0;
   private int pendingExit;
   private String introText = "游戏简介:\n  游戏为大型坦克游\n戏，背景多变，画\n面精美，玩家在游戏里\n不仅需要打敌方坦克来\n获取物品，还需要完\n成指定任务才能过关,\n这就极大的考验玩家的\n操作熟练度。\n时代背景为二战时期,\n盟军坦克全力向敌坦克\n发动进攻。游戏中，铁\n甲坦克时守时攻，各种\n地形不断变化，每一关\n都给予玩家不同的享受。\n\n操作说明：\n1.方向键上下左右\n数字键2468：\n控制菜单选项/控制\n坦克行走\n2.左软键：系统菜单.\n中键或数字键5：\n发射炮弹.\n0键机枪开火\n1键空中轰炸 ";
   private String aboutText = "关于\n发行：示例发行\n客服电话：\n000-00000000\n客服信箱：\nservice@publisher.example";
   private String[] mainMenuItems = new String[]{"开始游戏", "游戏设置", "游戏帮助", "关于游戏", "退出游戏"};
   private String[] missionTexts = new String[]{"新任务:\n迅速消灭\n本区敌军\n坦克并突\n破此地区\n......\n.....\n", " 请务必在大部队\n到达前摧毁敌军的坦克营................................................."};
   private String[] victoryTexts = new String[]{"恭喜你顺利完\n成任务,在\n下个春季来临\n之前结束战斗", "恭喜你顺利完\n成任务我们\n会再联络你\n到时你将会接\n到新的任务"};
   private byte currentMenu;
   private int menuOffset;
   private boolean isChannelOpen;
   private int timeLimit = 500;
   private int currentPage;
   private boolean isGameOver;
   private boolean canRetry;
   private boolean exitConfirmed;
   private String channelId;
   private String firstCode;
   private String openSmsText;
   private String helpText;
   private String lifeSmsText;
   private String bulletSmsText;
   private String gameUrl;
   private String footerText;
   private int menuTimer;
   private int unitHeight;
   private ActionItem firstMenu;
   private ActionItem helpMenu;
   private ActionItem lifeButton;
   private ActionItem aboutMenu;
   private int level;
   private Image[] hudImages;
   private boolean musicOn;
   private Player musicPlayer;
   /**
    * The alpha of 117 out of 255 makes the overlay roughly 46% opaque.
    */
   private static int alphaChannel = 117;
   private static int redChannel = 24;
   private static int greenChannel = 24;
   private static int blueChannel = 100;
   // ARGB colour of the translucent overlay drawn over the SMS dialog background
   private static int packedColor = (alphaChannel << 24) + (redChannel << 16) + (greenChannel << 8) + blueChannel;
   public static int fadeLevel;
   /**
    * Font.getFont(64, 0, 8) is FACE_PROPORTIONAL, STYLE_PLAIN, SIZE_SMALL. Line spacing in
    * drawSmsDialog and scrollMenu uses this same font's height, so all three must stay consistent.
    */
   private static Font textFont = Font.getFont(64, 0, 8);
   private Image overlayImage;
   private int animTick2;
   private static int scrollOffset;
   private static int lineCount;
   private int inputFlags;
   private MessageConnection smsConnection = null;
   private String connectionInfo = "";
   private String[] menuItems;
   private String footerText2;
   private String keyCodeB;
   private String keyCodeC;
   private String defeatTitle;
   private String confirmText;
   private String cancelText;
   private String bulletOrderCode;
   private String backText;
   private String keyCodeI;
   private String exitLabel;
   private String aboutLabel;
   private static boolean extendedPromo = false;
   private int saveSlot = 0;
   private long frameStartTime;
   private long frameSleepMs = 0L;
   private int counter;
   private static int dirFlags = 0;
   private static int actionKeys = 0;
   private static int actionFlags = 0;
   private static int itemFlags = 0;
   private int chargeLevel = 0;
   private byte hurtFlag = 0;
   private int blinkCounter;
   private int offsetY;
   private int introStep;
   private int horizonY = -70;
   private Image[] explosionImages = new Image[2];
   private Image[] item2Images = new Image[2];
   private Image[] fireImages = new Image[2];
   private Image[] bombImages = new Image[2];
   private byte menuFlag = 0;
   private String[] pauseMenuItems = new String[]{"返回游戏", "游戏设置", "游戏帮助", "回主菜单"};
   private int sparkCount = 0;
   private int groundLevel = 90;
   private Image mapImage;
   private byte[] keyStates = new byte[3];
   private int playerSpeed = 2;
   private int cameraX = 480;
   private int cameraY = 300;
   private int scoreA = 0;
   private int scoreB = 0;
   private int scoreC = 0;
   private int centerX = 125;
   private int centerY = 120;
   private byte animToggle = 0;
   private int bulletCount;
   private int cursorY;
   private int barWidth = 52;
   private int barWidth2 = 100;
   private boolean hitFlag = false;
   private int attackPower = 3;
   private int[][][] spriteRects = new int[][][]{{{15, 2, 34, 28}, {30, 0, 40, 0}, {42, 28, 25, 10}, {18, 0, 70, 0}}, {{0, 8, 31, 18}, {3, 0, 60, 0}, {31, 25, 3, 3}, {3, 0, 43, 0}}, {{0, 4, 8, 5}, {0, 0, 22, 0}, {20, 8, 3, 2}, {0, 0, 22, 0}}, {{20, 20, 5, 10}, {25, 0, 25, 0}, {24, 18, 5, 2}, {20, 0, 35, 0}}, {{0, 6, 59, 30}, {30, 0, 83, 0}, {59, 36, 35, 15}, {20, 0, 82, 0}}, {{23, 0, 25, 22}, {20, 0, 76, 0}, {45, 22, 13, 3}, {0, 0, 86, -20}}, {{9, 14, 36, 20}, {40, 0, 30, 0}, {37, 39, 15, 15}, {13, 0, 59, 0}}, {{0, 8, 31, 18}, {3, 0, 60, 0}, {31, 25, 18, 10}, {3, 0, 43, 0}}, {{5, 11, 21, 11}, {25, 0, 30, 0}, {12, 28, 19, 9}, {0, 0, 55, -15}}, {{0, 37, 28, 24}, {51, 0, 37, 27}, {28, 61, 61, 32}, {0, 37, 51, 37}}, {{10, 10, 20, 15}, {30, 0, 20, 0}, {35, 25, 9, 6}, {0, 0, 53, -10}}, {{20, 14, 35, 33}, {45, 0, 70, 0}, {42, 47, 45, 30}, {11, 0, 104, 0}}, {{25, 2, 35, 35}, {20, 0, 83, 0}, {53, 55, 35, 32}, {0, 0, 103, -15}}, {{0, 12, 95, 62}, {30, 0, 166, 0}, {95, 62, 51, 33}, {0, 0, 166, -15}}, {{15, 0, 14, 10}, {15, 0, 25, 0}, {14, 13, 1, 1}, {0, 0, 25, -20}}, {{0, 10, 10, 10}, {0, 0, 10, 0}, {10, 0, 10, 10}, {0, 0, 0, 10}}, {{0, 8, 31, 18}, {3, 0, 60, 0}, {31, 25, 18, 10}, {3, 0, 43, 0}}, {{0, 10, 10, 10}, {0, 0, 10, 0}, {10, 0, 10, 10}, {0, 0, 0, 10}}, {{0, 10, 10, 10}, {0, 0, 10, 0}, {10, 0, 10, 10}, {0, 0, 0, 10}}};
   private int[][] attackOffsets = new int[][]{{30, 25}, {34, 26}, {37, 26}, {33, 25}, {28, 28}};
   private Image[][] effectImages = new Image[4][2];
   private int pointX;
   private int mapCols;
   private int explosionStep;
   private int entityCount;
   private int[][] collisionMap;
   private Image[] archerImages;
   private Image[] explosionImages2;
   private int animFrame;
   private int combo;
   private int aiTimer;
   private int attackType;
   private boolean blocked;
   private int aimAngle;
   private int aimSpeed;
   private int bulletCount2;
   private int[][] bullets;
   private int[] enemyState;
   private int animTimer;
   private int effectX;
   private int effectY;
   private int missileFrame;
   private int[][] enemyBounds;
   private int bossState;
   private Image bloodImage;
   private Image digitImage;
   private boolean introVisible;
   private Image introImage;
   private Image[] iconImages;
   private int animTick;
   private int cursor;
   private int bossExplosionStep;
   private int planX;
   private int planY;
   private int armorLevel;
   private int fuelLevel;
   private int ammoCount;
   private boolean isShielded;
   private Image[][] bossSprites;
   private Image[] bunkerImages;
   private Image[][] buildingSprites;
   private Image flagImage;
   private Image[] hitImages;
   private Image[] hitEffectImages;
   private Image[] coinImages;
   private Image[] itemImages;
   private Image[] bossImages;
   private int[] bossHealthTable;
   private int animFrame2;
   private int enemyCount;
   private int[][] enemies;
   private int bestScore;
   private int rewardIndex;




   /**
    * Reads the first byte of record 1 in the "lifenew" store as the saved value. If the store or
    * record is missing, the RecordStoreException lands in the catch and the result is 0. The byte
    * is sign-extended, so stored values above 127 come back negative.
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

   private void playMusic(String path) {
      // Any previous player is closed and released before a new one is created, so at most one
      // track plays at a time.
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

         // A loop count of -1 repeats the track indefinitely until the player is closed.
         this.musicPlayer.setLoopCount(-1);
         this.musicPlayer.start();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void stopMusic() {
      if(this.musicPlayer != null) {
         this.musicPlayer.close();
         this.musicPlayer = null;
      }

   }

   private void drawSmsDialog(Graphics g, int x, int y, int overlayWidth, int overlayHeight, Image backgroundImg, int width, int height, String[] lines, int current, int total) {
      ++this.animTick2;
      // The full-screen clip is set first so the background and overlay are not restricted by a
      // clip left over from an earlier draw.
      g.setClip(0, 0, width, height);
      // backgroundImg is a parameter, so loading it here does not cache it. A caller passing null
      // causes "/imgsms.png" to be reloaded on every frame.
      if(backgroundImg == null) {
         try {
            backgroundImg = Image.createImage("/imgsms.png");
         } catch (IOException e) {
            // no background image: a plain black one is drawn instead
         }
      }

      if(backgroundImg != null) {
         g.drawImage(backgroundImg, 0, 0, 0);
         // The translucent overlay covers only overlayWidth by overlayHeight, starting at the
         // top-left corner.
         ImageRenderer.fillTranslucentRect(g, packedColor, 0, 0, overlayWidth, overlayHeight);
      } else {
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, screenHeight);
      }

      // The text area is clipped 30 pixels above the bottom so scrolled lines cannot overdraw the
      // soft-key bar drawn below.
      g.setClip(0, 0, width, height - 30);
      g.setColor(-1);

      for(int line = 0; line < lines.length; ++line) {
         // Anchor 17 is HCENTER|TOP, so each line is centred on the screen. Lines start 10 pixels
         // down and are shifted by the shared scrollOffset, one font height apart.
         g.drawString(lines[line], width >> 1, 10 + scrollOffset + line * Font.getFont(64, 0, 8).getHeight(), 17);
      }

      g.setClip(0, 0, width, height);
      g.drawLine(0, height - 30, width, height - 30);
      g.drawString("收费短信" + " " + current + "/" + total, width >> 1, height - 25, 17);
      g.drawString("确定", 5, height - 25, 0);
      // Anchor 24 is RIGHT|TOP, so the right soft-key label ends 5 pixels from the right edge.
      g.drawString("返回", width - 5, height - 25, 24);
      this.overlayImage = null;
   }

   // Splits the text at the separator and wherever a line would get wider than maxWidth.
   private static String[] wrapText(String text, int maxWidth, Font font, char separator) {
      lineCount = 0;
      Vector lines = new Vector();
      int pos = 0;
      int length = text.length();

      while(pos < length) {
         ++lineCount;
         if(text.charAt(pos) == separator) {
            lines.addElement("");
            ++pos;
         } else {
            boolean broken = false;

            for(int n = 1; pos + n < length; ++n) {
               if(text.charAt(pos + n) == separator) {
                  lines.addElement(text.substring(pos, pos + n));
                  pos += n + 1;
                  broken = true;
                  break;
               }

               // Measures the n+1 characters from pos. If they overflow, the line stops before the
               // character that caused it, and that character starts the next line. A single
               // character wider than maxWidth is therefore never split further.
               if(font.charsWidth(text.toCharArray(), pos, n + 1) > maxWidth) {
                  lines.addElement(text.substring(pos, pos + n));
                  pos += n;
                  broken = true;
                  break;
               }
            }

            // No separator or overflow was found before the end, so the remaining text becomes the
            // last line and the loop ends. A one-character tail skips the inner loop and arrives
            // here.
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

   private void scrollMenu(int key) {
      // Key codes 1 or 16 scroll up and 6 or 32 scroll down. Any other code leaves scrollOffset
      // unchanged.
      boolean up = isSame(key, 1) || isSame(key, 16);
      boolean down = isSame(key, 6) || isSame(key, 32);
      if(up && scrollOffset < 0) {
         scrollOffset += Font.getFont(64, 0, 8).getHeight();
      }

      // Scrolling down stops once the text block's bottom has risen to half the screen height.
      // With 20 lines of height 16 on a 320-pixel screen, the limit is -(320 - 160) = -160, which
      // is ten steps. Scrolling up stops at 0, so scrollOffset stays within [limit, 0] when moved
      // one line at a time.
      if(down && scrollOffset > -(lineCount * Font.getFont(64, 0, 8).getHeight() - screenHeight / 2)) {
         scrollOffset -= Font.getFont(64, 0, 8).getHeight();
      }

   }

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

   // Opens an SMS connection and builds the message without sending it,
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
         // This local copy of the connection is not used afterwards.
         MessageConnection connection = this.smsConnection;
         // The segment count is stored shifted left by 10, so one segment gives 1024 and two give
         // 2048. A count of 0 stays 0.
         this.inputFlags = this.smsConnection.numberOfSegments(message);
         if(this.inputFlags > 0) {
            this.inputFlags <<= 10;
         }

         this.connectionInfo = this.smsConnection.toString();
      } catch (Throwable e) {
         success = false;
      }

      // The connection is closed on every path where it was opened. The method returns true only
      // if building the message succeeded and close did not throw. If Connector.open failed,
      // smsConnection is still null and the result is false.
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
      // Drops the last character, then shifts only ASCII digits and upper-case letters, wrapping
      // within each range. Digits 0–2 move up 7 and 3–9 move down 3, so '1' becomes '8' and '5'
      // becomes '2'. Letters A–C move up 23 and D–Z move down 3, so 'A' becomes 'X' and 'F'
      // becomes 'C'. All other bytes are copied unchanged. An empty input makes substring throw.
      byte[] source = (text = text.substring(0, text.length() - 1)).getBytes();
      byte[] shifted = new byte[source.length];

      for(int i = 0; i < source.length; ++i) {
         byte value;
         if((value = source[i]) >= 48 && value <= 57) {
            value = (byte)(value + (value <= 50?7:-3));
         } else if(value >= 65 && value <= 90) {
            value = (byte)(value + (value <= 67?23:-3));
         }

         shifted[i] = value;
      }

      return new String(shifted);
   }

   private static boolean hasSemicolon(String text) {
      for(int i = 0; i < text.length(); ++i) {
         // 59 is the character ';'.
         if(text.charAt(i) == 59) {
            System.out.println("有分号");
            return true;
         }
      }

      System.out.println("没有分号");
      return false;
   }

   private static boolean containsLetterX(String text) {
      for(int i = 0; i < text.length(); ++i) {
         // 88 is the character 'X'.
         if(text.charAt(i) == 88) {
            System.out.println("有X");
            return true;
         }
      }

      System.out.println("没有X");
      return false;
   }

   private static String removeFirstChar(String text) {
      // Throws if text is empty.
      text = text.substring(1);
      System.out.println("去掉X之后：" + text);
      return text;
   }




}
