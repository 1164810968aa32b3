package GalsaVex;

/**
 * Rebuilds the supplied table name, keeping its alias and, for table-valued
 * functions, its arguments.
 */
final class TableFieldRule implements TableNameRule {

  /**
   * {@inheritDoc}
   */
  @Override
  public TableName apply(TableName name, TableKind tableType) {
    // Only table-valued functions keep their arguments; other tables keep just catalog, schema,
    // name and alias.
    if (TableKind.TVF == tableType) {
      return TableName.builder(name.getCatalog(), name.getSchema(), name.getName())
          .withArguments(name.getArguments())
          .withAlias(name.getAlias())
          .build();
    } else {
      return TableName.builder(name.getCatalog(), name.getSchema(), name.getName()).withAlias(name.getAlias()).build();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isApplicable(TableName name, TableKind tableType) {
    // joins are special cases
    return tableType != TableKind.JoinPart;
  }

  @Override
  public boolean isSupported(TableName name, TableKind tableType) {
    // Every table name is supported, even where the rule is not applicable.
    return true;
  }
}
