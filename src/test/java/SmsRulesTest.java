/*
 * Checks the purchase rules against a dcn.bin whose second code set is blank: what
 * loadConfigEntries parses, which limits the items get, that sendSms reports failure when no
 * connection opens, and that an ActionItem saves its count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the purchases rest on, with a /dcn.bin whose fourth line has no value. */
public class SmsRulesTest {
   /**
    * Lines are key:value pairs ended by CRLF; the sp2 line has nothing after its colon.
    */
   private static final String DCN = "sp:0000|abcd\r\nkey:1111a\r\ntip:客服电话：000-00000000。\r\nsp2:\r\n"
         + "key2:3333b\r\ntip2:x。\r\nsp3:4444|ijkl\r\nkey3:5555c\r\n";

   @Test
   public void aLineWithoutValueGivesNoCodesAndPicksTheFirstCodeSet() throws Exception {
      Game.startWith("dcn.bin", DCN);
      String[] codes = (String[]) Game.call("loadConfigEntries");
      // With sp2 empty, entries 8 to 11 stay null, yet tip2 at 14 still parses.
      assertEquals(22, codes.length);
      for (int i = 8; i <= 11; i++) {
         assertNull(codes[i]);
      }
      // The trailing "。" of each tip line is dropped: "tip:...。" is stored as the text before it,
      // and "tip2:x。" as "x".
      assertEquals("客服电话：000-00000000", codes[6]);
      assertEquals("x", codes[14]);

      // The first code set: activation takes 4 messages, the other items 2.
      Object open = Game.get("firstMenu");
      // With the second set unusable, the first set's limits apply: 4 for activation, 2 for each
      // other item.
      assertEquals(4, Sms.limit(open));
      assertEquals(2, Sms.limit(Game.get("helpMenu")));
      assertEquals(2, Sms.limit(Game.get("lifeButton")));
      assertEquals(2, Sms.limit(Game.get("aboutMenu")));
      String text = Sms.text(open);
      assertTrue(text, text.indexOf("您已发送0条短信，还需发送4条短信") >= 0);
   }

   @Test
   public void sendSmsFailsWhenNoConnectionOpens() throws Exception {
      Game.startWith("dcn.bin", DCN);
      // Here the expected outcome is that the connection does not open, so sendSms returns false
      // and leaves inputFlags at 0.
      assertFalse(((Boolean) Game.call("sendSms", "0000", "text")).booleanValue());
      assertEquals(0, Game.getInt("inputFlags"));
   }

   @Test
   public void actionItemCountsSavesAndResets() throws Exception {
      Game.startWith("dcn.bin", DCN);
      // With limit 2, the first advance returns false and the second returns true. A fresh item of
      // the same name reads back 1, then 2, so each advance is saved. reset sets both the item and
      // the saved count back to 0.
      Object item = Sms.item("test", 2);
      assertEquals(0, Sms.sent(item));
      assertFalse(((Boolean) Sms.call(item, "advance")).booleanValue());
      assertEquals(1, Sms.sent(Sms.item("test", 2)));
      assertTrue(((Boolean) Sms.call(item, "advance")).booleanValue());
      assertEquals(2, Sms.sent(Sms.item("test", 2)));
      Sms.call(item, "reset");
      assertEquals(0, Sms.sent(item));
      assertEquals(0, Sms.sent(Sms.item("test", 2)));
   }
}
