package GalsaVex;

/** A value held inside another object. */
public interface WrappedValue {

  Object unwrap();
}
