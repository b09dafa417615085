import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The pause menu in play: its four rows, and the phone hiding the game. */
public class PauseMenuTest {
   @Test
   public void pauseMenuRowsAndHiding() throws Exception {
      Game.toLevel();
      Game.onlyTank(-1);
      Game.press(Game.LEFT_SOFT);
      assertEquals(1, Game.getInt("subState"));
      assertEquals(0, Game.getInt("pauseMenuRow"));
      // Up from row 0 wraps to row 3, the last; down wraps back to 0.
      Game.press(Game.UP);
      assertEquals(3, Game.getInt("pauseMenuRow"));
      Game.press(Game.DOWN);
      assertEquals(0, Game.getInt("pauseMenuRow"));
      // "返回游戏" resumes.
      Game.press(Game.SELECT);
      assertEquals(0, Game.getInt("subState"));

      // "游戏设置": the in-game music setting, back to the pause menu.
      Game.press(Game.LEFT_SOFT);
      Game.press(Game.DOWN);
      Game.press(Game.SELECT);
      // State 108 is the in-game settings, not the title's 107.
      Game.waitFor("state", 108, 2000);
      Game.press(Game.LEFT_SOFT);
      // Music is off by default, so one left soft key turns it on.
      assertTrue(((Boolean) Game.get("musicOn")).booleanValue());
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 2, 2000);
      assertEquals(1, Game.getInt("subState"));

      // "游戏帮助": the help pages, back to the pause menu.
      Game.press(Game.DOWN);
      Game.press(Game.DOWN);
      Game.press(Game.SELECT);
      assertEquals(3, Game.getInt("subState"));
      Game.press(Game.RIGHT_SOFT);
      assertEquals(1, Game.getInt("subState"));
      Game.press(Game.RIGHT_SOFT);
      assertEquals(0, Game.getInt("subState"));

      // The phone hiding the game in play opens the pause menu.
      Game.call("hideNotify");
      assertEquals(1, Game.getInt("subState"));

      // "回主菜单" frees the level and returns to the title.
      Game.press(Game.UP);
      Game.press(Game.UP);
      Game.press(Game.UP);
      Game.press(Game.SELECT);
      Game.waitFor("state", 1, 2000);
      assertEquals(0, Game.getInt("subState"));
      // The level's images are cleared slot by slot, so the array stays and slot 0 is null.
      assertNull(((Object[]) Game.get("playerImages"))[0]);
   }
}
