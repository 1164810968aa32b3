/*
 * Defines a one-column system table whose only row is a text block: a formatted header line
 * followed by the contents of the bundled instructions.md resource. The column is set up before
 * the base definition step, and each getRows call reads the resource again.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class InstructionsTable extends Table {
	public InstructionsTable() {
		super("sys_instructions");
	}

	@Override
	public void defineColumns() throws Exception {
		columns = new ColumnInfo[1];
		columns[0] = stringColumn(0, "Instruction", 4000);
		// The base definition runs after the columns array is assigned, since it works on that
		// array.
		super.defineColumns();
	}

	@Override
	public List<JsonNode> getRows(final ProviderContext cx, final ExecutionOptions o, final Filter f, final ParameterList p)
			throws Exception {
		final Database db = ((ContextWrapper)cx).getDatabase();
		final List<JsonNode> list = new ArrayList<JsonNode>();
		ColumnInfo[] projection = selectColumns(columns, null);
		HashMap lookup = buildColumnMap(projection);
		java.lang.String s;
		try {
			s = StringUtil
				.format("Applies to: {0} Driver for {1} build {2}.{3}{4}",
					new String[] {
						"CData",
						"Access",
						"26.0.9770.0",
						StringUtil.LINE_SEPARATOR,
						ResourceLoader.getInstance().read("instructions.md")});
		} catch (Exception e) {
			// A failed resource read is reported as a core error naming the file.
			throw DbErrors.build(ErrorCategory.CORE, e, "Error reading the resource file : '{0}'", new Object[] {"instructions.md"});
		}
		java.util.Vector<Object> v = new Vector<Object>(projection.length);
		// The row vector is sized to the projection, and only slot 0 is filled; any other slots
		// stay null.
		v.setSize(projection.length);
		v.set(0, s);
		list.add(new RowWrapper(new Item("", new RowValues(false, lookup, v, null)), true));
		return list;
	}
}
