/*
 * Forwards schema listing and lookup to any object by reflection through ReflectiveInvoker. The
 * first call to either public method binds index 0 to listSchemas() and index 1 to
 * getSchema(String) on that object, and later calls invoke those indexes directly. Failures in
 * binding or invoking are logged as warnings when a logger is present. They are returned as an
 * empty list or null rather than thrown.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.List;

public class SchemaProxy extends ReflectiveInvoker implements SchemaSource {
    private Object lock = new Object();
    private DriverLogger logger;
    /**
     * Volatile so the unsynchronized first check in loadSchemas sees a value set by another
     * thread.
     */
    private volatile Boolean loaded = false;

    public SchemaProxy(Object rpcClient)
    {
        super(rpcClient, 2);
    }
    
    @Override
    public List<String> listSchemas()
    {
		try
        {
            this.loadSchemas();

            Object methodResult = this.invoke(0, new Object[0]);

            if (methodResult instanceof List<?>)
            {
            	List<String> canonicalList = (List<String>)methodResult;

                // The list is copied, so callers may change it without touching the target's list;
                // the element types are not checked. A non-list result gives an empty list.
                return new ArrayList<String>(canonicalList);
            }
            else
            {
            	return new ArrayList<String>();
            }
        }
        catch (Exception ex)
        {
            if (logger != null)
            {
                logger.log(3, LogCategories.SCHEMA.child("ListSchemas"), LogFormatter.format("Warning: {0}", new Object[]{StringUtil.describe(ex)}));
            }

            return new ArrayList<String>();
        }
    }

    @Override
    public String getSchema(String name) throws Exception
    {
    	try
        {
            this.loadSchemas();

            // A non-String result throws ClassCastException, which the catch below turns into
            // null.
            return (String)this.invoke(1, new Object[]{name});
        }
        catch (Exception ex)
        {
            if (logger != null)
            {
                logger.log(3, LogCategories.SCHEMA.child("GetSchema"), LogFormatter.format("Warning: {0}", new Object[]{StringUtil.describe(ex)}));
            }

            return null;
        }
    }

    // Binds the reflected schema methods once, on first use.
    private void loadSchemas() throws Exception
    {
        if (loaded)
        {
            return;
        }

        synchronized (lock)
        {
	        if (loaded)
	        {
	        	return;
	        }
	
	        // Set only after binding succeeds, so if bindMethod throws, later calls will retry.
	        this.bindMethod(0, "listSchemas", new Class[0]);
	        this.bindMethod(1, "getSchema", new Class[]{String.class});

	        loaded = true;
	    }
    }
}
