package GalsaVex;

public class FlaggedPair extends PairBase {
	/**
	 * Pair base whose mode is always set to 4.
	 */
	public FlaggedPair(Object pos, Object secPos) {
		super(pos, secPos);
		setMode(4);
	}
}
