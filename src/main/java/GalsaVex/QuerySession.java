/*
 * Session for a statement running against one Database. It resolves column references against a
 * supplied column list and exposes catalog and schema lookups plus a collator, all built over the
 * connection's schema source. It creates jobs either through source-side function resolution or
 * through the connection's statement. Properties read in the constructor fix the name comparison
 * mode and whether date-time strings are accepted. Special date and time functions are built on
 * first request and then cached. closeResources releases Releasable entries of the inherited
 * resources map before running the base cleanup.
 */
package GalsaVex;

import java.util.Hashtable;
import java.util.Iterator;

public class QuerySession extends SessionBase {
    private Database connection;
    private SqlStatement statement;
    private ColumnInfo[] columns;
    private NameComparer nameComparer;
    private LookupMap schemaMap;
    private LookupMap catalogMap;
    private String sourceFunctions;
    private Counter counter;

    public QuerySession(Database con, SqlStatement stmt, ColumnInfo[] cols) {
        this.connection = con;
        this.statement = stmt;
        this.columns = cols;
        // QueryEngineMode defaults to CaseSensitive when the property is absent.
        this.nameComparer = new NameComparer(con.getSchemaSource(),
        		StringUtil.coalesce(this.connection.getProperty("QueryEngineMode"), "CaseSensitive"));
        // The catalog and schema lookups are separate instances over the same schema source.
        this.catalogMap = new LookupMap(con.getSchemaSource());
        this.schemaMap = new LookupMap(con.getSchemaSource());
        // acceptDateTimeStrings is inherited from the base class and defaults to false here.
        this.acceptDateTimeStrings = 
        	this.connection.getBooleanProperty("AcceptDateTimeStringFromSource", false);
    }

    private ClauseScope scope;

    /** The clauses of the statement being validated. */
    public ClauseScope getScope() {
        return this.scope;
    }

    public void setScope(ClauseScope scope) {
        this.scope = scope;
    }

    public void setOption(ConnectionProperty prop, Object value) {
        // Only SourceResolvesFunctions is handled: its value must be a String, and it switches
        // createJob to source-side resolution. Other properties are ignored.
        if (ConnectionProperty.SourceResolvesFunctions == prop) {
            this.sourceFunctions = (String)value;
        }

    }

    public int getRowCount() {
        // -1 signals that no counter was attached through setCounter.
        return this.counter != null ? this.counter.getCount() : -1;
    }
    
    @Override
    public void closeResources() {
    	if (super.resources != null) {
	        Iterator iter = super.resources.values().iterator();
	        while (iter.hasNext()) {
	            Object resource = iter.next();
	            if (resource instanceof Releasable) {
	                // Each release failure is swallowed, so one resource cannot stop the others
	                // from being released or the base cleanup from running.
	                try {
	                	((Releasable)resource).release();
	                } catch (Exception ex) {}
	            }
	        }
    	}
		super.closeResources();
	}
    
    @Override
    public Database getConnection() {
        return this.connection;
    }

    @Override
    public NameLookup getCatalogLookup() {
        return this.catalogMap;
    }

    @Override
    public NameLookup getSchemaLookup() {
        return this.schemaMap;
    }

    @Override
    public SessionInfo getSessionInfo() {
        return this.connection.getSessionInfoSource();
    }

    @Override
    public ColumnInfo findColumn(ColumnRef colRef)
    throws Exception {
        // Compares case-insensitively against the label for ColumnDescriptor entries and against
        // the name otherwise, returning the first hit. Returns null when no column list was given
        // or nothing matches.
        if (this.columns != null) {
            String r = colRef.getName();
            for (int i = 0; i < this.columns.length; i++) {
                ColumnInfo column = this.columns[i];
                
                String k = null;
                if (column instanceof ColumnDescriptor) {
                    k = column.getLabel();
                } else {
                    k = column.getName();
                }

                if (StringUtil.equalsIgnoreCase(r, k)) {
                    return column;
                }
            }
        }
        return null;
    }

    @Override
    public Job createJob(CompoundExpression expression)
    throws Exception {
        // With source functions set, FunctionResolver builds the job from the statement obtained
        // for a null SqlStatement plus the connection's source mode. Otherwise the statement for
        // this session's statement builds it.
        if (this.sourceFunctions != null) {
            return FunctionResolver.createSourceJob(
            		(FunctionResolver) this.connection.getStatement((SqlStatement)null),
            		this.connection.getSourceMode(), this.statement, expression, this.sourceFunctions);
        } else {
            return this.connection.getStatement(this.statement).createJob(expression, false);
        }
    }

    @Override
    public boolean isAcceptDateTimeStrings() {
        return this.acceptDateTimeStrings;
    }

    @Override
    public Hashtable<String, Object> getSpecialFunctions() {
        // The first call builds the table, and later calls return the cached one.
        this.initSpecialFunctions();
        return this.specialFunctions;
    }

    @Override
    public CollatorSource getCollator() {
        return this.nameComparer;
    }

    private void initSpecialFunctions() {
        if (this.specialFunctions == null) {
            // The map is assigned before it is filled. If a create call throws, the entries added
            // so far remain, and the null check prevents any later rebuild.
            try {
                FunctionContext ctx = new FunctionContext(this.connection);
                this.specialFunctions = new Hashtable();

                this.specialFunctions.put("CURRENT_TIMESTAMP",
                		(new CurrentTimestampFunction()).create(ctx, null));
                // CURRENT_DATE and CURDATE map to separate TodayFunction results built from the
                // same context.
                this.specialFunctions.put("CURRENT_DATE",
                		(new TodayFunction()).create(ctx, null));
                this.specialFunctions.put("CURDATE",
                		(new TodayFunction()).create(ctx, null));

                this.specialFunctions.put("CURRENT_TIME",
                		(new CurrentTimeFunction()).create(ctx, null));

                this.specialFunctions.put("SYSDATETIME", (new SysDateTimeFunction()).create(ctx, null));
                this.specialFunctions.put("SYSUTCDATETIME", (new SysUtcDateTimeFunction()).create(ctx, null));
                this.specialFunctions.put("GETDATE", (new GetDateFunction()).create(ctx, null));
                this.specialFunctions.put("GETUTCDATE", (new GetUtcDateFunction()).create(ctx, null));
            } catch (Exception ex) {
            }

        }
    }

	public void setCounter(Counter counter) {
		this.counter = counter;
	}
}
