package GalsaVex;

/**
 * The values of a multi-valued field, one at a time.
 */
interface MultiValueSource {
	void reset(boolean destructive) throws Exception;
	boolean next() throws Exception;
	String getValue(String encoding) throws Exception;
	boolean matches(FieldDefinition field);
}
