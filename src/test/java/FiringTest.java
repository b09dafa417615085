import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Firing: shells, the machine gun and the air strikes. */
public class FiringTest {
   /**
    * These are the key codes of the '0' and '1' keys.
    */
   private static final int KEY_0 = 48, KEY_1 = 49;

   /** Puts the tank in slot 0 where the shell of the tank facing up-left passes. */
   private static void placeInLineOfFire() throws Exception {
      int[] tank = Game.table("tanks")[0];
      // Placed again before every shot, since the tank can move in between.
      tank[1] = Game.getInt("centerX") - 46;
      tank[2] = Game.getInt("centerY") - 30;
   }

   @Test
   public void shellsMachineGunAndAirStrikes() throws Exception {
      Game.toLevel();
      int[][] tanks = Game.table("tanks");

      // Key 0 fires the machine gun: the player's shot in its mode 0.
      int[] shot = (int[]) Game.get("playerShell");
      Game.display().keyPressed(KEY_0);
      long end = System.currentTimeMillis() + 1000;
      // Polled every 5 ms, since the machine gun's shot may be active only briefly. Column 0 is
      // its active flag and column 4 its mode.
      while (!(shot[0] == 1 && shot[4] == 0) && System.currentTimeMillis() < end) {
         Thread.sleep(5);
      }
      Game.display().keyReleased(KEY_0);
      assertTrue(shot[0] == 1 && shot[4] == 0);
      // Lets the machine gun's shot end before any shell is fired.
      Thread.sleep(500);

      // Select fires a shell: it spends ammo and takes 5 health from the tank it hits.
      Game.onlyTank(0);
      int health = tanks[0][5];
      placeInLineOfFire();
      Game.press(Game.SELECT);
      Thread.sleep(300);
      assertTrue(tanks[0][5] <= health - 5);
      assertTrue(Game.getInt("ammo") < 50);

      // Shells until it is destroyed: its blast plays and the count of targets to go drops.
      for (int i = 0; i < 5 && tanks[0][5] > 0; i++) {
         placeInLineOfFire();
         Game.press(Game.SELECT);
         Thread.sleep(300);
      }
      Game.waitFor("targetsLeft", 4, 3000);
      assertEquals(0, tanks[0][0]);

      // Key 1 spends an air strike: the plane shows and everything on screen is damaged.
      tanks[1][0] = 1;
      // Put on screen at 100, 100 with health 25, so two strikes of 10 each leave it at 15, then
      // 5.
      tanks[1][1] = 100;
      tanks[1][2] = 100;
      tanks[1][5] = 25;
      int[][] objects = Game.table("objects");
      int objectHealth = objects[0][6];
      Game.press(KEY_1);
      assertEquals(1, Game.getInt("airStrikes"));
      assertTrue(((Boolean) Game.get("airStrikeActive")).booleanValue());
      assertEquals(15, tanks[1][5]);
      assertEquals(objectHealth - 10, objects[0][6]);
      Game.press(KEY_1);
      assertEquals(0, Game.getInt("airStrikes"));
      assertEquals(5, tanks[1][5]);

      // With no strikes left, key 1 does nothing.
      Game.waitFor("planeStep", 0, 6000);
      Game.press(KEY_1);
      assertEquals(0, Game.getInt("airStrikes"));
      assertEquals(5, tanks[1][5]);
      assertFalse(((Boolean) Game.get("airStrikeActive")).booleanValue());

      // A shell that leaves by the top-left corner costs one ammo: empty object slots don't stop it.
      Game.onlyTank(-1);
      // Near the top-left corner, so the shell leaves the map there.
      Game.set("centerX", 100);
      Game.set("centerY", 40);
      int ammo = Game.getInt("ammo");
      Game.press(Game.SELECT);
      Game.waitFor("ammo", ammo - 1, 3000);
      // Waits longer to check that the leaving shell spent exactly one ammo.
      Thread.sleep(300);
      assertEquals(ammo - 1, Game.getInt("ammo"));
   }
}
