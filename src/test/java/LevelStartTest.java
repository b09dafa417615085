import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** "开始游戏" leads through the briefing and the loading screen into level 0, once up is chosen. */
public class LevelStartTest {
   @Test
   public void startGameBriefingThenLevelZeroInPlay() throws Exception {
      Game.toTitleMenu();
      Game.press(Game.SELECT);
      Game.waitFor("state", 5, 2000);
      Game.press(Game.DOWN);
      Game.press(Game.SELECT);
      Thread.sleep(500);
      assertEquals(5, Game.getInt("state"));
      Game.press(Game.UP);
      Game.press(Game.SELECT);
      Game.waitFor("state", 2, 5000);
      assertEquals(0, Game.getInt("introStep"));
      assertEquals(1 + Game.getInt("level"), Game.getInt("lives"));
      assertEquals(50, Game.getInt("ammo"));
      assertEquals(2, Game.getInt("bossState"));
      assertEquals(5, Game.getInt("aimSpeed"));
   }
}
