import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;

/** With exit not confirmed in /qy, the title's "退出游戏" ends the game at once. */
public class ExitNowTest {
   @Test
   public void exitEndsAtOnce() throws Exception {
      InputStream in = ExitNowTest.class.getResourceAsStream("/qy");
      ByteArrayOutputStream settings = new ByteArrayOutputStream();
      for (int b; (b = in.read()) != -1;) {
         settings.write(b);
      }
      // The shipped /qy with only exitConfirmed changed, so every other setting stays as shipped.
      Game.startWith("qy", settings.toString("UTF-8").replace("exitConfirmed=true", "exitConfirmed=false"));
      Game.toTitleMenu();
      // The exit row is one up from the first row.
      Game.press(Game.UP);
      Game.press(Game.SELECT);
      ExitVisitTest.waitForEnd();
   }
}
