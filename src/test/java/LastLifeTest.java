import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The last life lost: the revive prompt, the fail screen, the title and a new game. */
public class LastLifeTest {
   @Test
   public void lastLifeLeadsToRevivePromptFailScreenAndANewGame() throws Exception {
      Game.toLevel();
      Game.onlyTank(-1);
      Game.set("health", 0);
      // With no lives left, health 0 leads to the revive prompt, state 100. Declining it goes to
      // the fail screen, state 4, and then to the title.
      Game.waitFor("state", 100, 3000);
      assertEquals(0, Game.getInt("lives"));
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 4, 2000);
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
      Game.press(Game.SELECT);
      Game.waitFor("state", 5, 2000);
      Game.press(Game.SELECT);
      Game.waitFor("state", 2, 5000);
      // A new game resets lives to level + 1.
      assertEquals(1 + Game.getInt("level"), Game.getInt("lives"));
   }
}
