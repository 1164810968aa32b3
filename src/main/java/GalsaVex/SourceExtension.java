package GalsaVex;

/** The extension part of a CompositeSource. */
public interface SourceExtension {
}
