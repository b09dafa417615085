import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Paid (in this test only): the revive prompt brings the tank back with one life. */
public class ReviveTest {
   @Test
   public void paidReviveResumesPlayWithOneLife() throws Exception {
      PaidSms.register();
      Game.toLevel();
      Game.onlyTank(-1);
      Game.set("health", 0);
      Game.waitFor("state", 100, 3000);
      Object revive = Game.get("helpMenu");
      assertEquals(1, Sms.limit(revive));
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 2, 3000);
      assertEquals(1, Game.getInt("lives"));
      // A paid revive keeps no count: sent is back to 0.
      assertEquals(0, Sms.sent(revive));
      // Play must stay running after the revive rather than return to the prompt.
      Thread.sleep(500);
      assertEquals(2, Game.getInt("state"));
   }
}
