package GalsaVex;

/** A registry entry that holds a value. */
public interface ValueEntry extends Entry {
}
