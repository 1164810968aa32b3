package GalsaVex;

/** An item whose attributes are read from and written to something else (HTTP headers, ...). */
public abstract class AttributeAccessor extends Item {
}
