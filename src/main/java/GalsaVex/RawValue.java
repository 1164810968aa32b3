package GalsaVex;

/**
 * A column value as read, before decoding.
 */
interface RawValue extends ColumnValue {
	boolean isNull();
	long getLength();
	void setValue(Object value);
}
