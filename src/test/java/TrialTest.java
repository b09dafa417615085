import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The trial: 500 frames of play, then the activation prompt; unpaid, every send fails. */
public class TrialTest {
   /** The shipped codes with a twenty-line service text, so the prompt scrolls whatever the font. */
   private static final String TIP = "客服电话：000-00000000n1n2n3n4n5n6n7n8n9n10n11n12n13n14n15n16n17n18n19n20\r\n";
   /**
    * Both code sets are given, so activation takes 2 messages, not the 4 of the first set alone.
    */
   private static final String DCN = "sp:0000|abcd\r\nkey:1111a\r\ntip:" + TIP
         + "sp2:2222|efgh\r\nkey2:3333b\r\ntip2:" + TIP + "sp3:4444|ijkl\r\nkey3:5555c\r\n";

   @Test
   public void trialEndsInTheActivationPromptWhereUnpaidSendsFail() throws Exception {
      Game.startWith("dcn.bin", DCN);
      Game.toLevel();
      Game.onlyTank(-1);
      Game.waitFor("state", 99, 60000);
      // The trial ends after exactly 500 frames of play.
      assertEquals(500, Game.getInt("currentPage"));
      Thread.sleep(200);
      // The prompt breaks at its 'n' marks, so no line holds a newline.
      String text = Sms.text(Game.get("firstMenu"));
      // The 'n' marks break the lines, so no line holds a newline.
      assertEquals(text, -1, text.indexOf('\n'));
      assertTrue(text, text.indexOf("客服电话：000-00000000") >= 0);
      assertTrue(text, text.indexOf("您已发送0条短信，还需发送2条短信") >= 0);

      // Up and down scroll the prompt by a line.
      Game.press(Game.DOWN);
      // Down moves the text up, so the offset goes negative; up brings it back to 0.
      assertTrue(Game.getInt("scrollOffset") < 0);
      Game.press(Game.UP);
      assertEquals(0, Game.getInt("scrollOffset"));

      // The right soft key returns to the title; play comes straight back to the prompt.
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
      Game.press(Game.SELECT);
      Game.waitFor("state", 5, 2000);
      Game.press(Game.SELECT);
      // The trial is already over, so play returns straight to the prompt.
      Game.waitFor("state", 99, 5000);

      // Unpaid: the failure screen; its left soft key returns to the prompt, its right to the title.
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 104, 2000);
      // A failed send is not counted.
      assertEquals(0, Sms.sent(Game.get("firstMenu")));
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 99, 2000);
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 104, 2000);
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
   }
}
