package GalsaVex;

/**
 * Runs chained cursors (a query run from the top of a chain of providers). No provider of this
 * driver chains cursors.
 */
final class ChainExecutor {
	private static final String AT_TOP = "ExecutedFromTopOfChain";

	private ChainExecutor() {
	}

	public static boolean isChained(Cursor cursor) {
		return false;
	}

	public static boolean isExecutedAtTop(Cursor cursor) {
		return cursor.getProperties() != null && Boolean.TRUE.equals(cursor.getProperties().get(AT_TOP));
	}

	public static void clearExecutedAtTop(Cursor cursor) {
		cursor.getProperties().put(AT_TOP, false);
	}

	public static ExtendedResults execute(Cursor cursor, ProviderContext context, ParameterList parameters, int steps) {
		throw new UnsupportedOperationException("Chained cursors are not part of this driver.");
	}
}
