/*
 * An ObjectList whose getEntry casts the item at an index to ListEntry.
 */
package GalsaVex;

class EntryList extends ObjectList {
   public ListEntry getEntry(int index) {
      return (ListEntry) items.get(index);
   }
}
