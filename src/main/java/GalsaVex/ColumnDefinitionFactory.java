package GalsaVex;

/** Column definitions for DDL built from column descriptions. */
final class ColumnDefinitionFactory {
	private ColumnDefinitionFactory() {
	}

	static ColumnDefinition fromColumn(ColumnInfo column) {
		ColumnDefinition cd = new ColumnDefinition(column.getName(), column.getTypeName());
		cd.size = column.getLength() + "";
		cd.scale = column.getScale() + "";
		cd.nullable = column.isNullable();
		cd.primaryKey = column.isPrimaryKey();
		cd.dataType = column.getSqlType();
		return cd;
	}
}
