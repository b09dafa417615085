import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas that loads its configuration and all menu text in the constructor, then runs its own loop
 * on a thread started as the constructor's last step.
 */
public final class GameCanvas extends Canvas implements Runnable {
	private Random random = new Random();

	// 两个基本的屏幕尺寸
	public static int screenWidth;
	public static int screenHeight;

	private static boolean loaded;

	private int frameCounter;
	private int frameCounter2;

	private Image mainImage;
	private Image[] frameImages = new Image[12];
	private Image[] spriteImages = new Image[8];
	private Image[] smallImages = new Image[5];
	private Image extraImage;

	private byte[][] attributeTiles = null;

	private long elapsedTime = 0L;

	private int lastKey = 0;

	private int escapeState;

	private String aboutText = "关于\n发行：示例游戏\n客服电话：\n010-55501000\n客服信箱：\nservice@publisher.example";

	private byte currentMenu;
	private int menuOffset;

	private boolean isChannelOpen;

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

	private static Font textFont = Font.getFont(64, 0, 8);

	private String[] menuItems;
	private String footerText2;
	private String keyCodeB;
	private String keyCodeC;
	private String defeatTitle;
	private String confirmText;
	private String cancelText;
	private String bulletOrderCode;
	private String keyCodeI;
	private String exitLabel;
	private String aboutLabel;
	private String backText;

	private static boolean extendedPromo = false;
	private int promoVariant = 0;

	private int rowCount;
	private int[][] rowData;
	private Image[] primaryFrames;
	private Image[] secondaryFrames;
	private int stateIndex;
	private int stepIndex;
	private int phaseIndex;
	private int tickIndex;
	private int slotCount;
	private int[][] slots;
	private int[] slotBuffer;
	private int[][] anchorPoints;
	private int stepSize;
	private boolean effectActive;
	private Image[] effectImages;
	private int effectFrame;
	private int scrollOffset;
	private int scrollLimit;
	private Image[][] buttonImages;
	private Image[] arrowImages;
	private Image[][] tileImages;
	private Image[] pairImages;
	private Image[] panelImages;
	private Image[] barImages;
	private Image[] markImages;
	private Image[] cornerImages;
	private int[] cornerState;
	private int entityCount;
	private int maxEntities;
	private int[][] entities;
	private int layerCount;
	private int layerIndex;

