import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One SMS purchase: how many messages it needs, how many of them were sent, and the text of its
 * prompt. The sent count is kept in a record store named after the item, so a purchase made in
 * one session still counts in the next.
 */
public final class ActionItem {
   // The item's name, which is also the name of its record store.
   private String name;
   String[] lines;
   int sent;
   int limit;

   // id is the state of the item's prompt, 99 to 102; the game switches on its states itself.
   public ActionItem(String name, byte limit, byte id, String[] lines) {
      this.name = name;
      this.limit = limit;
      this.lines = lines;
   }

   // Reads the saved sent count. A missing store or record gives 0.
   public final void prepare() {
      try {
         RecordStore store = RecordStore.openRecordStore(this.name, false);
         // The store holds one record, id 1, whose single byte is the count. A byte is signed, so
         // a count reads back unchanged only from 0 to 127.
         this.sent = store.getRecord(1)[0];
         store.closeRecordStore();
      } catch (RecordStoreException e) {
         this.sent = 0;
      }
   }

   // Counts one more sent message and saves it; true once the item has all the messages it needs.
   public final boolean advance() {
      ++this.sent;
      this.save();
      // Uses >= rather than ==, so a count already past the limit still reports the item as done.
      return this.sent >= this.limit;
   }

   /**
    * Sets the count back to 0 and saves it, so the next session starts from 0 as well.
    */
   public final void reset() {
      this.sent = 0;
      this.save();
   }

   // The store holds one one-byte record with the sent count.
   private void save() {
      try {
         RecordStore store = RecordStore.openRecordStore(this.name, true);
         byte[] data = new byte[]{(byte)this.sent};
         // The first save adds the store's first record, which gets id 1, the id prepare reads.
         // Later saves overwrite it.
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }

         store.closeRecordStore();
      } catch (RecordStoreException e) {
         e.printStackTrace();
      }
   }
}
