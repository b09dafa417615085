/*
 * Calls the canvas's private keyToAction and wrapText through reflection. keyToAction returns an
 * action bit and also sets lastKey. wrapText splits text at a separator character and at a width
 * in pixels.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** keyToAction's folding of the handsets' key codes, and wrapText's breaks. */
public class KeyRulesTest {
   /** The action bit for the key code, and the lastKey it leaves. */
   private static int[] action(int keyCode) throws Exception {
      int bits = ((Integer) Game.call("keyToAction", keyCode)).intValue();
      return new int[] {bits, Game.getInt("lastKey")};
   }

   @Test
   public void softKeysAndNumberKeysFoldIntoActions() throws Exception {
      Game.start();
      // Called during the logos, where no key is read.
      assertArrayEquals(new int[] {0, -6}, action(-21));
      assertArrayEquals(new int[] {0, -6}, action(21));
      assertArrayEquals(new int[] {0, -7}, action(-22));
      assertArrayEquals(new int[] {0, -7}, action(22));
      assertArrayEquals(new int[] {64, -5}, action(-20));
      assertArrayEquals(new int[] {64, -5}, action(20));
      assertEquals(16, action(Game.UP)[0]);
      assertEquals(32, action(Game.DOWN)[0]);
      assertEquals(4, action(Game.LEFT)[0]);
      assertEquals(8, action(Game.RIGHT)[0]);
      // Entry d is the bit for key code 48 + d. Key 2 gives 256 like up, key 8 gives 32 like down,
      // and keys 7 and 9 give no bit.
      int[] digits = {1024, 256, 16, 512, 4, 64, 8, 0, 32, 0};
      for (int d = 0; d <= 9; d++) {
         assertEquals("key " + d, digits[d], action(48 + d)[0]);
      }
      // Key code 35 gives bit 128.
      assertEquals(128, action(35)[0]);
   }

   private static String[] wrap(String text, int width, char separator) throws Exception {
      return (String[]) Game.call("wrapText", text, width, Game.get("textFont"), separator);
   }

   @Test
   public void wrapTextBreaksAtSeparatorsAndWidth() throws Exception {
      Game.start();
      // Two separators in a row give an empty line between them.
      assertArrayEquals(new String[] {"ab", "", "cd"}, wrap("abnncd", 1000, 'n'));
      // A leading separator gives an empty first line.
      assertArrayEquals(new String[] {"", "x"}, wrap("\nx", 1000, '\n'));
      Font font = (Font) Game.get("textFont");
      int three = font.stringWidth("abc");
      // The width is exactly that of "abc", so a line breaks after every three of these letters,
      // and the single "g" is left for the last line.
      assertArrayEquals(new String[] {"abc", "def", "g"}, wrap("abcdefg", three, '\n'));
   }
}
