package GalsaVex;

/** Supplies resources (bytes, streams or text) by path to a script context. */
public interface ResourceProvider {

  Object getResource(String path) throws AttributeException;
}
