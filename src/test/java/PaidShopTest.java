import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Paid (in this test only): the shop's extra lives and ammunition, and the saved lives. */
public class PaidShopTest {
   /**
    * Opens the life prompt (101), pays it, and comes back to the shop (105).
    */
   private static void buyLife() throws Exception {
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 101, 2000);
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 105, 2000);
   }

   @Test
   public void livesAndAmmunitionAreBoughtAndTheLivesSaved() throws Exception {
      PaidSms.register();
      Game.toLevel();
      Game.onlyTank(-1);
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 105, 2000);

      // A life raises level, saves it and adds a life now.
      buyLife();
      assertEquals(1, Game.getInt("level"));
      assertEquals(2, Game.getInt("lives"));
      buyLife();
      buyLife();
      // Each purchase adds one to both, so lives stay 1 + level: level 3 gives 4.
      assertEquals(3, Game.getInt("level"));
      assertEquals(4, Game.getInt("lives"));
      // From level 3 the life row cannot be bought.
      Game.press(Game.LEFT_SOFT);
      assertEquals(105, Game.getInt("state"));

      // Ammunition: 20 shells and two air strikes.
      Game.press(Game.DOWN);
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 102, 2000);
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 105, 2000);
      // From 50 shells and 2 air strikes.
      assertEquals(70, Game.getInt("ammo"));
      assertEquals(4, Game.getInt("airStrikes"));

      // The saved lives are read back from "lifenew", and a new game starts with 1 + level lives.
      Game.set("level", 0);
      assertEquals(3, ((Integer) Game.call("loadSavedScore")).intValue());
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 2, 3000);
      // In play the left soft key opens the pause menu; up wraps from row 0 to "回主菜单" and returns
      // to the title.
      Game.press(Game.LEFT_SOFT);
      Game.press(Game.UP);
      Game.press(Game.SELECT);
      Game.waitFor("state", 1, 2000);
      // From the title, select goes through state 5 into a new game.
      Game.press(Game.SELECT);
      Game.waitFor("state", 5, 2000);
      Game.press(Game.SELECT);
      Game.waitFor("state", 2, 5000);
      assertEquals(4, Game.getInt("lives"));
   }
}
