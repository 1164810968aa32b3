package GalsaVex;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.Relationship;
import java.util.ArrayList;
import java.util.List;

/** A relationship between two Access tables: the from (primary) side and the to (foreign) side. */
public class TableRelationship {

  private final Relationship relationship;

  TableRelationship(Relationship relationship) {
    this.relationship = relationship;
  }

  public String getName() {
    return relationship.getName();
  }

  public AccessTable getFromTable() {
    return new AccessTable(relationship.getFromTable(), false);
  }

  public AccessTable getToTable() {
    return new AccessTable(relationship.getToTable(), false);
  }

  public List<ColumnMeta> getFromColumns() {
    return wrap(relationship.getFromColumns());
  }

  public List<ColumnMeta> getToColumns() {
    return wrap(relationship.getToColumns());
  }

  /** A relationship without enforced referential integrity is no foreign key constraint. */
  public boolean isDisabled() {
    return !relationship.hasReferentialIntegrity();
  }

  /** Relationships of hidden tables are hidden. */
  public boolean isHidden() {
    return relationship.getFromTable().isHidden() || relationship.getToTable().isHidden();
  }

  private static List<ColumnMeta> wrap(List<Column> columns) {
    List<ColumnMeta> list = new ArrayList<>();
    for (Column column : columns) {
      list.add(new ColumnMeta(column));
    }
    return list;
  }
}
