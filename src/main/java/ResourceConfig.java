/*
 * Reads the whole resource as UTF-8 text, splits it at line breaks, and keeps each "key=value"
 * line in a table with its value's "\n" escapes turned into real line breaks. The public getters
 * then look keys up by name and convert the text: getInt parses it, getBoolean compares it with
 * "true", and the rest return it as stored. A read that fails with an IOException leaves the table
 * empty.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The game's settings, read from a resource of plain text lines "key=value". In a value, "\n"
 * stands for a line break.
 */
public final class ResourceConfig {
   private Hashtable values = new Hashtable();

   // model names the handset the settings were made for; it is kept as given and not read.
   public ResourceConfig(String path, String model) {
      // Starts empty, so if reading fails the parse loop below runs zero times and every key is
      // missing.
      String remain = "";

      try {
         InputStream input = this.getClass().getResourceAsStream(path);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();

         // The bytes are gathered before decoding, so a multi-byte UTF-8 character is never split.
         int b;
         while((b = input.read()) != -1) {
            bytes.write(b);
         }

         input.close();
         remain = new String(bytes.toByteArray(), "UTF-8");
      } catch (IOException e) {
         e.printStackTrace();
      }

      while(remain.length() > 0) {
         // A last line with no trailing '\n' runs to the end of the text.
         int end = remain.indexOf('\n');
         if(end < 0) {
            end = remain.length();
         }

         // trim also drops the '\r' of a CRLF line, so such files parse the same.
         String line = remain.substring(0, end).trim();
         // Math.min keeps the index in range on the last line. For "a=1", end is 3 and the rest
         // becomes substring(3), which is "", so the loop ends.
         remain = remain.substring(Math.min(end + 1, remain.length()));
         int eq = line.indexOf('=');
         // eq > 0 skips lines with no '=' and lines starting with '='. Only the first '=' splits,
         // so a value may contain more. A repeated key keeps its later value.
         if(eq > 0) {
            this.values.put(line.substring(0, eq), lineBreaks(line.substring(eq + 1)));
         }
      }
   }

   /**
    * For example, "a\nb" written with a backslash becomes "a", a line break, then "b". A backslash
    * not followed by 'n' is kept as is.
    */
   private static String lineBreaks(String value) {
      StringBuffer result = new StringBuffer();

      for(int i = 0; i < value.length(); ++i) {
         if(value.charAt(i) == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
            result.append('\n');
            ++i;
         } else {
            result.append(value.charAt(i));
         }
      }

      return result.toString();
   }

   private String getString(String key) {
      // Gives null for a key that is not in the file.
      return (String)this.values.get(key);
   }

   private int getInt(String key) {
      // A missing key or a value that is not all digits throws NumberFormatException. A space
      // after '=' counts, since only the whole line was trimmed.
      return Integer.parseInt(this.getString(key));
   }

   private boolean getBoolean(String key) {
      // Only the exact text "true" counts. A missing key or "TRUE" gives false.
      return "true".equals(this.getString(key));
   }

   public int getMenuTimer() {
      return this.getInt("menuTimer");
   }

   public int getUnitHeight() {
      return this.getInt("unitHeight");
   }

   public int getMenuOffset() {
      return this.getInt("menuOffset");
   }

   public boolean isChannelOpen() {
      return this.getBoolean("channelOpen");
   }

   public boolean canRetry() {
      return this.getBoolean("retry");
   }

   public boolean isGameOver() {
      return this.getBoolean("gameOver");
   }

   public boolean isExitConfirmed() {
      return this.getBoolean("exitConfirmed");
   }

   public String getChannelId() {
      return this.getString("channelId");
   }

   public String getFirstCode() {
      return this.getString("firstCode");
   }

   public String getText(int index) {
      // Index 3 reads key "text3".
      return this.getString("text" + index);
   }

   public String getGameUrl() {
      return this.getString("gameUrl");
   }

   public String getFooterText() {
      return this.getString("footer");
   }

   public String getAboutText() {
      return this.getString("about");
   }
}
