import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Paid (in this test only): the trial's activation counts each message and is saved. */
public class PaidActivationTest {
   @Test
   public void activationAfterTheTrialIsCountedSavedAndLetsPlayOn() throws Exception {
      PaidSms.register();
      Game.toLevel();
      Game.onlyTank(-1);
      Game.waitFor("state", 99, 60000);
      Object open = Game.get("firstMenu");
      assertEquals(0, Sms.sent(open));
      // Activation here takes two messages, and none is counted before the first press.
      assertEquals(2, Sms.limit(open));
      Game.press(Game.LEFT_SOFT);
      assertEquals(1, Sms.sent(open));
      assertEquals(1, PaidSms.sent.size());
      // After one of the two messages the prompt stays at 99; only the second moves on to 103.
      assertEquals(99, Game.getInt("state"));
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 103, 2000);
      assertEquals(2, Sms.sent(open));
      assertEquals(2, PaidSms.sent.size());

      // The activation screen starts play again from the first level, now past the trial.
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 2, 5000);
      assertEquals(0, Game.getInt("mapNumber"));
      // Play must still be running after this pause, so the trial end does not stop it again.
      Thread.sleep(1500);
      assertEquals(2, Game.getInt("state"));

      // A new item of that name reads the activation back, as the next start does.
      assertEquals(2, Sms.sent(Sms.item("open", 2)));
   }
}
