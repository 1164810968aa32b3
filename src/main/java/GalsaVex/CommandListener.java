package GalsaVex;

/** Sees each command a destination dialect writes before it is rendered. */
interface CommandListener {
	void onCommand(SqlCommand command) throws Exception;
}
