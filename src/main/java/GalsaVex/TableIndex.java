package GalsaVex;

import java.util.List;

/** One index of an Access table. */
public interface TableIndex {

  String getName();

  boolean isPrimaryKey();

  boolean isForeignKey();

  boolean isUnique();

  List<IndexData.ColumnDescriptor> getColumns();
}
