/*
 * Stores property entries in insertion order and looks them up by a NameNormalizer-normalized
 * name. A lookup matches either an entry's name or its alias.
 */
package GalsaVex;

import java.util.Iterator;
import java.util.Vector;

public class PropertyIndex {
    private Vector<PropertyEntry> entries = new Vector();

    public boolean hasEntry(String s) {
        // Relies on findEntry, which returns the first entry whose name or alias matches the
        // normalized key.
        PropertyEntry entriy = this.findEntry(s);
        return entries.contains(entriy);
    }

    /**
     * Collects the values of every matching entry, not just the first, in entry order. Returns
     * null rather than an empty array when nothing is collected.
     */
    private String[] findValues(String s) {
        Vector v = new Vector();
        s = s == null ? null : NameNormalizer.normalize(s);

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            PropertyEntry entry = (PropertyEntry) iter.next();
            if (s.equals(entry.getName()) || s.equals(entry.getAlias())) {
                v.addAll(entry.getValues());
            }
        }
        return v.isEmpty() ? (String[]) null : (String[]) v.toArray(new String[v.size()]);
    }

    /**
     * Yields the first value of the earliest matching entry that has any values.
     */
    public String getFirstValue(String s) {
        String[] values = this.findValues(s);
        return values == null ? (String) null : values[0];
    }

    private PropertyEntry findEntry(String s) {
        if (s == null) {
            return null;
        } else {
            s = NameNormalizer.normalize(s);

            for (Iterator iter = entries.iterator(); iter.hasNext();) {
                PropertyEntry entry = (PropertyEntry) iter.next();
                if (s.equals(entry.getName()) || s.equals(entry.getAlias())) {
                    return entry;
                }
            }
            return null;
        }
    }

    /**
     * Duplicates are kept, and lookups that stop at the first match see the earliest one added.
     */
    void addEntry(PropertyEntry entry) {
        entries.add(entry);
    }
}
