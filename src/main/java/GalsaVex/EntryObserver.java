package GalsaVex;

/** Told of the entries added to a registry. */
public interface EntryObserver {

  void record(String name, Object target);
}
