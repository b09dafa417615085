/*
 * With exit confirmed, the title menu's exit row leads to state 110, whose footer text spans
 * lines. Its left soft key asks the platform to open the game's URL and then ends the MIDlet. The
 * emulator reports that request through its message listeners.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** "退出游戏" with exit confirmed: the footer screen, whose left soft key visits the game's site. */
public class ExitVisitTest {
   /** Waits until the game's canvas is no longer shown: the MIDlet has ended. */
   static void waitForEnd() throws Exception {
      // Game.start only returns the canvas that is already shown, so nothing restarts here.
      Object canvas = Game.start();
      long end = System.currentTimeMillis() + 3000;
      // A display that is gone also counts as ended.
      while (Game.display() != null && Game.display().getCurrent() == canvas) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("the MIDlet did not end");
         }
         Thread.sleep(40);
      }
   }

   static void toFooter() throws Exception {
      Game.toTitleMenu();
      Game.press(Game.UP);
      Game.press(Game.SELECT);
      Game.waitFor("state", 110, 2000);
      assertTrue(((String) Game.get("footerText")).indexOf('\n') > 0);
   }

   @Test
   public void leftSoftKeyOpensTheGameUrlAndEnds() throws Exception {
      final Vector messages = new Vector();
      // The listener is added before any key press, so the emulator's message about the URL is not
      // missed.
      Message.addListener(new MessageListener() {
         public void showMessage(int level, String title, String text, Throwable throwable) {
            messages.addElement(text);
         }
      });
      toFooter();
      Game.press(Game.LEFT_SOFT);
      waitForEnd();
      assertEquals(1, Game.getInt("pendingExit"));
      // Vector.toString joins every collected text, so the URL may appear in any message.
      assertTrue(messages.toString().indexOf("http://localhost/") >= 0);
   }
}
