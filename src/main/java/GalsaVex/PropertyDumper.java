/*
 * Renders a table of properties as text through a PropertyWriter. The table is either a Database's
 * own properties or pairs parsed from a string. Flag bits choose sorting, skip whole key
 * categories, mask protected values and drop non-string values. Optional filters keep only keys
 * named exactly, ignoring case. Values of four container keys are parsed and dumped again as
 * nested lists with the same flags but no filters.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

final class PropertyDumper {
    private Database settings;
    private Hashtable<String, Object> values;
    private List<String> filters;
    private int flags;

    public PropertyDumper(Database settings) {
        this.settings = settings;
        // Reads the database's own property table; the cast does not copy it.
        this.values = (Hashtable) settings.properties;
    }

    public PropertyDumper(Database settings, String text) {
        this.settings = settings;
        this.values = parseProperties(text);
    }

    /**
     * Used only for nested dumps; filters stay null there, so every nested key is considered.
     */
    private PropertyDumper(Database settings, Hashtable<String, Object> values, int flags) {
        this.settings = settings;
        this.values = values;
        this.flags = flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * A key is kept when any filter equals it, ignoring case. Patterns are compared as plain text.
     */
    public void addFilter(String filter) {
        if (this.filters == null) {
            this.filters = new ArrayList<String>();
        }
        this.filters.add(filter);
    }

    public String dump() {
        PropertyWriter out = new PropertyWriter();
        Vector keys = new Vector();
        for (Enumeration it = values.keys(); it.hasMoreElements();) {
            keys.add(it.nextElement());
        }
        // Bit 1 sorts keys in natural string order; otherwise they come in the Hashtable's
        // enumeration order. For example, flags 0x11 both sort and mask.
        if ((flags & 1) > 0) {
            Collections.sort(keys);
        }
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            // With no filters added, every key passes this step.
            if (filters != null) {
                boolean matched = false;
                Iterator it = filters.iterator();
                while (it.hasNext()) {
                    String pattern = (String) it.next();
                    if (StringUtil.equalsIgnoreCase(pattern, key)) {
                        matched = true;
                    }
                }
                if (!matched) {
                    continue;
                }
            }
            // flag bits 0x100..0x1000 leave out whole categories of keys
            if ((flags & 256) > 0 && settings.getPropertyPolicy().isInternalProperty(key)
                    || (flags & 512) > 0 && settings.getPropertyPolicy().isUnderscorePrefixed(key)
                    || (flags & 1024) > 0 && settings.getPropertyPolicy().isConfigProperty(key)
                    || (flags & 2048) > 0 && settings.getPropertyPolicy().isDefaultKey(key)
                    || (flags & 4096) > 0 && settings.getPropertyPolicy().isLicenseProperty(key))
                continue;
            appendEntry(out, key);
        }
        return out.getText();
    }

    private void appendEntry(PropertyWriter out, String key) {
        String text;
        // The connectionobject key is never written, whatever the flags.
        if (key.equals("connectionobject")) {
            return;
        }
        Object value = values.get(key);
        if (value == null) {
            return;
        }
        // Bit 0x2000 skips non-string values; otherwise they are written as their hash code.
        if (!(value instanceof String)) {
            if ((flags & 8192) > 0) {
                return;
            }
            text = value.hashCode() + "";
        } else {
            text = (String) value;
        }
        // flag bits 0x10 and 0x20 mask secret values
        if (value instanceof String && !StringUtil.isEmpty((String) value)) {
            if ((flags & 16) > 0) {
                if (this.settings.getPropertyPolicy().isProtectedProperty(key)) {
                    text = "*****";
                } else if (this.settings.getPropertyPolicy().isExternalToken(key, text)) {
                    text = "externalToken://*****";
                }
            }
            if ((flags & 32) > 0 &&
                    this.settings.getPropertyPolicy().isProtectedProperty(key)) {
                text = "*****";
            }
        }
        // these values hold nested property lists, dumped with the same flags
        if (StringUtil.equalsIgnoreCase("cacheconnection", key) || StringUtil.equalsIgnoreCase("other", key) || StringUtil.equalsIgnoreCase("profilesettings", key) || StringUtil.equalsIgnoreCase("ssoproperties", key)) {
            // Re-parses the value, which is possibly already masked, and dumps it with this
            // dumper's flags.
            text = new PropertyDumper(this.settings, parseProperties(text), this.flags).dump();
        }
        out.put(key, text);
    }

    /**
     * A parse error is swallowed. Entries read before the error are kept, and an immediate failure
     * gives an empty table.
     */
    private Hashtable<String, Object> parseProperties(String text) {
        Hashtable table = new Hashtable();
        try {
            PropertyReader parser = new PropertyReader(text);
            PropertyEntry entry;
            while ((entry = parser.next()) != null) {
                // A repeated key keeps its last value.
                table.put(entry.key, entry.value);
            }
        } catch (Exception exception) {
        }
        return table;
    }
}
