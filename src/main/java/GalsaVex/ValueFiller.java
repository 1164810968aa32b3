package GalsaVex;

/**
 * Fills values into a {@link ValueWriter}.
 */
public interface ValueFiller {
	/**
	 * Fills a value into the specified writer.
	 *
	 * @param context Value writer context. 
	 * @param flags Flags.
	 * @param target The target.
	 * @param columnsIO Per-column flags.
	 */
	 void fillValue(ValueWriter context,byte[] flags, Object target,boolean[] columnsIO);

	/**
	 * Gets whether there are more rows.
	 * 
	 * @return Whether there are more rows.
	 */
	boolean hasMore();
}
