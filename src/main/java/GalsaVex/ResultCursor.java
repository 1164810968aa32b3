/*
 * Iterates rows of delimited text held in one slot of a shared Vector. The text is parsed lazily
 * on the first next call into a RowBuffer, where the first parsed row names the columns and later
 * rows hold values. getValue looks up the current row by normalized column name, and matches
 * compares the DataSource by identity. finish rewinds the cursor, and with reset it also forces
 * the slot to be re-read and parsed again on the next call.
 */
package GalsaVex;

import java.util.Hashtable;
import java.util.Vector;

class ResultCursor implements RowIterator {
   /**
    * Read only in load, so changes to the slot are seen only after a reset.
    */
   private java.util.Vector store;

   private int slot;

   private DataSource key;

   private boolean started;

   private RowBuffer buffer;

   public ResultCursor(java.util.Vector store, int slot, DataSource key) {
      this.store = store;
      this.slot = slot;
      this.key = key;
   }

   @Override
   public void finish(boolean reset) throws Exception {
      // Clearing started makes the next call re-parse the slot. Without reset, the same parsed
      // rows are replayed from the start.
      if (reset) {
         this.started = false;
      }
      if (this.buffer != null) {
         this.buffer.rewind();
      }
   }

   @Override
   public boolean next() throws Exception {
      if (!this.started) {
         load();
      }
      if (this.buffer != null) {
         return this.buffer.advance();
      }
      return false;
   }

   @Override
   public String getValue(String name) throws Exception {
      if (this.buffer != null) {
         return this.buffer.getColumn(name);
      }
      return null;
   }

   @Override
   public boolean matches(DataSource key) {
      return (this.key == key);
   }

   private String delimiter() throws Exception {
      // Falls back to a comma when the source gives no delimiter.
      String delimiter = SourceOptions.getDelimiter(this.key);
      if (StringUtil.isEmpty(delimiter)) {
         return ",";
      }
      return delimiter;
   }

   // parses the stored text once; the first line gives the column names
   private void load() throws Exception {
      this.started = true;
      String json = (String) this.store.get(this.slot);
      this.buffer = new RowBuffer();
      // Empty text leaves an empty buffer, so next returns false straight away.
      if (!StringUtil.isEmpty(json)) {
         CsvParser parser = new CsvParser(this.buffer, delimiter(), TrimModes.TrimMode.TRUE);
         parser.parse(json);
         parser.finish();
      }
   }

   /**
    * Receives parse events. Fields of the first row become the column index, and each later
    * non-empty row is stored. For example, text "a,b" then "1,2" gives columns a at 0 and b at 1
    * and one row [1, 2].
    */
   static class RowBuffer implements ParseListener {
      /**
       * False until the first finishRow call, so it marks whether the header row is still being
       * read.
       */
      private boolean eof;

      private Hashtable columnIndex;

      private int columnCount;

      private Vector<Vector<String>> rows;

      private Vector<String> currentRow;

      private int cursor;

      public RowBuffer() {
         this.eof = false;
         this.columnIndex = new Hashtable();
         this.rows = new Vector();
         // -1 means before the first row; advance moves to index 0.
         this.cursor = -1;
      }

      public int rowCount() {
         return this.rows.size();
      }

      public boolean advance() {
         this.cursor++;
         return (this.cursor < rowCount());
      }

      public void rewind() {
         this.cursor = -1;
      }

      public String getColumn(String col) {
         // Null before the first advance or after the last row.
         if (this.cursor < 0 || this.cursor >= rowCount()) {
            return null;
         }
         Vector record = (Vector) this.rows.get(this.cursor);
         String columnKey = StringUtil.normalize(col);
         if (!this.columnIndex.containsKey(columnKey)) {
            return null;
         }
         int n = ((Integer) this.columnIndex.get(columnKey)).intValue();
         // Short rows give null for columns past their end.
         if (n < 0 || n >= record.size()) {
            return null;
         }
         return (String) record.get(n);
      }

      @Override
      public void addColumn(String name) {
         if (!this.eof) {
            // A repeated header name keeps the later index, so the last column with that name
            // wins.
            this.columnIndex.put(StringUtil.normalize(name), this.columnCount++);
         }
         else {
            if (this.currentRow == null) {
               this.currentRow = new Vector();
            }
            this.currentRow.add(name);
         }
      }

      @Override
      public void finishRow() {
         this.eof = true;
         // Rows with no fields are skipped and do not count toward rowCount.
         if (this.currentRow != null && this.currentRow.size() > 0) {
            this.rows.add(this.currentRow);
         }
         this.currentRow = null;
      }
   }
}
