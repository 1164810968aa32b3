/*
 * Runs requestText with requestArgs as one ExecuteRequest and stores the reply in lastResult. It
 * then returns the connection's fetched results for that reply; prepare and postProcess add
 * nothing.
 */
package GalsaVex;

class QueryExecutor extends BaseQuery
{	
	@Override
	protected void prepare() throws Exception {
	}

	@Override
	protected ExtendedResults postProcess(ExtendedResults results) throws Exception 
	{	
		return results;
	}

	@Override
	public ExtendedResults execute() throws Exception 
	{
		lastResult = runRequest(getConnection(),
				new ExecuteRequest(requestText, requestArgs, null, null));
		
		return getConnection().fetchResults(lastResult, resultMode, resultOptions);
	}
}
