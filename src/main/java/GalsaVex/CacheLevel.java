package GalsaVex;

/**
 * How strongly a page cache holds its page.
 */
final class CacheLevel {
	private CacheLevel() {
	}

	enum ReferenceType {
		SOFT
	}
}
