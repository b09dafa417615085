import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;

/**
 * Test helper: starts DLG the way the phone does, through MicroEmulator's launcher, presses keys
 * on its display and reads the game's fields. The emulator is one per JVM.
 */
final class Game {
   /**
    * The emulator's key codes for the soft keys, select and the arrow keys.
    */
   static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

   /**
    * The first GameCanvas shown. It is kept for the whole JVM, so later start calls return it.
    */
   private static Object canvas;

   static Object start() throws Exception {
      return start(new String[0]);
   }

   /**
    * Starts the game with these resources (name, content, ...) in a folder that MicroEmulator's
    * MIDlet class loader reads before the game's own.
    */
   static Object startWith(Object... resources) throws Exception {
      java.io.File dir = java.nio.file.Files.createTempDirectory("res").toFile();
      for (int i = 0; i < resources.length; i += 2) {
         Object content = resources[i + 1];
         // content is either a String, written as UTF-8, or raw bytes.
         byte[] bytes = content instanceof String ? ((String) content).getBytes("UTF-8") : (byte[]) content;
         java.nio.file.Files.write(new java.io.File(dir, (String) resources[i]).toPath(), bytes);
      }
      // The resources take effect only if this is the JVM's first start. After that, the running
      // canvas is returned.
      return start(new String[] {"--appclasspath", dir.getPath()});
   }

   private static Object start(String[] options) throws Exception {
      if (canvas == null) {
         // Emulator options come first, then the device options, and the MIDlet class name "DLG"
         // last.
         String[] args = new String[options.length + 4];
         System.arraycopy(options, 0, args, 0, options.length);
         System.arraycopy(new String[] {"--resizableDevice", "240", "320", "DLG"}, 0, args, options.length, 4);
         Headless.main(args);
         long end = System.currentTimeMillis() + 20000;
         // Compared by name, as the MIDlet class loader loads its own GameCanvas class. Whatever
         // shows first may be another screen, so this waits up to 20 s.
         while (canvas == null || !"GameCanvas".equals(canvas.getClass().getName())) {
            if (System.currentTimeMillis() > end) {
               throw new AssertionError("DLG did not show its canvas");
            }
            Thread.sleep(50);
            DisplayAccess display = display();
            canvas = display == null ? null : display.getCurrent();
         }
      }
      return canvas;
   }

   static DisplayAccess display() {
      // Null before a MIDlet runs and after it has ended.
      return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
   }

   /**
    * Holds a key for about 200 ms, as a player does; the game looks every 80 ms. A slow frame, such
    * as one that starts the music, must not miss it, so the key is held until the game has painted
    * twice more. A key that ends the MIDlet is not released.
    */
   static void press(int key) throws Exception {
      int painted = getInt("paintCount");
      display().keyPressed(key);
      Thread.sleep(200);
      long end = System.currentTimeMillis() + 5000;
      // Stops waiting early if the MIDlet ends, and gives up after 5 s.
      while (display() != null && getInt("paintCount") < painted + 2 && System.currentTimeMillis() < end) {
         Thread.sleep(20);
      }
      DisplayAccess display = display();
      if (display != null) {
         display.keyReleased(key);
      }
      // A gap after the release, so the next press is seen as a new one.
      Thread.sleep(100);
   }

   /** The colour (0xRRGGBB) of the screen's pixel at x, y, as last painted. */
   static int pixel(int x, int y) {
      DeviceDisplayImpl screen = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
      // The image's ints run row by row, and the mask drops the alpha. On a 240-wide screen, pixel
      // 13, 12 is index 12 × 240 + 13 = 2893.
      return screen.getDisplayImage().getData()[y * screen.getFullWidth() + x] & 0xFFFFFF;
   }

   static Object get(String name) throws Exception {
      return field(name).get(canvas);
   }

   static int getInt(String name) throws Exception {
      return ((Number) get(name)).intValue();
   }

   static void set(String name, Object value) throws Exception {
      field(name).set(canvas, value);
   }

   private static Field field(String name) throws Exception {
      // Only fields declared in GameCanvas itself are found. setAccessible opens private ones.
      Field f = canvas.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f;
   }

   /** Waits until the int field has the value, failing after the timeout. */
   static void waitFor(String name, int value, long millis) throws Exception {
      long end = System.currentTimeMillis() + millis;
      while (getInt(name) != value) {
         if (System.currentTimeMillis() > end) {
            throw new AssertionError(name + " stayed " + getInt(name) + ", expected " + value);
         }
         Thread.sleep(40);
      }
   }

   /** Starts the game and waits past the logos for the music prompt (state 106). */
   static void toMusicPrompt() throws Exception {
      start();
      waitFor("state", 106, 15000);
   }

   /** From the start to the title menu with its five rows showing, music off. */
   static void toTitleMenu() throws Exception {
      toMusicPrompt();
      // At the music prompt, the right soft key picks music off.
      press(RIGHT_SOFT);
      waitFor("state", 1, 2000);
      press(SELECT);
      waitFor("titleMenuOpen", 1, 2000);
   }

   /** From the start through "开始游戏" and the briefing to level 0 in play (state 2). */
   static void toLevel() throws Exception {
      toTitleMenu();
      press(SELECT);
      waitFor("state", 5, 2000);
      press(SELECT);
      waitFor("state", 2, 5000);
   }

   static int[][] table(String name) throws Exception {
      return (int[][]) get(name);
   }

   /** Calls the game's own method of that name. */
   static Object call(String name, Object... args) throws Exception {
      for (java.lang.reflect.Method m : canvas.getClass().getDeclaredMethods()) {
         // Takes the first method with that name and argument count, so overloads with the same
         // count are not told apart.
         if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
            m.setAccessible(true);
            return m.invoke(canvas, args);
         }
      }
      throw new NoSuchMethodException(name);
   }

   /** Keeps only the enemy tank in slot keep active (-1 for none), so a test plays against it alone. */
   static void onlyTank(int keep) throws Exception {
      int[][] tanks = table("tanks");
      for (int i = 0; i < tanks.length; i++) {
         if (i != keep) {
            // Column 0 is the tank's active flag.
            tanks[i][0] = 0;
         }
      }
   }
}
