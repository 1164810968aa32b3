package GalsaVex;

/**
 * What a destination database dialect supports, and when a procedure call's output parameters are
 * read (outputParameterMode, one of the OUTPUT_ values).
 */
class DestinationSettings {
	public static final int OUTPUT_DIRECT = 0;
	public static final int OUTPUT_AFTER_EXECUTE = 1;
	public static final int OUTPUT_BEFORE_NEXT_RESULT = 2;
	public static final int OUTPUT_AFTER_RESULTS = 3;
	public static final int OUTPUT_AFTER_RESULTS_KEEP_OPEN = 4;

	public boolean supportsTempTables;
	public boolean supportsTableRename;
	public boolean supportsUpsert;
	public boolean temporary;
	public boolean fileBased;
	public int outputParameterMode = OUTPUT_DIRECT;
}
