package GalsaVex;

/**
 * Named attribute values.
 */
class AttributeMap extends java.util.LinkedHashMap<String, String> {
}
