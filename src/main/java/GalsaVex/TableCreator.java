package GalsaVex;

import com.healthmarketscience.jackcess.TableBuilder;
import java.util.ArrayList;
import java.util.List;

/** The definition of a table to create, over a Jackcess TableBuilder. */
public class TableCreator {

  private final TableBuilder builder;
  private final List<IndexBuilder> indexes = new ArrayList<>();

  public TableCreator(String name) {
    this.builder = new TableBuilder(name);
  }

  public TableCreator addColumns(List<FieldDef> fields) {
    for (FieldDef field : fields) {
      builder.addColumn(field.builder);
    }
    return this;
  }

  public TableCreator addIndex(IndexBuilder index) {
    indexes.add(index);
    builder.addIndex(index.builder);
    return this;
  }

  public List<IndexBuilder> getIndexes() {
    return indexes;
  }

  /** Creates the table in the database. */
  public AccessTable createIn(AccessDatabase database) throws Exception {
    ((JackcessDatabase) database).checkWritable();
    return new AccessTable(builder.toTable(((JackcessDatabase) database).jackcess()), false);
  }
}
