/*
 * Maps a setting to a TrimMode ignoring case: TRAILING, LEADING and TRUE give their constants, and
 * any other text gives FALSE.
 */
package GalsaVex;

public class TrimModes {
    public static enum TrimMode {
        FALSE,
        TRUE,
        LEADING,
        TRAILING;
    }

    public static TrimMode parse(String value) {
        if (StringUtil.equalsIgnoreCase(value, "TRAILING")) {
            return TrimMode.TRAILING;
        } else if (StringUtil.equalsIgnoreCase(value, "LEADING")) {
            return TrimMode.LEADING;
        } else {
            return StringUtil.equalsIgnoreCase(value, "TRUE") ? TrimMode.TRUE : TrimMode.FALSE;
        }
    }
}
