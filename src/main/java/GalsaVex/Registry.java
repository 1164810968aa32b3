package GalsaVex;

/** A registry of named entries and keys; not part of this driver. */
public abstract class Registry {

  public abstract void addEntry(Entry entry);

  public abstract String[] names();

  public abstract Entry find(String key);

  public abstract String[] getKeys() throws Exception;

  public abstract void addKey(RegistryKey key);

  public abstract RegistryKey findKey(String key);
}
