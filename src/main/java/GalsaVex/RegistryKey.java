package GalsaVex;

/** A named key of a Registry. */
public interface RegistryKey {

  String name();
}
