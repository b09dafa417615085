import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** "游戏帮助": the help text in pages of 16 lines. */
public class HelpTest {
   @Test
   public void pagesForwardAndBackAndClose() throws Exception {
      Game.toTitleMenu();
      // The help row is two down from the first row.
      Game.press(Game.DOWN);
      Game.press(Game.DOWN);
      Game.press(Game.SELECT);
      Game.waitFor("subState", 3, 2000);
      assertEquals(0, Game.getInt("textPage"));
      Game.press(Game.DOWN);
      assertEquals(1, Game.getInt("textPage"));
      // The help text has two pages: paging past the last stays on it.
      Game.press(Game.LEFT_SOFT);
      Game.press(53);
      Thread.sleep(200);
      assertEquals(1, Game.getInt("textPage"));
      Game.press(Game.UP);
      assertEquals(0, Game.getInt("textPage"));
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("subState", 0, 2000);
      assertEquals(1, Game.getInt("state"));
   }
}
