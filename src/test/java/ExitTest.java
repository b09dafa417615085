import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The footer screen's right soft key ends the game without visiting the site. */
public class ExitTest {
   @Test
   public void rightSoftKeyEnds() throws Exception {
      ExitVisitTest.toFooter();
      Game.press(Game.RIGHT_SOFT);
      ExitVisitTest.waitForEnd();
      // The right soft key leaves pendingExit at 1, the same as the left one does.
      assertEquals(1, Game.getInt("pendingExit"));
   }
}
