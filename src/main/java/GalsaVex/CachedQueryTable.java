/*
 * Runs a query while recording execution stats. First it marks the cursor as not executed from the
 * top of a chain. A chained cursor then goes to ChainExecutor, unless the chain already ran at the
 * top; in that case the flag is cleared and the base query runs instead.
 */
package GalsaVex;

public class CachedQueryTable extends QueryTable {
		
	public CachedQueryTable(Database conn, ProviderContext connection) {
		super(conn, connection);		
	}
    
	@Override
	public ExtendedResults executeQuery(Cursor rs, ParameterList parameters, int steps) throws Exception {
		ExecutionStats stats = NativeStatement.startStats(rs);
		stats.begin(rs, ExecutionPhase.EXECUTE);
		Exception ex = null;
		
		ExtendedResults results = null;
		
		try {
			if (null!=rs && rs.getProperties()!=null) {
				rs.getProperties().put("ExecutedFromTopOfChain", false);
			
				if (ChainExecutor.isChained(rs)) {
					if  (ChainExecutor.isExecutedAtTop(rs)) {
						ChainExecutor.clearExecutedAtTop(rs);
					}
					else {
						results = ChainExecutor.execute(rs, context, parameters, steps);
					}
				}
			}
		
			// The base query runs when the cursor has no properties, is not chained, was executed
			// at the top, or the chain gave back null.
			if (results == null)
				results = super.executeQuery(rs, parameters, steps);
		}
		catch (Exception e) {
			ex = e;
			// The exception is kept in ex so the finally block hands it to stats.end before it
			// propagates.
			throw ex;
		}
		finally {
			stats.end(ex, results);
		}

		return results;
	}
	
	public ProviderContext getContext() {
		return this.context;
	}
	
	public boolean hasContext() {
		return this.context != null;
	}
	
	public boolean hasNoContext() {
		return this.context == null;
	}

}
