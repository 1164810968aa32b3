package GalsaVex;

/**
 * Passes string combining straight on to TextUtil.
 */
class StringOps {
	
	public static String combine(String base, String extra) {
		return TextUtil.combine(base, extra);
	}
}
