package GalsaVex;

/** A column description that carries extra attributes. */
public interface ColumnMetadata {
}
