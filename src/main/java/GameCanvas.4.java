import java.io.IOException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
	private Random random = new Random();
	   public static int screenWidth;
	   
	   public static int screenHeight;
	   
	   private static boolean loaded;
	   
	   private int spareCounter;
	   
	   private int spareValue;
	   
	   private Image backgroundImage;
	   
	   private Image backgroundImage2;
	   
	   private Image backgroundImage3;
	   
	   private int state = 0;
	   
	   private int subState = 0;
	   
	   private int lastKey = 0;
	   
	   private int counter = 3;
	   
	   private int ammo = 50;
	   
	   private byte smsTier;
	   
	   private boolean isChannelOpen;
	   
	   /**
	    * Upper bound on gameplay frames counted by currentPage while the channel is open.
	    */
	   private int timeLimit = 500;
	   private int currentPage;
	   
	   private String footerText;
	
	   private ActionItem firstMenu;
	   
	   private ActionItem helpMenu;
	   
	   private ActionItem lifeButton;
	   
	   private ActionItem aboutMenu;
	   
	   private int level;
	   private Image[] hudImages;
	   
	   private boolean musicOn;

	   /**
	    * Face 64, style 0 and size 8 are FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
	    */
	   private static Font textFont = Font.getFont(64, 0, 8);
	   
	   private static int scrollOffset;
	   
	   private String[] menuItems;
	   
	   private static boolean extendedPromo = false;
	   private int saveSlot = 0;
	   
	   private int shopSelection;
	  
	   private int introStep;
	   
	   private int sparkCount = 0;
	   
	   private int groundLevel = 90;
	   
	   private int sceneTimer;
	   
	   private int centerX = 125;
	   
	   private int centerY = 120;
	   
	   private int aimSpeed;
	   	   
	   private int bossState;
	   private int animFrame2;

	   /**
	    * Renders one frame for the current screen, picked by state. Several branches also handle
	    * the last key press and switch state, so a state change takes effect on the next repaint.
	    */
	   protected final void paint(Graphics graphics)
	   {
		   // Counts every repaint, whatever the state.
		   this.animFrame2++;
		   graphics.setFont(textFont);
	      Graphics graphics2 = graphics;
	      GameCanvas control = this;
	      switch (this.state) {
	         case 0:
	            control.drawSplashScreen(graphics2);
	            return;
	         case 1:
	            // saveSlot is cleared on every title and gameplay frame. It only feeds the message
	            // counts in state 99, so returning here resets those counts.
	            control.saveSlot = 0;
	            control.drawTitleMenu(graphics2);
	            return;
	         case 2:
	            control.saveSlot = 0;
	            // While the channel is open, gameplay runs for at most timeLimit frames, with
	            // currentPage counting them. Once that budget is used up, gameplay goes on only if
	            // firstMenu.sent has reached firstMenu.limit.
	            if (control.isChannelOpen && control.currentPage < control.timeLimit) {
	               control.currentPage++;
	               control.paintGame(graphics2);
	               return;
	            }
	            // Messages are still owed, so the game images are released and the prompt in state
	            // 99 is shown from its first line (scrollOffset 0). The method returns without
	            // painting, so this frame stays blank.
	            if (control.firstMenu.sent < control.firstMenu.limit) {
	               control.unloadImages();
	               scrollOffset = 0;
	               control.state = 99;
	               return;
	            }
	            control.paintGame(graphics2);
	            return;
	         case 4:
	            control.drawFailScreen(graphics2);
	            return;
	         case 5:
	            Graphics gfx2 = graphics2;
	            GameCanvas control3 = control;
	            gfx2.setFont(Font.getFont(0, 0, 8));
	            switch (control3.subState) {
	               case 0:
	                  gfx2.setClip(0, 0, screenWidth, screenHeight);
	                  gfx2.drawImage(control3.backgroundImage2, 0, 0, 0);
	                  gfx2.setColor(0);
	                  gfx2.fillRect(0, 0, screenWidth, screenHeight);
	                  gfx2.setColor(255, 255, 255);
	                  gfx2.setClip(0, 0, screenWidth, screenHeight);
	                  if (control3.groundLevel > 0) {
	                     control3.drawWrappedText(gfx2, control3.missionTexts[0], 74, 5, 0, 10, 10);
	                  }
	                  gfx2.setClip(0, 0, screenWidth, screenHeight);
	                  gfx2.drawString("\u5f00\u59cb", 15, screenHeight - 40, 0);
	                  switch (control3.lastKey) {
	                     // These keys confirm the briefing. They drop the three background images
	                     // before loading starts, but the load only begins while sparkCount is 0.
	                     case -6:
	                     case -5:
	                     case 53:
	                        control3.backgroundImage = null;
	                        control3.backgroundImage3 = null;
	                        control3.backgroundImage2 = null;
	                        if (control3.sparkCount == 0) {
	                           control3.subState = 1;
	                        }
	                        break;
	                     // 16 and 32 move sparkCount within 0..2. At either end the press returns
	                     // without being consumed.
	                     case 16:
	                        if (control3.sparkCount > 0) {
	                           control3.sparkCount--;
	                           break;
	                        }
	                        return;
	                     case 32:
	                        if (control3.sparkCount == 0) {
	                           control3.sparkCount++;
	                           break;
	                        } else if (control3.sparkCount == 1) {
	                           control3.sparkCount++;
	                           break;
	                        }
	                        return;
	                     default:
	                        return;
	                  }
	                  // 8888 marks the key as consumed so the next repaint does not act on the
	                  // same press again. Keys that reach a default branch or an early return are
	                  // left in place and are seen again on the next frame.
	                  control3.lastKey = 8888;
	                  return;
	               // Loading happens inside paint, so this frame blocks until loadImages returns.
	               // The loading text is drawn before and after the call.
	               case 1:
	                  gfx2.setClip(0, 0, screenWidth, screenHeight);
	                  gfx2.setColor(0);
	                  gfx2.fillRect(0, 0, screenWidth, screenHeight);
	                  gfx2.setColor(16777215);
	                  // Anchor 17 is HCENTER|TOP, so the text's top edge is centred at the screen
	                  // midpoint.
	                  gfx2.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  control3.loadImages();
	                  gfx2.setClip(0, 0, screenWidth, screenHeight);
	                  gfx2.setColor(0);
	                  gfx2.fillRect(0, 0, screenWidth, screenHeight);
	                  gfx2.setColor(16777215);
	                  gfx2.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  control3.introStep = 0;
	                  control3.sceneTimer = 0;
	                  // This starts a level. It resets the scene position and timers, sets counter
	                  // to 1 + level, sets aim speed, boss state and ammo, builds map 0, and then
	                  // enters gameplay. State 103 repeats the same sequence; keep the two in
	                  // step.
	                  control3.counter = 1 + control3.level;
	                  control3.groundLevel = 90;
	                  control3.centerX = 125;
	                  control3.centerY = 120;
	                  control3.state = 2;
	                  // Game music plays only if it was switched on in the music prompt.
	                  if (control3.musicOn) {
	                     control3.playMusic("/CG_game.mid");
	                  }
	                  control3.aimSpeed = 7;
	                  control3.bossState = 2;
	                  control3.ammo = 50;
	                  control3.resetLevelSettings();
	                  control3.loadMap(control3.introStep);
	                  control3.subState = 0;
	                  return;
	               default:
	                  return;
	            }
	         case 6:
	            control.drawAboutScreen(graphics2);
	            return;
	         case 99:
	            graphics2.setFont(textFont);
	            // Four prompt variants are chosen by smsTier and extendedPromo. The extended ones
	            // count one message more than limit minus sent and adjust by saveSlot. For
	            // example, with limit 3, sent 1 and saveSlot 0 they show 1 sent and 3 still
	            // needed, while the plain variant shows 2 needed.
	            if (control.smsTier == 2) {
	               if (extendedPromo) {
	                  // The text is wrapped again on every frame to fit screenWidth minus a 10
	                  // pixel margin. The character 'n' is passed as the break marker, matching
	                  // the "n" appended before the sent count.
	                  control.firstMenu.lines = wrapText(new StringBuffer()
	                  .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d392\u5143/\u6761\uff0c\u51713\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000\n")
	                  .append(control.menuItems[14]).append("n\u60a8\u5df2\u53d1\u9001").append(control.firstMenu.sent + control.saveSlot)
	                  .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001")
	                  .append(control.firstMenu.limit - control.firstMenu.sent + 1 - control.saveSlot)
	                  .append("\u6761\u77ed\u4fe1\uff0c\u7b2c\u4e00\u6761\u514d\u8d39\u77ed\u4fe1\u662f\u7528\u6765\u63a5\u6536\u514d\u8d39\u6e38\u620f\u4fe1\u606f\u3002")
	                  .toString(), screenWidth - 10, textFont, 'n');
	               } else {
	                  control.firstMenu.lines = wrapText(new StringBuffer()
	                  .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d392\u5143/\u6761\uff0c\u51712\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000\n")
	                  .append(control.menuItems[14]).append("n\u60a8\u5df2\u53d1\u9001").append(control.firstMenu.sent)
	                  .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001")
	                  .append(control.firstMenu.limit - control.firstMenu.sent).append("\u6761\u77ed\u4fe1").toString(), screenWidth - 10, textFont,
	                  'n');	                  
	               }
	            } else if (extendedPromo) {
	               control.firstMenu.lines = wrapText(new StringBuffer()
	               .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff0c\u51715\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000\n")
	               .append(control.menuItems[6]).append("n\u60a8\u5df2\u53d1\u9001").append(control.firstMenu.sent + control.saveSlot)
	               .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001")
	               .append(control.firstMenu.limit - control.firstMenu.sent + 1 - control.saveSlot)
	               .append("\u6761\u77ed\u4fe1\uff0c\u7b2c\u4e00\u6761\u514d\u8d39\u77ed\u4fe1\u662f\u7528\u6765\u63a5\u6536\u514d\u8d39\u6e38\u620f\u4fe1\u606f\u3002")
	               .toString(), screenWidth - 10, textFont, 'n');	               
	            } else {
	               control.firstMenu.lines = wrapText(new StringBuffer()
	               .append("\u77ed\u4fe1\u70b9\u64ad\uff0c\u60a8\u5c06\u83b7\u53d6\u6c38\u4e45\u6fc0\u6d3b\u6e38\u620f\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff0c\u51714\u6761\uff0c\u5408\u8ba14\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-00000000\n")
	               .append(control.menuItems[6]).append("n\u60a8\u5df2\u53d1\u9001").append(control.firstMenu.sent)
	               .append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001").append(control.firstMenu.limit - control.firstMenu.sent)
	               .append("\u6761\u77ed\u4fe1").toString(), screenWidth - 10, textFont, 'n');                
	            }

	            // States 99 to 102 share one dialog renderer. Each passes the lines and sent/limit
	            // pair of its own ActionItem.
	            control.drawSmsDialog(graphics2, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, control.firstMenu.lines, control.firstMenu.sent, control.firstMenu.limit);
	            return;
	         case 100:
	            graphics2.setFont(textFont);
	            control.drawSmsDialog(graphics2, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, control.helpMenu.lines, control.helpMenu.sent, control.helpMenu.limit);
	            return;
	         case 101:
	            graphics2.setFont(textFont);
	            control.drawSmsDialog(graphics2, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, control.lifeButton.lines, control.lifeButton.sent, control.lifeButton.limit);
	            return;
	         case 102:
	            graphics2.setFont(textFont);
	            control.drawSmsDialog(graphics2, 0, 0, screenWidth, screenHeight, null, screenWidth, screenHeight, control.aboutMenu.lines, control.aboutMenu.sent, control.aboutMenu.limit);
	            return;
	         case 103:
	            graphics2.setFont(textFont);
	            graphics2.setColor(0);
	            graphics2.fillRect(0, 0, screenWidth, screenHeight);
	            graphics2.setColor(16777215);
	            graphics2.drawString("\u6fc0\u6d3b\u6210\u529f", screenWidth >> 1, screenHeight >> 1, 17);
	            graphics2.drawString("\u786e\u8ba4", 0, screenHeight, 36);	            
	            // Only -6 leaves the activation screen. Any other key is consumed and the screen
	            // stays.
	            switch (control.lastKey) {
	               case -6:
	                  graphics2.setClip(0, 0, screenWidth, screenHeight);
	                  graphics2.setColor(0);
	                  graphics2.fillRect(0, 0, screenWidth, screenHeight);
	                  graphics2.setColor(16777215);
	                  graphics2.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  control.loadImages();
	                  graphics2.setClip(0, 0, screenWidth, screenHeight);
	                  graphics2.setColor(0);
	                  graphics2.fillRect(0, 0, screenWidth, screenHeight);
	                  graphics2.setColor(16777215);
	                  graphics2.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	                  control.introStep = 0;
	                  control.sceneTimer = 0;
	                  control.counter = 1 + control.level;
	                  control.groundLevel = 90;
	                  control.centerX = 125;
	                  control.centerY = 120;
	                  control.state = 2;
	                  if (control.musicOn) {
	                     control.playMusic("/CG_game.mid");
	                  }
	                  control.aimSpeed = 7;
	                  control.bossState = 2;
	                  control.ammo = 50;
	                  control.resetLevelSettings();
	                  control.loadMap(control.introStep);
	                  control.subState = 0;
	                  break;
	            }
	            control.lastKey = 8888;
	            return;
	         case 104:
	        	 graphics2.setFont(textFont);
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics2.setColor(16777215);
	        	 graphics2.drawString("\u53d1\u9001\u5931\u8d25", screenWidth >> 1, screenHeight >> 1, 17);
	        	 graphics2.drawString("\u91cd\u8bd5", 0, screenHeight, 36);	   
	        	 graphics2.drawString("\u9000\u51fa", screenWidth, screenHeight, 40);
	        	 // On the failure screen, -6 returns to the message prompt (99) and -7 goes back
	        	 // to the title (1, subState 0).
	        	 if (control.lastKey == -6) {
	        		 control.state = 99;	        		 
	        	 } 
	        	 if (control.lastKey == -7) {
	        		 control.state = 1;
	        		 // Leaving to the title also resets subState so the title starts from its
	        		 // first step.
	        		 control.subState = 0;
	        	 }
	        	 control.lastKey = 8888;
	        	 return;
	         case 105:
	        	 control.saveSlot = 0;
	        	 graphics2.setFont(textFont);
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics2.setColor(16777215);
	        	 // The first entry changes with level. Below 3 it is buyable; from 3 upward only a
	        	 // fixed notice is shown and confirming it does nothing.
	        	 if (control.level < 3) {
	        		 // Only the parity of shopSelection matters. Even highlights the first entry
	        		 // and odd the second, using the highlight colour; the other entry is drawn in
	        		 // white.
	        		 if (control.shopSelection % 2 == 0) {
	        			 graphics2.setColor(15588917);
	        			 graphics2.drawString("\u300c\u8d2d\u4e70\u521d\u59cb\u751f\u547d\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics2.setColor(16777215);
	        			 graphics2.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);
	        		 }	           
	        		 if (control.shopSelection % 2 == 1) {
	        			 graphics2.setColor(16777215);
	        			 graphics2.drawString("\u300c\u8d2d\u4e70\u521d\u59cb\u751f\u547d\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics2.setColor(15588917);
	        			 graphics2.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);	        			    
	        		 }
	        	 } else {
	        		 if (control.shopSelection % 2 == 0) {
	        			 graphics2.setColor(15588917);
	        			 graphics2.drawString("\u300c\u751f\u547d\u5df2\u8fbe\u5230\u4e0a\u9650\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics2.setColor(16777215);
	        			 graphics2.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);
	        		 }	           
	        		 if (control.shopSelection % 2 == 1) {
	        			 graphics2.setColor(16777215);
	        			 graphics2.drawString("\u300c\u751f\u547d\u5df2\u8fbe\u5230\u4e0a\u9650\u300d", screenWidth >> 1, screenHeight >> 2, 17);
	        			 graphics2.setColor(15588917);
	        			 graphics2.drawString("\u300c\u8d2d\u4e70\u5b50\u5f39\u300d", screenWidth >> 1, screenHeight >> 1, 17);	        			    
	        		 }
	        	 }	             
	        	 graphics2.setColor(16777215);
	        	 graphics2.drawString("\u786e\u5b9a", 0, screenHeight, 36);	
	        	 graphics2.drawString("\u8fd4\u56de", screenWidth, screenHeight, 40);
	        	 switch (control.lastKey) {
	        	 // -7 leaves the shop back to gameplay after reloading images. Game variables are
	        	 // not reset here, unlike a fresh level start.
	        	 case -7:
	        		 graphics2.setClip(0, 0, screenWidth, screenHeight);
	        		 graphics2.setColor(0);
	        		 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        		 graphics2.setColor(16777215);
	        		 graphics2.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        		 control.loadImages();
	        		 graphics2.setClip(0, 0, screenWidth, screenHeight);
	        		 graphics2.setColor(0);
	        		 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        		 graphics2.setColor(16777215);
	        		 graphics2.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        		 control.state = 2;
	        		 break;
	        	 case -6:
	        		 // -6 opens the purchase dialog for the highlighted entry: 102 for the odd
	        		 // entry, 101 for the even entry when level is below 3.
	        		 if (control.shopSelection % 2 == 1) {
	        			 scrollOffset = 0;
	        			 control.state = 102;	        			   
	        		 }
	        		 if (control.shopSelection % 2 == 0 && control.level < 3) {
	        			 scrollOffset = 0;
	        			 control.state = 101;	        			  
	        		 }
	        		 break;
	        	 case 16:	        	   
	        		 // Moving back from 0 jumps to 9, which is odd and so highlights the second
	        		 // entry. Moving forward increments without bound, which does not matter
	        		 // because only parity is read.
	        		 if (control.shopSelection > 0) {
	        			 control.shopSelection--;	        			   
	        			 break;
	        	 } else {
	        		 control.shopSelection = 9;
	        	 }
	        	 break;
	        	 case 32:
	        		 control.shopSelection++;
	        		 break;
	        	 }
	        	    control.lastKey = 8888;
	        	    return;
	         case 106:
	        	   
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 // The four music_N.png images are loaded once, on first use, and shared by states
	        	 // 106 to 108. A resource that fails to load leaves its slot null.
	        	 if (control.hudImages == null) {
	        		 control.hudImages = new Image[4];
	        		 for (int i = 0; i < control.hudImages.length; i++) {
	        			 try {
	        				 control.hudImages[i] = Image.createImage(new StringBuffer().append("/music_").append(i).append(".png").toString());
	        			 } catch (IOException ex) {
	        			 }
	        		 }
	        	 } 
	        	 // Index 1 is shown when music is on and index 0 when it is off. Indices 2 and 3
	        	 // sit in the bottom-left and bottom-right corners.
	        	 if (control.musicOn) {
	        		 graphics2.drawImage(control.hudImages[1], screenWidth >> 1, screenHeight >> 1, 17);
	        	 } else {
	        		 graphics2.drawImage(control.hudImages[0], screenWidth >> 1, screenHeight >> 1, 17);
	        	 }	           
	        	 graphics2.setColor(16777215);
	        	 graphics2.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth >> 1, (screenHeight >> 1) + 25, 17);
	        	 graphics2.drawImage(control.hudImages[2], 0, screenHeight, 36);
	        	 graphics2.drawImage(control.hudImages[3], screenWidth, screenHeight, 40);
	        	 return;
	         case 107:   	   
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 if (control.hudImages == null) {
	        		 control.hudImages = new Image[4];
	        		 for (int i = 0; i < control.hudImages.length; i++) {
	        			 try {
	        				 control.hudImages[i] = Image.createImage(new StringBuffer().append("/music_").append(i).append(".png").toString());
	        			 } catch (IOException ex) {
	        			 }
	        		 }
	        	 } 
	        	 if (control.musicOn) {
	        		 graphics2.drawImage(control.hudImages[1], screenWidth >> 1, screenHeight >> 1, 17);
	        	 } else {
	        		 graphics2.drawImage(control.hudImages[0], screenWidth >> 1, screenHeight >> 1, 17);
	        	 }	           
	        	 graphics2.setColor(16777215);
	        	 graphics2.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth >> 1, (screenHeight >> 1) + 25, 17);
	        	 graphics2.drawImage(control.hudImages[2], 0, screenHeight, 36);
	        	 graphics2.drawImage(control.hudImages[3], screenWidth, screenHeight, 40);
	        	 return;
	         case 108:	   	   
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 if (control.hudImages == null) {
	        		 control.hudImages = new Image[4];
	        		 for (int i = 0; i < control.hudImages.length; i++) {
	        			 try {
	        				 control.hudImages[i] = Image.createImage(new StringBuffer().append("/music_").append(i).append(".png").toString());
	        			 } catch (IOException ex) {
	        			 }
	        		 }
	        	 } 
	        	 if (control.musicOn) {
	        		 graphics2.drawImage(control.hudImages[1], screenWidth >> 1, screenHeight >> 1, 17);
	        	 } else {
	        		 graphics2.drawImage(control.hudImages[0], screenWidth >> 1, screenHeight >> 1, 17);
	        	 }	           
	        	 graphics2.setColor(16777215);
	        	 graphics2.drawString("\u662f\u5426\u5f00\u542f\u97f3\u4e50", screenWidth >> 1, (screenHeight >> 1) + 25, 17);
	        	 graphics2.drawImage(control.hudImages[2], 0, screenHeight, 36);
	        	 graphics2.drawImage(control.hudImages[3], screenWidth, screenHeight, 40);
	        	 return;	           
	         // Reloads images and resumes gameplay with counter set to 1, without the full level
	         // reset.
	         case 109:
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics2.setColor(16777215);
	        	 graphics2.drawString("\u8bfb\u53d6\u5728\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        	 control.loadImages();
	        	 graphics2.setClip(0, 0, screenWidth, screenHeight);
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 graphics2.setColor(16777215);
	        	 graphics2.drawString("\u8bfb\u53d6\u4e2d\u00b7\u00b7", screenWidth >> 1, screenHeight >> 1, 17);
	        	 control.counter = 1;
	        	 control.state = 2;
	        	 return;
	         case 110:
	        	 graphics2.setColor(0);
	        	 graphics2.fillRect(0, 0, screenWidth, screenHeight);
	        	 int width = screenWidth;
	        	 int height = screenHeight;
	        	 
	        	 String s = (control.footerText);
	        	 
	        	 // The footer text is wrapped to full width on '\n' breaks each frame.
	        	 String[] lines = wrapText(s, width, control.textFont, '\n');
	        	 int i = 0;
	                
	                int subAreaWidth = width;
	                // A band of one text line plus 5 pixels is kept at the bottom for the soft-key
	                // labels.
	                int subAreaHeight = height - control.textFont.getHeight() - 5;
	                
	                graphics2.setColor(16777215);
	                // The clip keeps the scrolling lines out of the label band.
	                graphics2.setClip(0, 0, subAreaWidth, subAreaHeight);// 子区域
	                
	                for (i = 0; i < lines.length; i++) {
	                    // The lines start at mid-screen and move with scrollOffset, one font
	                    // height apart.
	                    graphics2.drawString(lines[i], subAreaWidth >> 1, (height >> 1) + scrollOffset + i * control.textFont.getHeight(), 17);
	                }
	                
	                // Widening the clip back to full height lets the labels draw inside the band.
	                graphics2.setClip(0, 0, subAreaWidth, subAreaHeight+ control.textFont.getHeight() + 5);// 恢复到全屏
	                
	                // Labels sit 10 pixels above the bottom edge. Anchor 36 is LEFT|BOTTOM and 40
	                // is RIGHT|BOTTOM.
	                graphics2.drawString("\u8bbf\u95ee", 0, subAreaHeight+ control.textFont.getHeight() + 5 - 10, 36);
	                graphics2.drawString("\u9000\u51fa", subAreaWidth , subAreaHeight+ control.textFont.getHeight() + 5 - 10, 40);	           
	        	 return;
	         default:
	        	 break;
	      }
	   }
}
