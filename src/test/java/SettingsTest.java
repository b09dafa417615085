import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** "游戏设置" from the title: the left soft key toggles the music, the right one goes back. */
public class SettingsTest {
   private static boolean musicOn() throws Exception {
      return ((Boolean) Game.get("musicOn")).booleanValue();
   }

   @Test
   public void leftSoftTogglesMusicRightSoftReturns() throws Exception {
      Game.toTitleMenu();
      Game.press(Game.DOWN);
      Game.press(Game.SELECT);
      // Row 1 is settings, state 107, with music off at the start.
      Game.waitFor("state", 107, 2000);
      assertFalse(musicOn());
      Game.press(Game.LEFT_SOFT);
      assertTrue(musicOn());
      Game.press(Game.LEFT_SOFT);
      assertFalse(musicOn());
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
      // Back on the title, subState must also return to 0.
      Game.waitFor("subState", 0, 2000);
   }
}