	public GameCanvas() {
		int[][] points = {{91, 82}, {47, 69}, {22, 59}, {55, 44}, {114, 101}, {95, 72}, {80, 65}, {53, 36}};
		rowCount = 5;
		rowData = new int[rowCount][9];
		primaryFrames = new Image[12];
		secondaryFrames = new Image[12];
		stateIndex = 0;
		stepIndex = 0;
		phaseIndex = 0;
		tickIndex = 0;
		slotCount = 10;
		slots = new int[slotCount][6];
		slotBuffer = new int[6];
		anchorPoints = new int[][]{{91, 47, 91, 36}, {47, 43, 47, 26}, {22, 30, 22, 9}, {55, 27, 55, 17}, {114, 64, 114, 37},
				{95, 49, 95, 23}, {81, 46, 81, 40}, {0, 0, 0, 0}, {53, 17, 53, 19}, {57, 51, 57, 29}, {53, 14, 53, 26},
				{105, 37, 105, 48}, {104, 46, 104, 29}, {167, 71, 167, 63}, {26, 48, 26, 9}, {12, 10, 12, 10},
				{0, 0, 0, 0}, {13, 16, 13, 16}, {13, 16, 13, 16}};
		Runtime.getRuntime().totalMemory();
		stepSize = 2;
		effectActive = false;
		effectImages = new Image[5];
		effectFrame = 0;
		scrollOffset = 0;
		scrollLimit = 170;
		buttonImages = new Image[3][2];
		arrowImages = new Image[4];
		tileImages = new Image[7][3];
		pairImages = new Image[2];
		panelImages = new Image[4];
		barImages = new Image[3];
		markImages = new Image[3];
		cornerImages = new Image[4];
		cornerState = new int[4];
		entityCount = 0;
		maxEntities = 100;
		entities = new int[maxEntities][9];
		layerCount = 7;
		layerIndex = 0;

		this.setFullScreenMode(true);
		loaded = true;
		escapeState = 0;

		lastKey = 8888;
		elapsedTime = System.currentTimeMillis() + 3000L;

		// Fixed at 240 by 320 here, so every wrapped text below is laid out for a 220-pixel width
		// (screenWidth - 20), whatever the real display size.
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 320;
		this.setFullScreenMode(true);
	// Timer, offset, flag and text values come from this config object; every later step reads
	// them, so it must be built before anything else.
	ResourceConfig config	= new ResourceConfig("/qy", "n73");
	menuTimer	= config.getMenuTimer();
	unitHeight	= config.getUnitHeight();
	// Integer division, so it throws if getMenuTimer() returns 0; a unitHeight of 7 with a timer
	// of 2 gives 3.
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

 		// Read before the menus are built so the saved value is already in level.
 		level = this.loadSavedScore (   ) ;

			if( canRetry  )
			currentMenu = 0;

		// Entries 0, 1, 4, 6, 8, 9, 12, 14, 16, 17 and 20 are read below, so the array must have
		// at least 21 elements.
		menuItems = loadConfigEntries();
		footerText2 = menuItems[20];

 // 按配置项选择点播代码与提示文字，'n' 在文字中作为换行分隔符
 if (  menuItems [ 8 ] == null  ){
   // Entry 8 being null picks the first code set; these four strings join entries 16 and 17 around
   // a fixed code, with a different numeric suffix for each.
   defeatTitle  = menuItems[16] + "59200801108" + menuItems[17] + "-4";
   confirmText  = menuItems[16] + "59200802108" + menuItems[17] + "-1";
   cancelText = menuItems[16] + "59200803108" + menuItems[17] + "-1";
   bulletOrderCode = menuItems[16] + "59200804108" + menuItems[17] + "-1";
   keyCodeB = menuItems[0];
   keyCodeC = menuItems[4];
   currentMenu = 4;

   // The extended texts are used only when keyCodeC contains an x; that first character is then
   // dropped before keyCodeC is used further.
   if(containsLetterX( keyCodeC )){
 		keyCodeC = removeFirstChar( keyCodeC  );

	   // The count appended here is the currentMenu value set just above, so the open text always
	   // states 4 in this branch and 2 in the other.
	   openSmsText ="短信点播，您将获取永久激活游戏，信息费1元/条，共4条，合计4元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
				   menuItems[6] + "n您已发送" + 0 + "条短信，还需发送" + currentMenu + "条短信，第一条免费短信是用来接收免费游戏信息。";

	   helpText  ="短信点播，您将获取立即原地复活，信息费1元/条，共3条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
			 menuItems[6] + "n需发送3条短信，第一条免费短信是用来接收免费游戏信息。";

	   lifeSmsText  ="短信点播，获得初始生命+1，并且当前生命立即+1，信息费1元/条，共3条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
					menuItems[6] + "n需发送3条短信，第一条免费短信是用来接收免费游戏信息。";

	   bulletSmsText   ="短信点播，您将获取20颗炮弹和2架轰炸飞机，信息费1元/条，共3条，合计2元，不含通信费。点击“确定”开始享受服务，返回则不扣费。客服电话：010-55502000n" +
						menuItems[6] + "n需发送3条短信，第一条免费短信是用来接收免费游戏信息。";

	   // extendedPromo and promoVariant always flip together: true with 0 for the extended texts,
	   // false with 1 otherwise.
	   extendedPromo = true;
	   promoVariant    = 0;
   } else {
 		// The plain texts use these four keys built from entries 0 and 1 instead of the fields set
 		// from entries 16 and 17.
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
  defeatTitle = menuItems[16]+ "59200801108" + menuItems[17] + "-4";
  confirmText = menuItems[16]+ "59200802108" + menuItems[17] + "-2";
  cancelText  = menuItems[16]+ "59200803108" + menuItems[17] + "-2";
  bulletOrderCode   = menuItems[16]+  "59200804108"+ menuItems[17] + "-2";
  // Entry 8 is not null here, so entries 8, 12 and 14 take the roles that entries 0, 4 and 6 play
  // in the other branch.
  keyCodeB = menuItems[8];
  keyCodeC = menuItems[12];
  currentMenu = 2;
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
		// Message count for the three secondary menus: 2 when the open menu needs 4, otherwise 1.
		// The explicit currentMenu == 2 check changes nothing.
		i = 1;
		if (currentMenu == 4)
			i = 2;
		else if (currentMenu == 2)
			i = 1 ;

		// Each ActionItem gets a name, a message count, a distinct id from 99 to 102, and its text
		// already wrapped at the 'n' separators; prepare() is called right after each
		// construction.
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
		// The menuOffset value moves the start time: 1 uses now, 2 uses now plus 3000 ms, and any
		// other value uses now minus 3000 ms. This replaces the plus-3000 value set earlier in the
		// constructor.
		if (menuOffset == 1)
			elapsedTime = System.currentTimeMillis();
		else if (menuOffset == 2)
			elapsedTime = System.currentTimeMillis() + 3000L;
		else
		elapsedTime = System.currentTimeMillis() - 3000L;

		// Started last, so run() only sees fields that are already fully set up.
		new Thread(this).start();
	}
}
