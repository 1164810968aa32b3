package GalsaVex;

/** A value that can be copied. */
public interface CopyableValue extends Cloneable {

  Object clone();
}
