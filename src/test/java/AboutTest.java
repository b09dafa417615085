/*
 * Moves up twice from the title menu's first row to the about screen, checks the about text was
 * loaded from the settings, and checks that the right soft key closes it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** "关于游戏": the about text from /qy, closed with the right soft key. */
public class AboutTest {
   @Test
   public void showsAboutTextFromSettingsAndCloses() throws Exception {
      Game.toTitleMenu();
      assertTrue(((String) Game.get("aboutText")).startsWith("关于\n坦克大战\n"));
      Game.press(Game.UP);
      Game.press(Game.UP);
      Game.press(Game.SELECT);
      Game.waitFor("subState", 4, 2000);
      // The second check shows that subState stays at 4 and does not just pass through it.
      Thread.sleep(300);
      assertEquals(4, Game.getInt("subState"));
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("subState", 0, 2000);
   }
}
