import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Driving: each arrow key moves the tank along its diagonal; tiles and scenery stop it. */
public class DrivingTest {
   private static int[] world() throws Exception {
      // The camera plus the screen centre gives a world position, which changes whether the tank
      // moves on screen or the map scrolls.
      return new int[] {Game.getInt("cameraX") + Game.getInt("centerX"), Game.getInt("cameraY") + Game.getInt("centerY")};
   }

   /** Holds the key until the tank stops moving, and returns where it stopped. */
   private static int[] driveUntilStopped(int key) throws Exception {
      Game.display().keyPressed(key);
      try {
         int[] last = world();
         // 60 polls of 400 ms give up to 24 s before failing.
         for (int i = 0; i < 60; i++) {
            Thread.sleep(400);
            int[] now = world();
            // A position unchanged over 400 ms counts as stopped.
            if (now[0] == last[0] && now[1] == last[1]) {
               return now;
            }
            last = now;
         }
      } finally {
         Game.display().keyReleased(key);
      }
      throw new AssertionError("the tank never stopped");
   }

   private static void assertMoves(int key, int signX, int signY) throws Exception {
      int[] before = world();
      Game.press(key);
      int[] after = world();
      int dx = after[0] - before[0], dy = after[1] - before[1];
      assertEquals(signX, Integer.signum(dx));
      assertEquals(signY, Integer.signum(dy));
      // Each diagonal step covers twice as far across as down. For example, dx 8 pairs with dy 4.
      assertEquals(Math.abs(dx), 2 * Math.abs(dy));
   }

   @Test
   public void arrowsDriveDiagonallyScrollAndAreStoppedByTilesAndScenery() throws Exception {
      Game.toLevel();
      // Removes every enemy, so none shoots or blocks the drive.
      Game.onlyTank(-1);
      int[][] objects = Game.table("objects");
      int wall = 0;
      // Finds the first object whose column 1 is 17.
      while (objects[wall][1] != 17) {
         wall++;
      }

      // Left drives up-left into the wall there, and stops at it.
      driveUntilStopped(Game.LEFT);
      assertTrue(Game.getInt("centerX") >= objects[wall][2]);
      assertTrue(Game.getInt("centerY") >= objects[wall][3]);
      assertTrue(Game.getInt("centerY") < 120);

      // Down drives down-left, scrolls the map at the left edge, and stops at an unwalkable cell.
      driveUntilStopped(Game.DOWN);
      assertTrue(Game.getInt("cameraX") < 440);
      int x = Game.getInt("centerX"), y = Game.getInt("centerY");
      // The cell 16 left of and 8 below the tank is the one expected to block it.
      assertFalse(((Boolean) Game.call("isWalkable", x - 16, y + 8)).booleanValue());

      assertMoves(Game.LEFT, -1, -1);
      assertMoves(Game.UP, 1, -1);
      assertMoves(Game.RIGHT, 1, 1);
      assertMoves(Game.DOWN, -1, 1);
   }
}
