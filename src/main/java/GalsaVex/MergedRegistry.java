/*
 * Splits registered entries by kind: ValueEntry instances stay in a local list, while every other
 * entry and every key goes to a nested registry guarded by one lock. Each non-value entry is also
 * reported to the first value entry's target when that target is an EntryObserver, so call order
 * matters: a non-value entry added before any value entry is never reported. Lookups ask the
 * nested registry first and then scan the local list. names() puts local names first and nested
 * names after them.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps value entries apart and delegates all other entries and keys to a
 * synchronized registry.
 * 
 */
final class MergedRegistry extends Registry {

  /**
   * Holds only ValueEntry instances, in insertion order; element 0 is the one whose target is told
   * about later non-value entries.
   */
  private final ArrayList<Entry> entries = new ArrayList<>();
  private final Registry fallback = new SyncRegistry();

  @Override
  public void addEntry(Entry entry) {
    if (entry instanceof ValueEntry) {
      entries.add(entry);
    } else {
      // Only the first value entry's target is consulted, however many value entries exist.
      if (entries.size() > 0) {
        Entry parent = (Entry) entries.get(0);
        if (parent.target() instanceof EntryObserver) {
          ((EntryObserver) parent.target()).record(entry.name(), entry.target());
        }
      }
      fallback.addEntry(entry);
    }
  }

  @Override
  public String[] names() {
    String[] result = fallback.names();
    // Sized for both sources: 2 local entries and 3 nested names give 5 slots, local names at 0–1
    // and nested names at 2–4.
    String[] names = new String[result.length + entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      Entry entry = (Entry) entries.get(i);
      names[i] = entry.name();
    }
    for (int i = entries.size(); i < names.length; i++) {
      names[i] = result[i - entries.size()];
    }
    return names;
  }

  @Override
  public Entry find(String key) {
    // The nested registry wins on a name clash, so a value entry sharing a name with a nested
    // entry is never returned here.
    Entry result = fallback.find(key);
    if (result != null) {
      return result;
    }
    for (Entry entry : entries) {
      if (StringUtil.equalsIgnoreCase(entry.name(), key)) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public String[] getKeys() throws Exception {
    return fallback.getKeys();
  }

  @Override
  public void addKey(RegistryKey key) {
    fallback.addKey(key);
  }

  @Override
  public RegistryKey findKey(String key) {
    return fallback.findKey(key);
  }

  /**
   * Every read and write takes the same lock, and the name arrays are filled inside it, so a
   * caller never sees a list that changes while its copy is being built.
   */
  class SyncRegistry extends Registry {

    private final Object lock = new Object();
    private final ArrayList<Entry> entries = new ArrayList<>();
    private final ArrayList<RegistryKey> keys = new ArrayList<>();

    @Override
    public void addEntry(Entry entry) {
      synchronized(lock) {
        entries.add(entry);
      }
    }

    @Override
    public String[] names() {
      String[] names;
      synchronized (lock) {
        names = new String[entries.size()];
        for (int i = 0; i < names.length; i++) {
          names[i] = ((Entry) entries.get(i)).name();
        }
      }
      return names;
    }

    @Override
    public Entry find(String key) {
      synchronized (lock) {
        for (int i = 0; i < entries.size(); i++) {
          Entry entry = (Entry) entries.get(i);
          // The first entry that StringUtil.equalsIgnoreCase accepts is returned, so a later entry
          // with the same name is shadowed.
          if (StringUtil.equalsIgnoreCase(key, entry.name())) {
            return entry;
          }
        }
        return null;
      }
    }

    @Override
    public String[] getKeys() throws Exception {
      String[] names;
      synchronized (lock) {
        names = new String[keys.size()];
        for (int i = 0; i < names.length; i++) {
          names[i] = ((RegistryKey) keys.get(i)).name();
        }
      }
      return names;
    }

    @Override
    public void addKey(RegistryKey key) {
      synchronized (lock) {
        keys.add(key);
      }
    }

    @Override
    public RegistryKey findKey(String keyName) {
      synchronized (lock) {
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
          RegistryKey key = (RegistryKey) iterator.next();
          if (StringUtil.equalsIgnoreCase(key.name(), keyName)) {
            return key;
          }
        }
        return null;
      }
    }
  }
}
