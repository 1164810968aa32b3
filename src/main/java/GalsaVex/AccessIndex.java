package GalsaVex;

import com.healthmarketscience.jackcess.Index;
import java.util.ArrayList;
import java.util.List;

/** A TableIndex over a Jackcess index. */
class AccessIndex implements TableIndex {

  private final Index index;

  AccessIndex(Index index) {
    this.index = index;
  }

  public String getName() {
    return index.getName();
  }

  public boolean isPrimaryKey() {
    return index.isPrimaryKey();
  }

  public boolean isForeignKey() {
    return index.isForeignKey();
  }

  public boolean isUnique() {
    return index.isUnique();
  }

  public List<IndexData.ColumnDescriptor> getColumns() {
    List<IndexData.ColumnDescriptor> columns = new ArrayList<>();
    for (Index.Column column : index.getColumns()) {
      columns.add(new IndexData.ColumnDescriptor() {
        public String getColumnName() {
          return column.getName();
        }

        public boolean getOrdering() {
          return column.isAscending();
        }

        public int getColumnIndex() {
          return column.getColumnIndex();
        }
      });
    }
    return columns;
  }
}
