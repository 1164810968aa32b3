package GalsaVex;

/** Base of the source marker interfaces. */
public interface SourceSupport {
}
