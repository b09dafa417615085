/*
 * Follows a fresh start from state 0 through the music prompt, where the left soft key turns music
 * on, to the title menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Starting the game: the logos, the music prompt, the title and its menu. */
public class StartTest {
   @Test
   public void startsThroughLogosAndMusicPromptToTheTitleMenu() throws Exception {
      Game.start();
      assertEquals(0, Game.getInt("state"));
      Game.toMusicPrompt();
      Game.press(Game.LEFT_SOFT);
      Game.waitFor("state", 1, 2000);
      assertTrue(((Boolean) Game.get("musicOn")).booleanValue());
      Game.press(Game.SELECT);
      // Select opens the title menu at row 0, and down moves it to row 1.
      Game.waitFor("titleMenuOpen", 1, 2000);
      assertEquals(0, Game.getInt("mainMenuRow"));
      Game.press(Game.DOWN);
      assertEquals(1, Game.getInt("mainMenuRow"));
   }
}
