package GalsaVex;

/**
 * Vector-backed list of strings.
 */
class StringList extends ObjectList {
	public String get(int i) {
		return (String) items.get(i);
	}
}
