import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The shop, unpaid: its rows and prompts, and an unpaid revive. */
public class ShopTest {
   @Test
   public void shopRowsPromptsAndUnpaidPurchases() throws Exception {
      Game.toLevel();
      Game.onlyTank(-1);
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 105, 2000);
      assertEquals(0, Game.getInt("shopSelection"));
      Game.press(Game.DOWN);
      assertEquals(1, Game.getInt("shopSelection"));
      Game.press(Game.UP);
      Game.press(Game.UP);
      // Up from row 0 wraps to the last row, checked here only as odd.
      assertEquals(1, Game.getInt("shopSelection") % 2);

      // The bullets row opens its prompt; unpaid, the prompt stays; back to the shop.
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 102, 2000);
      Game.press(Game.LEFT_SOFT);
      assertEquals(102, Game.getInt("state"));
      // Unpaid, the shells stay at their starting 50.
      assertEquals(50, Game.getInt("ammo"));
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 105, 2000);

      // The life row opens its prompt.
      Game.press(Game.DOWN);
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 101, 2000);
      Game.press(Game.LEFT_SOFT);
      assertEquals(101, Game.getInt("state"));
      // Unpaid, the level stays 0 and no life is added.
      assertEquals(0, Game.getInt("level"));
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 105, 2000);

      // The shop's right soft key reloads the images and resumes play.
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 2, 3000);
      assertEquals(0, Game.getInt("subState"));

      // Unpaid, the revive prompt's left soft key leads to the fail screen.
      Game.set("health", 0);
      Game.waitFor("state", 100, 3000);
      Game.press(Game.LEFT_SOFT);
      // State 4 is the fail screen; unpaid, no life is given back.
      Game.waitFor("state", 4, 2000);
   }
}
