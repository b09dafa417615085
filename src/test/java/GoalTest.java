/*
 * Checks how levels follow one another, by setting the game's fields directly and then touching
 * the goal. The goal is the active object (column 0 equal to 1) whose column 1 is 7. Maps 0 to 2
 * lead straight to the next map. Map 3 and map 6 lead to state 6, where the left soft key goes on
 * and the right soft key returns to the title.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** With no enemy tank left, touching the goal goes on to the next level. */
public class GoalTest {
   /** Puts the player on the goal and drives, so the goal is touched. */
   private static void touchGoal() throws Exception {
      int[][] objects = Game.table("objects");
      long end = System.currentTimeMillis() + 3000;
      int goal = -1;
      // The goal is searched for again every 40 ms for up to 3 s, because the table may not show
      // it as active yet.
      while (goal < 0) {
         // There is no break, so if several objects match, the last one is used.
         for (int i = 0; i < objects.length; i++) {
            if (objects[i][0] == 1 && objects[i][1] == 7) {
               goal = i;
            }
         }
         if (System.currentTimeMillis() > end) {
            throw new AssertionError("no goal on the map");
         }
         Thread.sleep(40);
      }
      Game.onlyTank(-1);
      Game.set("centerX", objects[goal][2]);
      Game.set("centerY", objects[goal][3]);
      // Pressing a key makes the game move the tank and check what it touches from the goal's
      // spot.
      Game.press(Game.LEFT);
      // The centre is set back to 125, 120, so the next drive starts away from the goal.
      Game.set("centerX", 125);
      Game.set("centerY", 120);
   }

   private static void winLevel(int next) throws Exception {
      // Setting targetsLeft to 0 stands in for destroying every enemy tank.
      Game.set("targetsLeft", 0);
      touchGoal();
      Game.waitFor("mapNumber", next, 2000);
   }

   @Test
   public void goalLeadsThroughTheLevelsTheMidGameAndTheClosingScreen() throws Exception {
      Game.toLevel();
      // While tanks remain, the goal does nothing.
      touchGoal();
      assertEquals(0, Game.getInt("mapNumber"));

      winLevel(1);
      assertEquals(2, Game.getInt("state"));
      assertEquals(5, Game.getInt("targetsLeft"));
      assertEquals(315, Game.getInt("cameraX"));
      winLevel(2);
      assertEquals(2, Game.getInt("state"));
      winLevel(3);
      // After map 3 the game stops at state 6. The left soft key takes it on to map 4.
      assertEquals(6, Game.getInt("state"));
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("mapNumber", 4, 2000);
      assertEquals(2, Game.getInt("state"));
      winLevel(5);
      winLevel(6);
      assertEquals(2, Game.getInt("state"));
      // The last map's goal also leads to state 6, and there the right soft key returns to the
      // title, state 1.
      Game.set("targetsLeft", 0);
      touchGoal();
      Game.waitFor("state", 6, 2000);
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
   }
}
