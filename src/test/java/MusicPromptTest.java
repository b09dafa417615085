import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The music prompt's right soft key leaves the music off and goes on to the title. */
public class MusicPromptTest {
   @Test
   public void rightSoftKeyLeavesMusicOff() throws Exception {
      Game.toMusicPrompt();
      Game.press(Game.RIGHT_SOFT);
      Game.waitFor("state", 1, 2000);
      assertFalse(((Boolean) Game.get("musicOn")).booleanValue());
      // Declining leaves no player at all, not just a stopped one.
      assertEquals(null, Game.get("musicPlayer"));
   }
}
