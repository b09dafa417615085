import java.lang.reflect.Field;

/** Test helper: reads and makes the game's ActionItems, in the game's own class loader. */
final class Sms {
   static int sent(Object item) throws Exception {
      return number(item, "sent");
   }

   static int limit(Object item) throws Exception {
      return number(item, "limit");
   }

   /** The item's prompt lines joined: the same text wherever the font's width broke it. */
   static String text(Object item) throws Exception {
      StringBuilder text = new StringBuilder();
      for (String line : (String[]) field(item.getClass(), "lines").get(item)) {
         text.append(line);
      }
      return text.toString();
   }

   private static int number(Object item, String name) throws Exception {
      return field(item.getClass(), name).getInt(item);
   }

   private static Field field(Class type, String name) throws Exception {
      // Only fields declared on that very class are found, not inherited ones.
      Field f = type.getDeclaredField(name);
      f.setAccessible(true);
      return f;
   }

   /** A new ActionItem of that name and limit, prepared as the game prepares its own. */
   static Object item(String name, int limit) throws Exception {
      // ActionItem must come from the game's class loader; the test's loader would give a separate
      // class and separate state.
      Class type = Game.start().getClass().getClassLoader().loadClass("ActionItem");
      Object item = type.getConstructor(String.class, byte.class, byte.class, String[].class)
            .newInstance(name, (byte) limit, (byte) 99, new String[0]);
      // Preparing reads back the saved count, which is how a new item shows another's sends.
      call(item, "prepare");
      return item;
   }

   static Object call(Object item, String method) throws Exception {
      return item.getClass().getMethod(method).invoke(item);
   }
}
