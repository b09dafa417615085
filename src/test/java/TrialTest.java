import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The trial: 500 frames of play, then the activation prompt; unpaid, every send fails. */
public class TrialTest {
   @Test
   public void trialEndsInTheActivationPromptWhereUnpaidSendsFail() throws Exception {
      Game.toLevel();
      Game.onlyTank(-1);
      Game.waitFor("state", 99, 60000);
      assertEquals(500, Game.getInt("currentPage"));
      Thread.sleep(200);
      String text = Arrays.toString(Sms.lines(Game.get("firstMenu")));
      assertTrue(text, text.indexOf("客服电话：000-00000000") >= 0);
      assertTrue(text, text.indexOf("您已发送0条短信，还需发送2条短信") >= 0);

      // Up and down scroll the prompt by a line.
      Game.press(Game.DOWN);
      assertTrue(Game.getInt("scrollOffset") < 0);
      Game.press(Game.UP);
      assertEquals(0, Game.getInt("scrollOffset"));

      // The right soft key returns to the title; play comes straight back to the prompt.
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
      Game.press(Game.SELECT);
      Game.waitFor("state", 5, 2000);
      Game.press(Game.SELECT);
      Game.waitFor("state", 99, 5000);

      // Unpaid: the failure screen; its left soft key returns to the prompt, its right to the title.
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 104, 2000);
      assertEquals(0, Sms.sent(Game.get("firstMenu")));
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 99, 2000);
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 104, 2000);
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
   }
}
