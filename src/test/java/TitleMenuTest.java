import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The title's five rows: up and down wrap at both ends, select opens the row's screen. */
public class TitleMenuTest {
   @Test
   public void rowsWrapAndSelectOpensTheRow() throws Exception {
      Game.toTitleMenu();
      assertEquals(0, Game.getInt("mainMenuRow"));
      Game.press(Game.UP);
      // Five rows, 0 to 4: up from 0 wraps to 4.
      assertEquals(4, Game.getInt("mainMenuRow"));
      Game.press(Game.DOWN);
      assertEquals(0, Game.getInt("mainMenuRow"));
      Game.press(Game.DOWN);
      assertEquals(1, Game.getInt("mainMenuRow"));
      Game.press(Game.SELECT);
      // Row 1 opens settings, state 107.
      Game.waitFor("state", 107, 2000);
   }
}
