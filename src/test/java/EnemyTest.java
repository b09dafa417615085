import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enemy tanks appear as the camera reaches them, move, turn to the player and fire. */
public class EnemyTest {
   private static int active() throws Exception {
      int count = 0;
      for (int[] tank : Game.table("tanks")) {
         // Column 0 is 1 for an active tank and 0 otherwise, so the sum counts active tanks.
         count += tank[0];
      }
      return count;
   }

   @Test
   public void tanksAppearMoveAimFireAndAHitCostsHealthThenALife() throws Exception {
      Game.toLevel();
      assertEquals(4, active());

      // The fifth tank lies right of the view: it appears once the map scrolls to it.
      Game.display().keyPressed(Game.RIGHT);
      long end = System.currentTimeMillis() + 5000;
      // The key stays held for up to 5 s, then is released either way.
      while (active() < 5 && System.currentTimeMillis() < end) {
         Thread.sleep(40);
      }
      Game.display().keyReleased(Game.RIGHT);
      assertEquals(5, active());

      int[][] tanks = Game.table("tanks");
      int mover = 0;
      // Column 3 holds the kind. The first tank not of kind 24 is the one watched for movement.
      while (tanks[mover][3] == 24) {
         mover++;
      }
      int x = tanks[mover][1], y = tanks[mover][2];
      Thread.sleep(1000);
      // tanks is the game's live array, so reading it after the sleep sees the game's updates.
      assertTrue(tanks[mover][1] != x || tanks[mover][2] != y);

      // A kind-24 tank up-left of the player turns to it and its burst hits.
      int gunner = 0;
      while (tanks[gunner][3] != 24) {
         gunner++;
      }
      Game.onlyTank(gunner);
      tanks[gunner][1] = Game.getInt("centerX") - 104;
      tanks[gunner][2] = Game.getInt("centerY") - 40;
      tanks[gunner][4] = 0;
      end = System.currentTimeMillis() + 15000;
      // Waits up to 15 s for health to fall below its starting 100.
      while (Game.getInt("health") == 100 && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      assertTrue(Game.getInt("health") < 100);

      // At no health the player's blast plays, a life is lost, and health, ammo and strikes return.
      Game.onlyTank(-1);
      // Two lives, so losing one leaves one. Losing the last life would lead to the revive prompt
      // instead.
      Game.set("lives", 2);
      Game.set("ammo", 10);
      Game.set("airStrikes", 0);
      Game.set("health", 0);
      Game.waitFor("lives", 1, 3000);
      assertEquals(100, Game.getInt("health"));
      // After a life is lost, health refills to 100, ammo to 50 and air strikes to 2.
      assertEquals(50, Game.getInt("ammo"));
      assertEquals(2, Game.getInt("airStrikes"));
      assertEquals(2, Game.getInt("state"));
   }
}
