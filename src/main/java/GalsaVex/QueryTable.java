package GalsaVex;

/** Runs a query's cursor on the provider it was opened on. */
public class QueryTable {
	protected ProviderContext context;

	public QueryTable(Database session, ProviderContext context) {
		this.context = context;
	}

	public ExtendedResults executeQuery(Cursor cursor, ParameterList parameters, int steps) throws Exception {
		return context.execute(cursor, parameters, steps);
	}
}
