import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {
  /** 随机数 */
  private Random random = new Random();

  /** 屏幕宽度. */
  public static int screenWidth;

  /** 屏幕高度. */
  public static int screenHeight;

  /** 主循环运行中. */
  private static boolean loaded;

  private int frameCounter;
  private int frameCounter2;

  // =============图象====================
  /** logo图像. */
  private Image logoImage;
  private Image backgroundImage;
  private Image backgroundImage2;
  private Image backgroundImage3;
  /** Cursor image. */
  private Image cursorImage;
  private Image background;
  private Image[] explosionImages = new Image[2];
  private Image[] item2Images = new Image[2];
  private Image[] fireImages = new Image[2];
  private Image[] bombImages = new Image[2];
  private Image[] enemyFrames = new Image[5];
  private Image[] bulletImages = new Image[4];

  private short keyState = 0;
  private long elapsedTime = 0;
  private int state = 0;
  private int subState = 0;
  private int lastKey = 0;

  private int lives = 3; // 生命
  private int ammo = 50; // 子弹
  private int kills = 0;
  private int pendingExit;

  private String aboutText =
	"关于\n" + "发行：示例游戏\n"
	+ "客服电话：\n" + "010-00000000\n" + "客服信箱：\n"
	+ "service@publisher.example";
  private String[] mainMenuItems = { "开始游戏", "游戏设置", "游戏帮助",
	"关于游戏", "退出游戏" };
  private boolean isGameOver;
  private boolean exitConfirmed;

  private String channelId;
  private String firstCode;

  private String gameUrl;
  private ActionItem firstMenu;
  private ActionItem helpMenu;
  private ActionItem lifeButton;
  private ActionItem aboutMenu;
  private int level;
  /** 加载的图像. */
  private Image[] hudImages;
  /** 音乐打开. */
  private boolean musicOn;

  private static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL,
	  Font.STYLE_PLAIN, Font.SIZE_SMALL);

  /** User input flags. */
  private int inputFlags;
  private String connectionInfo = "";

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
  private long frameSleepMs = 0;
  private static int dirFlags = 0;
  private static int actionKeys = 0;
  private static int actionFlags = 0;
  private static int itemFlags = 0;

  private int chargeLevel = 0;

  private byte hurtFlag = 0;
  private int blinkCounter;

  private int offsetY;

  private int introStep;

  /** 水平偏移. */
  private int horizonY = -70;

  private byte menuFlag = 0;
  private String[] pauseMenuItems = { "返回游戏", "游戏设置",
	"游戏帮助", "回主菜单" };

  private Image[][] effectImages = new Image[4][2];

  private int bossState;
  private Image[] hitImages;

  public final void run() {
	state = 3;
	state = 0;
	subState = 0;
	// The loop runs until loaded is cleared by an exit path. It then calls destroyApp on
	// DLG.instance, so every exit route must set loaded to false rather than return.
	while (loaded) {
	  // 退出
	  if (state == 110) {
		if (lastKey == -6) {
		  try {
			((MIDlet) DLG.instance).platformRequest(gameUrl);
		  } catch (Exception e2) {
		  }
		  pendingExit = 1;
		  loaded = false;
		}
		if (lastKey == -7) {
		  pendingExit = 1;
		  loaded = false;
		}
		// 8888 is the "no key" value used throughout, so each key press is handled once and does
		// not repeat on the next frame.
		lastKey = 8888;
	  }
	  if (state == 106) {
		if (lastKey == -7) {
		  musicOn = false;
		  stopMusic();
		  hudImages = null;
		  logoImage = null;

		  System.gc();
		  state = 1;
		  subState = 0;
		  hurtFlag = 0;
		}
		if (lastKey == -6) {
		  musicOn = true;
		  playMusic("/GM01.mid");
		  hudImages = null;
		  logoImage = null;

		  System.gc();
		  state = 1;
		  subState = 0;
		  hurtFlag = 0;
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
		  hurtFlag = 0;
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
		  menuFlag = 0;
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
	  if (state == 99) {
		scrollMenu(lastKey);
		if (lastKey == -6) {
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

		  // The loop starts from the item's current count and runs up to its total. Each pass
		  // needs sendSms to succeed, with inputFlags equal to 1024 and containsAt true, before it
		  // counts. It stops after one pass unless isGameOver is set.
		  for (int j = firstMenu.current; j < firstMenu.total; j++) {
			if (sendSms(firstCode, channelId)
				&& inputFlags == 1024
				&& containsAt(connectionInfo)) {
			  inputFlags = 0;
			  connectionInfo = "";
			  // With extendedPromo on, the first success only moves saveSlot from 0 to 1, and
			  // later sends use the keyCodeC codes. The item advances only on the sends after
			  // that.
			  if (extendedPromo
				  && saveSlot == 0)
				saveSlot = 1;
			  else if (firstMenu.advance()) {
				state = 103;
			  }
			} else state = 104;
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

		  for (int k = helpMenu.current; k < helpMenu.total; k++) {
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

		  for (int l = lifeButton.current; l < lifeButton.total; l++) {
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
				  // The store is deleted and recreated so that it always holds a single one-byte
				  // record. Level is cut to a byte, so values above 127 read back negative.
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

		  for (int i1 = aboutMenu.current; i1 < aboutMenu.total; i1++) {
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
				bossState += 2;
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
		// Frames are paced to about 80 ms: the time spent since the last frame start is
		// subtracted, and a frame that overran still sleeps 15 ms so the repaint thread gets time.
		// For example, a 30 ms frame sleeps 50 ms, and a 95 ms frame sleeps 15 ms.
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

  public final void hideNotify() {
	// When the canvas is hidden mid-game, subState 1 is forced, which this class uses for the
	// in-game menu state.
	if (state == 2) {
	  subState = 1;
	}
  }

  public final void keyPressed(int keyCode) {
	this.lastKey = keyCode;
	setKeyState(keyToAction(keyCode), true);
  }

  public final void keyReleased(int keyCode) {
	setKeyState(keyToAction(keyCode), false);
	lastKey = 8888;
  }

  // 将按键码转换为动作位标志，软键统一为 -6/-7/-5
  private int keyToAction(int keyCode) {
	// lastKey is rewritten here as well as in keyPressed. Soft keys from different handsets
	// (-21/-6/21 and -22/-7/22) are folded to -6 and -7, which the state handlers compare against.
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
		// Number keys mirror the directional bits (2=16, 4=4, 6=8, 8=32, 5=64), so the keypad and
		// the direction keys set the same flags.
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

  private void setKeyState(int action, boolean isPressed) {
	if (isPressed) {
	  // 方向键
	  if (action == 16 || action == 32
		  || action == 4 || action == 8) {
		dirFlags |= action;
		// On a direction press, lastKey becomes the action bit (16 or 32), not the raw key code.
		// That is why menus switch on 16 and 32 for up and down.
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
	  // 1024 is cleared from actionFlags as well as itemFlags, although only itemFlags sets it on
	  // press.
	  if (action == 256 || action == 1024 || action == 512)
		actionFlags &= ~action;
	  lastKey = 8888;
	}
  }

  private byte drawTextPage(Graphics graphics,
	  String text) {
	graphics.setClip(0, 0, screenWidth, screenHeight);
	graphics.setColor(0);
	graphics.fillRect(0, 0, screenWidth, screenHeight);
	graphics.setColor(255, 255, 255);
	int w = screenWidth - 1;
	int h = screenHeight - 1;
	int x = 0;
	int y = x;
	graphics.drawRect(x, y, w, h);

	graphics.drawRect(x, y, 2, 2);
	graphics.drawRect(w + x - 2, y, 2, 2);
	graphics.drawRect(x, h + y - 2, 2, 2);
	graphics.drawRect(w + x - 2, h + y - 2, 2, 2);
	graphics.setClip(0, 0, screenWidth, screenHeight);
	int maxLines = 16;
	int textX = 4;
	int textY = 2;
	int lineCount = 0;
	graphics.setFont(textFont);
	// 跳过已翻过的页（每页16行）
	int index;
	// Newlines are counted until chargeLevel full pages of 16 lines have been skipped. For
	// example, chargeLevel 2 starts drawing after the 32nd newline.
	for (index = 0; index < text.length()
		&& lineCount / 16 < chargeLevel; index++) {
	  if (text.charAt(index) == '\n')
		lineCount++;
	}
	if (index < text.length()) {
	  drawWrappedText(graphics, text, textX, textY, index, maxLines,
		  1000);
	} else {
	  // When the text runs out before the requested page, the page index is moved back so the next
	  // frame shows the last page that exists.
	  chargeLevel -= 1;
	}
	switch (lastKey) {
	  case -7:
		lastKey = 8888;
		// Returns 1 when the right soft key closes the page, and 0 otherwise.
		return 1;
	  case -6:
	  case 32:
	  case KEY_NUM5:
		// The page only moves forward while text remains after the current page start.
		if (index < text.length())
		  chargeLevel += 1;
		break;
	  case 16:
		if (chargeLevel > 0) {
		  chargeLevel -= 1;
		}
		break;
	}

	lastKey = 8888;
	graphics.setColor(255, 255, 255);
	graphics.drawString("返回", screenWidth - 45,
		screenHeight - 35, 20);
	return 0;
  }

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
	  // A row is flushed at a newline, when maxChars is reached, or at the last character, so
	  // trailing text without a newline is still drawn. Rows are 18 px apart.
	  if (column >= maxChars || text.charAt(startIndex) == '\n'
		  || startIndex >= text.length() - 1) {
		graphics.drawString(str, x, y + row * 18 + 2, 0);

		row++;
		column = 0;
		str = "";
	  }
	}
  }

  private void drawSplash(Graphics graphics) {
	switch (subState) {
	  case 0:
		// The first logo shows until elapsedTime. The second shows for 3000 ms past that, then the
		// game moves to the music prompt (state 106).
		if (System.currentTimeMillis() < elapsedTime) {
		  try {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			// The image is reloaded every frame while the logo is on screen.
			logoImage =
				Image.createImage("/logo1.png");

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
		  hurtFlag = 0;
		} catch (Exception ie) {
		}

	}
  }

  private void drawTitleMenu(Graphics graphics) {
	switch (subState) {
	  case 0:
		// Assets load once, the first time backgroundImage is null. Any exception skips every
		// image after it, because they all share one catch.
		if (this.backgroundImage == null) {
		  try {
			System.gc();
			this.backgroundImage =
				Image.createImage("/title.png");

			backgroundImage3 = Image.createImage(
				"/spanel222.png");
			backgroundImage2 =
				Image.createImage("/background.png");
			cursorImage =
				Image.createImage("/tk_main_1.png");
			background = Image.createImage("/tank_di.png");

			explosionImages[0] =
				Image.createImage("/item_3_0.png");

			explosionImages[1] =
				Image.createImage("/item_3_1.png");

			item2Images[0] =
				Image.createImage("/item_2_0.png");

			item2Images[1] =
				Image.createImage("/item_2_1.png");

			fireImages[0] =
				Image.createImage("/item_0_0.png");

			fireImages[1] =
				Image.createImage("/item_0_1.png");

			bombImages[0] =
				Image.createImage("/item_1_0.png");

			bombImages[1] =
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
			  enemyFrames[i] =
				  Image.createImage("/GQfire" + i + ".png");
			}
		  } catch (Exception e) {
		  }
		}
		loadMap(introStep);
		graphics.drawImage(backgroundImage, 0, 0, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// The prompt is drawn on only one frame in 8, which makes it blink.
		if (blinkCounter++ == 7) {
		  graphics.setColor(255, 255, 255);
		  graphics.drawString("按OK键继续",
			  screenWidth >> 1, screenHeight - 40, 17);

		  blinkCounter = 0;
		}
		if ((lastKey == -6 || lastKey == KEY_NUM5 || lastKey == -5)
			&& offsetY != 1) {
		  offsetY = 1;
		  lastKey = 8888;
		}
		if (offsetY == 1) {
		  this.blinkCounter = 0;
		  graphics.setColor(0);
		  for (this.frameCounter = 0; this.frameCounter < 5; this.frameCounter += 1) {
			graphics.setColor(0);
			// hurtFlag holds the selected main-menu row (0–4) here. The row is drawn in red, and
			// horizonY slides the panels in by 10 px per frame up to 60.
			if (this.frameCounter == this.hurtFlag) {
			  graphics.setColor(16711680);
			}
			graphics.drawImage(this.backgroundImage3,
				this.horizonY, 90 + this.frameCounter * 30 + this.kills, 20);

			if (this.horizonY < 60) {
			  this.horizonY += 10;
			}
			graphics.drawString(this.mainMenuItems[this.frameCounter],
				this.horizonY + 4, 92 + this.frameCounter * 30 +
				this.kills, 20);
		  }
		}
		switch (lastKey) {
		  case KEY_NUM5:
		  case -5:
			// The selected row plus one picks the sub-state: 1 starts, 2 opens settings, 3 is
			// help, 4 is about, 5 is exit.
			subState = (hurtFlag + 1);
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
		  // Up and down wrap around the five rows and return early, skipping the break at the end.
		  case 16:
			if (this.hurtFlag > 0) {
			  this.hurtFlag -= 1;
			} else {
			  this.hurtFlag = 4;
			}
			lastKey = 8888;
			return;
		  case 32:
			if (this.hurtFlag < 4) {
			  this.hurtFlag += 1;
			} else {
			  this.hurtFlag = 0;
			}
			lastKey = 8888;
			return;
		}
		break;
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
		// When exitConfirmed is set, the exit prompt (state 110) is shown instead of quitting at
		// once.
		if (exitConfirmed) {
		  state = 110;
		} else {

		  this.pendingExit = 1;
		  loaded = false;
		}
		break;
	}
  }

  private void drawInGameMenu(Graphics graphics) {
	graphics.setClip(0, 0, screenWidth, screenHeight);
	graphics.setColor(0, 0, 0);
	graphics.fillRect(0, 0, screenHeight, screenHeight);
	graphics.setFont(textFont);
	for (frameCounter = 0; frameCounter < 4; frameCounter += 1) {
	  graphics.setColor(255, 255, 255);
	  if (frameCounter == menuFlag) {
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
		switch (menuFlag) {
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
			// Returning to the main menu frees the level images and restarts the menu music if
			// music is on.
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
		// menuFlag wraps around the pause-menu entries in both directions.
		menuFlag = ((byte) (menuFlag + 1));
		if (menuFlag >= (byte) pauseMenuItems.length)
		  menuFlag = 0;
		break;
	  case 16:
		menuFlag = ((byte) (menuFlag - 1));
		if (menuFlag < 0) {
		  menuFlag =
			  ((byte) (pauseMenuItems.length - 1));
		}
		break;
	}
	lastKey = 8888;
  }

  private void drawAboutScreen(Graphics graphics) {
	if (backgroundImage2 == null) {
	  try {
		backgroundImage2 =
			Image.createImage("/background.png");
	  } catch (Exception e) {
	  }
	}
	graphics.setClip(0, 0, screenWidth, screenHeight);

	graphics.drawImage(backgroundImage2, 0, 0, 0);
	graphics.setColor(0);
	graphics.fillRect(0, 0, screenWidth, screenHeight);
	graphics.setColor(255, 255, 255);

	graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
		Font.STYLE_PLAIN, Font.SIZE_SMALL));
	// introStep below 6 offers the next level. From 6 on, the final text is shown and only the
	// right soft key leads back to the title.
	if (introStep < 6) {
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
}
