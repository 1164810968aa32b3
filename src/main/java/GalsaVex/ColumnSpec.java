package GalsaVex;

/** The column description a virtual result uses when its source gives none: text. */
public class ColumnSpec {

  public static final ColumnSpec DEFAULT = new ColumnSpec(java.sql.Types.VARCHAR, 2000, 0, 0);

  public final int typeName;
  public final int size;
  public final int digits;
  public final int nullable;

  public ColumnSpec(int typeName, int size, int digits, int nullable) {
    this.typeName = typeName;
    this.size = size;
    this.digits = digits;
    this.nullable = nullable;
  }
}
