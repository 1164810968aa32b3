package GalsaVex;

import java.util.ArrayList;

/** Builds the (empty) result of a statement that returns no rows. */
public class ResultBuilder {

  private final Database session;
  private final ColumnInfo[] columns;
  private int mode;

  public ResultBuilder(Database session, ColumnInfo[] columns) {
    this.session = session;
    this.columns = columns == null ? new ColumnInfo[0] : columns;
  }

  public ResultBuilder withMode(int mode) {
    this.mode = mode;
    return this;
  }

  public ExtendedResults build() {
    return new Table.Rows(columns, new ArrayList<>(), session.getValueConverter());
  }
}
