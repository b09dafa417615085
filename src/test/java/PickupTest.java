import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A destroyed kind-21 tank drops a pickup; driving over it gives its effect. */
public class PickupTest {
   @Test
   public void kind21DropsAPickupThatTheTankPicksUp() throws Exception {
      Game.toLevel();
      int[][] tanks = Game.table("tanks");
      int slot = 0;
      // Unbounded: the level must hold a kind-21 tank, or this runs past the table.
      while (tanks[slot][3] != 21) {
         slot++;
      }
      Game.onlyTank(slot);
      int[] drop = (int[]) Game.get("pickup");
      // Destroyed just below-right of the player, its pickup lies one step up-left of it.
      tanks[slot][1] = Game.getInt("centerX") + 6;
      tanks[slot][2] = Game.getInt("centerY") + 9;
      tanks[slot][5] = 0;
      tanks[slot][7] = 2;
      // Its destruction brings the targets left down to 4.
      Game.waitFor("targetsLeft", 4, 3000);
      assertEquals(1, drop[0]);
      assertTrue(((Boolean) Game.get("pickupShown")).booleanValue());

      int kind = drop[3];
      int ammo = Game.getInt("ammo"), bar = Game.getInt("barWidth"), strikes = Game.getInt("airStrikes");
      // One step left reaches the pickup placed above.
      Game.press(Game.LEFT);
      assertEquals(0, drop[0]);
      // Each kind changes one value: 0 the step 3 to 4, 1 ten shells, 2 twenty bar width, 3 one
      // air strike.
      assertEquals(kind == 0 ? 4 : 3, Game.getInt("moveStep"));
      assertEquals(kind == 1 ? ammo + 10 : ammo, Game.getInt("ammo"));
      assertEquals(kind == 2 ? bar + 20 : bar, Game.getInt("barWidth"));
      assertEquals(kind == 3 ? strikes + 1 : strikes, Game.getInt("airStrikes"));
   }
}
