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
		// Buffers are cleared in place rather than replaced, so a clone that still shares them
		// would see the clear.
		mode = 0;
		nullable = false;
		flags = 0;
		timestamp = 0;
		count = 0;
		name.clear();
		value.clear();
		defaultValue.clear();
		description.clear();
		label.clear();
		tag.clear();
		hint.clear();
		minimum.clear();
		maximum.clear();
		step.clear();
		format.clear();
		unit.clear();
		prefix.clear();
		suffix.clear();
		pattern.clear();
		extra.clear();
		key.clear();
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
		// This is the shallow Object clone, so a clone shares every Buffer with its source; a
		// change to one shows in both.
		return super.clone();
	}
}
