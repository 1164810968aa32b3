package GalsaVex;

/**
 * Passes string combining straight on to StringUtil.
 */
class StringOps {
	
	public static String combine(String base, String extra) {
		return StringUtil.combine(base, extra);
	}
}
