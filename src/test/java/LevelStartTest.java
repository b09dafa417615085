import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** "开始游戏" leads through the briefing and the loading screen into level 0, once up is chosen. */
public class LevelStartTest {
   @Test
   public void startGameBriefingThenLevelZeroInPlay() throws Exception {
      Game.toTitleMenu();
      Game.press(Game.SELECT);
      Game.waitFor("state", 5, 2000);
      // Select on the lower option leaves the briefing open.
      Game.press(Game.DOWN);
      Game.press(Game.SELECT);
      Thread.sleep(500);
      assertEquals(5, Game.getInt("state"));
      Game.press(Game.UP);
      Game.press(Game.SELECT);
      Game.waitFor("state", 2, 5000);
      assertEquals(0, Game.getInt("mapNumber"));
      assertEquals(1 + Game.getInt("level"), Game.getInt("lives"));
      assertEquals(50, Game.getInt("ammo"));
      assertEquals(2, Game.getInt("airStrikes"));
      assertEquals(5, Game.getInt("targetsLeft"));

      // A wall drawn before any other scenery shows too: the floor leaves the clip full-screen.
      int[][] objects = Game.table("objects");
      int wall = 0;
      while (objects[wall][1] != 17) {
         // Turns off every object before the first wall, so the wall is the first scenery drawn.
         objects[wall++][0] = 0;
      }
      Thread.sleep(300);
      // Point 13, 12 inside the wall's image, which is drawn at the wall's x − 42, y − 10.
      assertEquals(0xA0643C, Game.pixel(objects[wall][2] - 42 + 13, objects[wall][3] - 10 + 12));
   }
}
