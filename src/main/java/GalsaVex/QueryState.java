package GalsaVex;

/**
 * Cloneable set of parameter state values.
 */
public class QueryState implements Cloneable {
	private int mode;
	private Buffer name = new Buffer();
	private Buffer value = new Buffer();
	private Buffer defaultValue = new Buffer();
	private Buffer description = new Buffer();
	private boolean nullable;
	private Buffer label = new Buffer();
	private Buffer tag = new Buffer();
	private Buffer hint = new Buffer();
	private int flags;
	private Buffer minimum = new Buffer();
	private Buffer maximum = new Buffer();
	private Buffer step = new Buffer();
	private Buffer format = new Buffer();
	private Buffer unit = new Buffer();
	private Buffer prefix = new Buffer();
	private Buffer suffix = new Buffer();
	private Buffer pattern = new Buffer();
	private Buffer extra = new Buffer();
	private long timestamp;
	private int count;
	private Buffer key = new Buffer();

	/**
	 * The constructor resets, so a fresh instance and a reset one hold the same empty values.
	 */
	public QueryState() {
		reset();
	}

	/**
	 * Reset all values
	 */
	public void reset() {
		// Buffers are replaced rather than cleared in place, so a clone that shares them with its
		// source keeps its values.
		mode = 0;
		nullable = false;
		flags = 0;
		timestamp = 0;
		count = 0;
		name = new Buffer();
		value = new Buffer();
		defaultValue = new Buffer();
		description = new Buffer();
		label = new Buffer();
		tag = new Buffer();
		hint = new Buffer();
		minimum = new Buffer();
		maximum = new Buffer();
		step = new Buffer();
		format = new Buffer();
		unit = new Buffer();
		prefix = new Buffer();
		suffix = new Buffer();
		pattern = new Buffer();
		extra = new Buffer();
		key = new Buffer();
	}

	/**
	 * Name of parameter
	 */
	public java.lang.String getName() {
		return name.get();
	}

	/**
	 * Current value for parameter
	 */
	public java.lang.String getValue() {
		return value.get();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// This is the shallow Object clone: a clone shares every Buffer with its source until
		// either is reset.
		return super.clone();
	}
}
