/*
 * Tracks the state of one script execution: a table of named items and four stacks (value, output,
 * context and callback items) whose tops tell running code where to read, write and report. The
 * constructor seeds every stack with a bottom entry and registers the reserved "_" items, so the
 * current-item getters have an entry from the start. runScript and runCompiledScript push any
 * given items, execute the block and pop them again in a finally block. processFormatOptions turns
 * "@" names in the "_input" item into output settings. newCleanContext and newChildContext build
 * fresh contexts that reuse this one's environment, resources, version, listener and object
 * entries.
 */
package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Holds the items, item stacks, callbacks and output options of an execution.
 */
public class ExecContext {
    /**
     * Supplies the item store, item factory, formatter and default path, and is passed unchanged
     * to every context created by newCleanContext or newChildContext.
     */
    private Environment environment = null;
    Hashtable attributes = new Hashtable();
    /**
     * Receives the onEvent, onEventDone and onEventError calls; while it is null those calls do
     * nothing. New contexts get the same listener reference.
     */
    EventListener listener = null;
    public OutputStream output;
    /**
     * Configures how the output will be serialized.
     */
    public OutputOptions options = new OutputOptions();
    /**
     * Handler table keyed by the normalized handler name. newChildContext always hands the same
     * table to the child, and newCleanContext does so unless the version is 8, so registrations
     * made through one context are visible through the other.
     */
    Hashtable handlers = new Hashtable();
    /**
     * Bottom entry is the "_output" item pushed by the constructor; currentValueItem returns the
     * top.
     */
    private Stack valueItemStack;
    /**
     * Name-to-entry table for this context; reserved entries such as "_input", "_output", "_" and
     * "_about" are put here by the constructor.
     */
    Hashtable items;
    int outputMode = 0;
    ItemFactory itemFactory;
    /**
     * Bottom entry is "_meta", or the parent's context item for a child context; getRootItem reads
     * element 0 and getConnectionProperties reads the top.
     */
    private Stack contextItemStack;

    boolean debug = false;

    /**
     * Bottom entry is the same "_output" item that starts the value stack.
     */
    private Stack outputItemStack;
    boolean trace = false;
    Resolver resolver;
    public ItemStore store = null;
    String currentName = "";

    /**
     * Base-path stack: the constructor pushes null as its bottom and then may push a path;
     * runScript passes the top to the script parser.
     */
    Stack nameStack = null;
    /**
     * Returned by both getResponseStream and getOutputStream, unlike the public output field.
     */
    OutputStream responseStream = null;

    Formatter formatter = null;
    Hashtable tempAttributes = new Hashtable();
    /**
     * Objects keyed by upper-cased name via setObject and getObject; new contexts receive copies
     * of the entries in a table of their own, so later puts in one context do not show up in the
     * other.
     */
    private Hashtable objects = new Hashtable();
    private ResourceProvider resources = null;
    /**
     * Compared by exact equality in isMode to choose which items and sharing rules apply.
     */
    private int version = 8;
    /** The input of the request being served (an EXEC's parameters). */
    private Item request = new Item();

    /**
     * Switched to "<br/>" by the constructor when an HTTP context is present.
     */
    String newline = "\n";
    /**
     * The order matters: resources and version are set before isMode and initEngine read them, and
     * the item table and stacks are created before the first getOrCreateItemUnchecked or push call
     * uses them.
     */
    public ExecContext(Environment environment, CallbackStage callback, OutputStream output, OutputStream responseStream, ResourceProvider resources, int version) {
        this.environment = environment;
        this.resources = resources;
        this.version = version;
        store = environment.getItemStore();
        itemFactory = environment.getItemFactory();
        formatter = environment.getFormatter();
        resolver = new Resolver();
        setResponseStream(responseStream);
        this.output = output;
        items = new Hashtable();
        valueItemStack = new Stack();
        outputItemStack = new Stack();
        contextItemStack = new Stack();
        callbackStack = new Stack();

        nameStack = new Stack();
        // A null bottom entry means nameStack.peek in runScript finds an element even when no path
        // is pushed, as happens when the version is 8.
        nameStack.push(null);
        Item input = getOrCreateItemUnchecked("_input");
        getItems().put("_input", input);

        Item meta = getOrCreateItemUnchecked("_meta");
        Item outputItem = getOrCreateItemUnchecked("_output");
        // Links the output item to the input item; the effect of the link is defined by Item.link.
        outputItem.link(input);
        getItems().put("_output", outputItem);

        // The output item is the bottom of both the value and the output stacks, "_meta" the
        // bottom of the context stack and the given callback the bottom of the callback stack;
        // invokeRootCallback and setRootCallback rely on element 0 being that callback.
        pushValueItem(outputItem);
        pushOutputItem(outputItem);
        pushContextItem(meta);
        callbackStack.push(callback);

        CurrentItemAccessor currentItemAccessor = new CurrentItemAccessor(this);
        getItems().put("_", currentItemAccessor);
        // HTTP accessors or a default path are set up only when the version is not 8.
        if(!isMode(8)){
            HttpContext httpContext = HttpContextProvider.getContext();
            // Without an HTTP context the environment's default path becomes the base path for
            // parsed scripts.
            if(httpContext == null){
                String path = environment.getDefaultPath();
                nameStack.push(path);
            }
            else{
                newline = "<br/>";
                AttributeAccessor httpheaders = httpContext.createAccessor("_httpheaders", this);
                getItems().put("_httpheaders", httpheaders);
                AttributeAccessor request = httpContext.createAccessor("_request", this);
                getItems().put("_request", request);
                AttributeAccessor response = httpContext.createAccessor("_response", this);
                getItems().put("_response", response);
                AttributeAccessor cookies = httpContext.createAccessor("_cookies", this);
                getItems().put("_cookies", cookies);
                // "_session" is registered only when the HTTP context has a session; the other
                // four accessors are registered whenever an HTTP context exists.
                if(httpContext.getSession() != null ){
                    AttributeAccessor session = httpContext.createAccessor("_session", this);
                    getItems().put("_session", session);
                }

                // The path that the HTTP context resolves for "~" becomes the base path for
                // scripts parsed by runScript.
                String  p = httpContext.getPath("~");
                nameStack.push(p);
            }
        }

        ServiceInfoItem serviceInfoItem = new ServiceInfoItem(this);
        getItems().put(ServiceInfoItem.NAME, serviceInfoItem);

        SystemPropertyContext systemProps = new SystemPropertyContext(this);
        getItems().put("_about", systemProps);


        ContextItem contextItem = new ContextItem(this);
        getItems().put("_context", contextItem);

        ExecutionItem executionItem = new ExecutionItem(this);
        getItems().put(ExecutionItem.NAME, executionItem);

        TemplateCacheAttributes templateCacheAttributes = new TemplateCacheAttributes(this);
        getItems().put("_rsb", templateCacheAttributes);

        // "_settings" is registered only when the version equals 7.
        if (isMode(7)) {
            SettingsItem settingsItem = new SettingsItem(this);
            getItems().put("_settings", settingsItem);
        }
        
        // Runs last so the engine is built from the itemFactory and resources already assigned
        // above.
        initEngine();
    }
    /**
     * A later handler whose name normalizes to the same key replaces the earlier one.
     */
    public void registerHandler(NamedHandler h) {
        handlers.put(NameUtil.normalizeKey(h.name), h);
    }
    /**
     * Removes whatever handler is stored under the normalized name, even if it is a different
     * object from h.
     */
    public void unregisterHandler(NamedHandler h) {
        if (handlers.get(NameUtil.normalizeKey(h.name)) != null) {
            handlers.remove(NameUtil.normalizeKey(h.name));
        }
    }   

    /**
     * Exact match: with version 8, isMode(8) is true and isMode(7) is false.
     */
    public boolean isMode(int mode) {
        return version == mode;
    }

    /**
     * The script is parsed relative to the current top of nameStack, which may be null.
     */
    public void runScript(String script, Item valueItem, CallbackStage callback, Item outputItem, Item contextItem) throws AttributeException {
        runBlock(NameUtil.parseScript(this, (String) nameStack.peek(), script), valueItem, callback, outputItem, contextItem, script);
    }

    public void runCompiledScript(Script script, Item valueItem, CallbackStage callback, Item outputItem, Item contextItem) throws AttributeException {
        runBlock(new CompiledScriptBlock(script), valueItem, callback, outputItem, contextItem, NameUtil.getSource(script));
    }

    /**
     * Pushes the given items and callback, runs the block and restores the stacks afterwards.
     */
    private void runBlock(ScriptBlock block, Item valueItem, CallbackStage callback, Item outputItem, Item contextItem, String source) throws AttributeException {
        // Only non-null arguments are pushed, and the finally block pops exactly those, so a null
        // argument leaves that stack's top in effect and every stack is back to its prior depth
        // even when execute throws.
        try {
            if (valueItem != null) {
                pushValueItem(valueItem);
            }
            if (outputItem != null) {
                pushOutputItem(outputItem);
            }
            if (contextItem != null) {
                pushContextItem(contextItem);
            }
            if (callback != null) {
                pushCallback(callback);
            }
            // Only the first run in this context records its source; nested or later runs keep the
            // one already set.
            if (options.source == null) {
                options.source = source;
            }
            block.execute(this, true);
        } finally {
            if (valueItem != null) {
                popValueItem();
            }
            if (outputItem != null) {
                popOutputItem();
            }
            if (contextItem != null) {
                popContextItem();
            }
            if (callback != null) {
                popCallback();
            }
        }
    }

    /**
     * Returns a new blank item.
     */
    public Item newItem() {
        return new Item();
    }

    /**
     * Executes the given feed query and returns its items after the first one.
     *
     * @throws GalsaVex.AttributeException
     */
    public Vector executeQuery(RssFeed info, Item params, Item target, Item outputItem) throws AttributeException {
        // Items come back in a new vector; the first item of the feed is not part of the result.
        Vector result = new Vector();
        // Forces merge mode before loading, whatever mode the feed had.
        info.updateMode = RssFeed.MODE_MERGE;
        try {
            // The parameters become the current value item while the feed refreshes or loads, and
            // cacheWithParams records whether they were given.
            if (params != null) {
                info.cacheWithParams = true;
                pushValueItem(params);
            } else {
                info.cacheWithParams = false;
            }
            // Without a target the feed refreshes itself; with one it loads into the target.
            if (target == null) {
                info.refresh(this);
            } else {
                info.load(this, target);
            }
            Vector v = info.getItems();
            // Fewer than two items yields an empty result. With three items, elements 1 and 2 are
            // returned, and element 0 is copied into outputItem only when no target was given and
            // outputItem is not null.
            if (v != null && (v.size() > 1)) {
                Item item;
                if (target == null && outputItem != null) {
                    item = (Item)v.get(0);
                    outputItem.copyFrom(item, true);
                }

                for (int i = 1; i < v.size(); i++) {
                    result.add(v.elementAt(i));
                }
            }
        } finally {
            // Pops only when params were pushed, so the value stack ends at its prior depth even
            // if refresh or load throws.
            if (params != null) {
                popValueItem();
            }
        }
        return result;
    }

    /**
     * Initializes the Engine value.
     */
    private void initEngine() {
        // The expression engine built here is stored in options.engine, which getOutputEngine
        // returns.
        ParamLoader paramLoader =  new ParamLoader(itemFactory, resources);
        ExpressionEngine expressionEngine = new ExpressionEngine(paramLoader, itemFactory);   
        options.engine = expressionEngine;
    }

    /**
     * Returns null when there is no provider or the resource is not found; byte arrays and streams
     * are converted by StringUtil, and any other object by toString.
     */
    public String readResourceText(String path) throws AttributeException {
        String text = null;
        if(resources != null){
            Object value = resources.getResource(path);
            if(value instanceof byte[]){
                byte[] bytes =  (byte [])value;
                text = StringUtil.bytesToString(bytes);
            }
            else if(value instanceof InputStream){
                InputStream in = (InputStream)value;
                byte[] buffer = StringUtil.readBytes(in);
                text = StringUtil.bytesToString(buffer);
            }
            else if(value != null)
            {
              text  = value.toString(); 
            }
        }
        return text;
    }

    /**
     * Same cases as readResourceText, but wraps bytes or text in a ByteArrayInputStream; a stream
     * from the provider is returned as it is.
     */
    public InputStream openResource(String path) throws AttributeException {
        InputStream in = null;
        if(resources != null){
            Object value = resources.getResource(path);
            if(value instanceof byte[]){
                in = new ByteArrayInputStream((byte [])value);
            }
            else if(value instanceof InputStream){
                in = (InputStream)value;
            }
            else if(value != null)
            {
              in = new ByteArrayInputStream(StringUtil.toBytes(value.toString())); 
            }
        }
        return in;
    }


    /**Removes the named item from items and assigns it an empty name.  
    * @param name the full name of the item.
    */
    public void removeItem(String name) {
        // A name that fails normalization is ignored, just like a missing item.
        try {
            name = NameUtil.normalizeName(name);
            // Names starting with '_' are the reserved items the constructor registers.
            if (name.charAt(0) == '_') {
                // Internal items may not be removed.  
                return;
            }
            Item item = (Item) getItems().get(name);
           
            if (item != null) {
                getItems().remove(name);
                // The detached item keeps existing for any holder of a reference but no longer
                // carries its old name.
                item.name = "";
            }
        } catch (AttributeException ex) {
            return;
        }
    }

    public void onEvent(ScriptEvent evt) throws AttributeException {
        if (listener != null) {
            listener.onEvent(this, evt);
        }
    }

    public void onEventDone(ScriptEvent evt) throws AttributeException {
        if (listener != null) {
            listener.onEventDone(this, evt);
        }
    }

    public void onEventError(ScriptEvent evt, AttributeException ex) throws AttributeException {
        if (listener != null) {
            listener.onEventError(this, evt, ex);
        }
    }

    /**
     * The bottom of the context stack: "_meta" for a context built by the constructor, or the
     * parent's context item for a child context.
     */
    public Item getRootItem() {
        return (Item) contextItemStack.elementAt(0);
    }
    public Hashtable getItems() {
        return items;
    }    

    public Resource getResource(String name) throws AttributeException{
        Resource resource = resolver.resolveResource(name, this);
        return resource;
    }

    public PageTemplate getTemplate (String name) throws AttributeException {
        PageTemplate t = resolver.resolveTemplate(name, this);
        return t;
    }

    /**
     * Invokes a static method found by the resolver, since invoke is given a null target.
     */
    public Object invokeFunction(String classname, String methodName , String args[]) throws AttributeException {
        Object result = null;
        try {
            Method method = resolver.resolveMethod(classname, methodName, args, this);
            Class parameterTypes[] = method.getParameterTypes();
            Object methodArgs[] = new Object[parameterTypes.length];
            int i = 0;
            // When the first parameter type is PathItem a FunctionScope on this context fills it
            // and the string arguments shift by one; for a method taking (PathItem, String,
            // String) and args ["a", "b"] the call receives [scope, "a", "b"].
            if (parameterTypes.length >= 1 && parameterTypes[0].equals(PathItem.class)) {
                FunctionScope scope = new FunctionScope(this);
                methodArgs[0] = scope;
                i = 1;
            }
            System.arraycopy(args, 0, methodArgs, i, args.length);
            result = method.invoke(null, methodArgs);
        }
        catch (Exception ex) {

            // Every exception, from resolving, copying or invoking, becomes an AttributeException
            // with code "rsb:invoke_function"; the cause is appended because Method.invoke wraps
            // an exception thrown by the method in an InvocationTargetException.
            String error = "Execute '" + classname + "." + methodName + "' function failed: " + ErrorFormatter.format(ex);
            if (ex.getCause() != null) {
                error += " " + ErrorFormatter.format(ex.getCause());
            }
            
            throw new AttributeException("rsb:invoke_function", error);
        }
        return result;
    }

    /**Returns the item with the given name or null if one cannot be found.
     *@param name the item name.
     *@return the item if one can be found or null.
     */
    public Item findItem(String name) {
    	return findItemQuiet(name);
    }

    /**
     * Existing items are returned whatever their name; only creating a new item under a name
     * starting with '_' is refused, unless OutputOptions.isEnabled(0) returns true.
     */
    public Item getOrCreateItem(String name) throws AttributeException {
        name = NameUtil.normalizeName(name);
        Item item = (Item) getItems().get(name);
        if (item == null) {
            if (!OutputOptions.isEnabled(0)) {
                if (name.charAt(0) == '_') {
                    throw new AttributeException("rsb:create_item", "Item names starting with the character '_' are reserved for internal items." + "Such items cannot be created.  Item name \"" + name + "\".");
                }
            }
            item = new Item();
            getItems().put(name, item);
            item.name = name;
        }
        return item;
    }
    
    /**
     * Creates an item and does not normalize the name.
     * 
     * @param  name the item name.
     * @return the created Item
     */
    public Item getOrCreateItemUnchecked(String name) {
        // Uses the name exactly as given and skips the reserved-name check, which lets the
        // constructor create "_input", "_meta" and "_output".
        Item item = (Item) getItems().get(name);
        if (item == null) {
            item = new Item();
            getItems().put(name, item);
            item.name = name;
        }
        return item;
    }

    public Schema getSchema(String name) throws AttributeException{
        Schema t = resolver.resolveSchema(name, this);
        return t;
    }

    /**Returns the item with the given name or null if one cannot be found
     * or the name is invalid.
     *@param name the item name.
     *@return the item if one can be found or null.
     */
    public Item findItemQuiet(String name) {
        // A name that fails normalization gives null instead of an exception.
        Item item = null;
        try {
            name = NameUtil.normalizeName(name);
            item =  (Item) getItems().get(name);
        } catch (AttributeException ex) {
            ;
        }
        return item;
    }

    /**
     * Exact key lookup with no normalization, so it finds only names stored in their stored form.
     */
    public Item getItemRaw(String name) { 
        return (Item) getItems().get(name);
    }

    public Engine getOutputEngine() {
        return options.engine;
    }

    public Script getScript(String name) throws AttributeException {
        Script t = resolver.resolveScript(name, this);
        return t;
    }
    public Command getCommand(String name) throws AttributeException {
        Command t = resolver.resolveCommand(name, this);
        return t;
    }
    /**
     * Returns the response stream, not the public output field.
     */
    public  OutputStream getOutputStream() {
	    return getResponseStream();
    }

    /**
     * Appends a counter starting at 1 until no item has that name: "row" with "row1" and "row2"
     * present gives "row3", and a null or empty name gives "_default1" or later. The name is only
     * checked, not stored, so two calls before the item is created return the same name.
     */
    public String uniqueName(String name) {
        if(name == null || name.equals("")){
            name = "_default";
        }
        synchronized (this) {
			String s = null;
			int i = 1;
			do {
				s = name + i++;
			} while (getItemRaw(s) != null);
			return s;
		}
    }

    /**
     * Creates a new context that shares this context's objects and listener.
     * @throws GalsaVex.AttributeException
     */
    public ExecContext newCleanContext(CallbackStage callback, OutputStream outstream, OutputStream responseStream, Item contextItem) throws AttributeException {
        // A null callback is refused because the constructor pushes it as the bottom of the
        // callback stack.
        if (callback == null) {
            throw new AttributeException("newCleanContext", "Callback can't be null.");
        }
        
        ExecContext execContext = new ExecContext(environment, callback, outstream,  responseStream, resources, version);
        if(contextItem != null){
            // The given item's contents are copied into the new context's "_meta" item, which is
            // the top of its context stack right after construction.
            execContext.currentContextItem().copyFrom(contextItem, true);
        }
        // With version 8 the new context keeps the empty handler table its constructor created.
        if(!isMode(8)){
            execContext.handlers = handlers;
        }
        // Copies each object entry into the new context's table; the objects themselves are the
        // same references.
        for (Enumeration e = objects.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            execContext.objects.put(key, objects.get(key));
        }
        execContext.listener = listener;
        return execContext;
    }

    /**
     * Creates a new context that uses this context's current context item as its "_meta" item.
     * 
     * @throws GalsaVex.AttributeException
     */
    public ExecContext newChildContext(CallbackStage callback, OutputStream outstream, OutputStream responseStream) throws AttributeException {
        if (callback == null) {
            throw new AttributeException("newCleanContext", "Callback can't be null.");
        }
        ExecContext execContext = new ExecContext(environment, callback, outstream,  responseStream, resources, version);
        // The parent's current context item replaces the child's constructor-made "_meta" both in
        // its item table and as the bottom of its context stack, so the child's getRootItem
        // returns it and changes through it are visible to the parent.
        Item meta =  currentContextItem();
        execContext.items.put( "_meta", meta);
        execContext.popContextItem();
        execContext.pushContextItem(meta);
        execContext.handlers = handlers;

        for (Enumeration e = objects.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            execContext.objects.put(key, objects.get(key));
        }
        execContext.listener = listener;
        return execContext;
    }

 
    /**
     * Returns a new instance of the named service.
     * 
     * <p>
     * Valid service names are:
     * <ul>
     * <li>file.service
     * <li>language.service
     * <li>http.service
     * <li>log.service
     * </ul>
     * 
     * @param name the service name.
     * @return an instance of the named service or null.
     */
    public Object createService(String name) {
        // A null or unrecognized name returns null.
        if (name == null) {
            return null;
        }
        if (name.equals("file.service")) {
            return new FileService(this);
        }
        if (name.equals("language.service")) {
            return new LanguageService(this);
        }
        if (name.equals("http.service")) {
          // Loaded by name since it may not be available.
		  
          try {
              // Loaded by reflection and created through its no-argument constructor; any failure
              // becomes an unchecked RuntimeException rather than an AttributeException.
              Class clazz = Class.forName("rssbus.HttpService");
              return clazz.newInstance();
          }
          catch (Exception e) {
              throw new RuntimeException("The http.service service is unavailable.");
          }
		           
        }
        if (name.equals("log.service")) {
            return new LogService(this);
        }
        return null;
    }
    
    // *************************************************************************
    //  Execution Contexts
    // *************************************************************************    
    
    /*
     * The callback stack.
     */
    private Stack callbackStack;

    /** Returns the callback at the top of the callback stack. */
    public CallbackStage currentCallback() {
        // Throws EmptyStackException if the stack is empty, unlike popCallback, which returns
        // null; the constructor's bottom entry keeps it non-empty unless that entry is popped.
        return (CallbackStage)callbackStack.peek();
    }
	    

    /**Returns the Item that is currently at the top of the value Item stack.
     * @return the Item that is currently at the top of the value Item stack.
     */
    public Item currentValueItem() {
        // Like the other current-item getters, peek throws EmptyStackException on an empty stack
        // instead of returning null.
        return (Item) valueItemStack.peek();
    }

    /**Returns the Item that is currently at the top of the context Item stack.
     * @return  the Item that is currently at the top of the context Item stack.
     */
    public Item currentContextItem() {
        return (Item) contextItemStack.peek();
    }

    /**Returns the Item that is currently at the top of the output Item stack.
     * @return a Item that is currently at the top of the output Item stack.
     */
    public Item currentOutputItem() {
        return (Item) outputItemStack.peek();
    }
    
    /**Pops the callback stack.
     * @return the callback removed from the top of the callback stack, or null if it is empty.
     */
    public CallbackStage popCallback() {
        // Popping the constructor's bottom callback empties the stack, after which currentCallback
        // and invokeRootCallback fail.
        try {
            return (CallbackStage) callbackStack.pop();
        } catch (EmptyStackException es) {
        }
        return null;
    }

    /**Pops the value Item stack.
     * @return Item that is removed from the top of the value Item stack.
     */
    public Item popValueItem() {
        try {
            return (Item) valueItemStack.pop();
        } catch (EmptyStackException es) {
        }
        return null;
    }

    /**Pops the context Item stack.
     * @return the Item that is removed from the top of the context Item stack.
     */
    public Item popContextItem() {
        try {
            return (Item) contextItemStack.pop();
        } catch (EmptyStackException es) {
        }
        return null;
    }

    /**Pops the output Item stack.
     * @return the Item that is removed from the top of the output Item stack.
     */
    public Item popOutputItem() {
        try {
            return (Item) outputItemStack.pop();
        } catch (EmptyStackException es) {
        }
        return null;
    }

    /**
     * Walks every name of the "_input" item, but only names starting with '@' are handled, each
     * using the first of its values.
     */
    public void processFormatOptions() {
        Item item = getOrCreateItemUnchecked("_input");
        Item context = currentContextItem();
        Vector names = item.matchNames("*");
        boolean formatParam = false;
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            Vector values = item.getValues(name, true); 
            String value = (String) values.elementAt(0);
            // formatParam is reset for each '@' name, so only the "@format" entry being processed
            // is treated as a format parameter.
            if (name.startsWith("@")) {
                formatParam = false;
                // "@format" with value "json" is rewritten to "@json" and handled like that name;
                // a value matching no branch below reaches the formatParam branch and becomes
                // options.format as given.
                if (name.equals("@format")) {
                    formatParam = true;
                    name = "@" + value;
                }
                
                if (name.equals("@html")) {
                    options.format = "html";
                }
                else if (name.equals("@html-x")) {
                    options.format = "html";
                    NameUtil.applyOption("ex_non_rss", options);
                }
                else if (name.equals("@info")) {
                    options.view = "info";
                }
                else if(name.equals("@info-j"))
                {
                    options.format="info-j";
                    options.view="info";
                }
                else if (name.equals("@x-http-method")) {
                    // Overrides data:httpmethod only when it is unset or currently post or get,
                    // storing the lower-cased value: existing "post" with "@x-http-method=PUT"
                    // becomes "put", while existing "delete" is kept.
                    String httpmethod = context.getValue("data:httpmethod", false);
                    if (httpmethod == null || httpmethod.equalsIgnoreCase("post") || httpmethod.equalsIgnoreCase("get")) {
                        context.setValue("data:httpmethod", value.toLowerCase());
                    }
                } 
                else if (name.equals("@odata")) {
                    options.format = "odata";
                }
                else if(name.equals("@odataj"))
                {
                    options.format="odata_json";
                }
                else if(name.equals("@infoxml"))
                {
                    options.format="infoxml";
                    options.view="info";
                }
                else if(name.equals("@json"))
                {
                    options.format = "json";
                }
                else if(name.equals("@json-x"))
                {
                    options.format = "json";
                    NameUtil.applyOption("ex_non_rss", options);
                }
                else if(name.equals("@jsonp") || name.equals("@callback") )
                {
                    // The callback name comes from the option's own value, then the "callback"
                    // input, then the "jsonp" input; an empty result or a name failing
                    // isCallbackName falls back to "jsonpResponse", so "app.handle" is kept and "a
                    // b" is replaced.
                    options.format="jsonp";
                    String callback = value;
                    if (NameUtil.isEmpty(callback)) {
                        Vector jsonp = item.getValues("callback", true);
                        if (jsonp != null) {
                            callback = (String) jsonp.elementAt(0);
                        }
                    }
                    if(NameUtil.isEmpty(callback)){
                        Vector jsonp = item.getValues("jsonp", true);
                        if (jsonp != null) {
                            callback = (String) jsonp.elementAt(0);
                        }
                    }
                    if(NameUtil.isEmpty(callback) || !isCallbackName(callback)){
                        callback = "jsonpResponse";
                    }
                    options.jsonpCallback = callback;
                }
                else if (name.equals("@rss")){
                    options.format="rss";
                }
                else if(name.equals("@csv"))
                {
                    options.format="csv";
                }
                else if(name.equals("@console"))
                {
                    options.format="console";
                }
                else if(name.equals("@csv-x"))
                {
                    options.format="csv";
                    NameUtil.applyOption("ex_non_rss", options);
                }
                else if(name.equals("@tsv"))
                {
                    options.format="tsv";
                }
                else if(name.equals("@tsv-x"))
                {
                    options.format="tsv";
                    NameUtil.applyOption("ex_non_rss", options);
                }
                else if(name.equals("@ctable"))
                {
                    options.crossTab = true;
                }
                else if(name.equals("@infocon"))
                {
                    options.view = "info";
                    options.format="infocon";
                }
                else if(name.equals("@igoogle")){                   
                    // Only the value "info" selects the gadget info format; any other value just
                    // sets the gadget flag.
                    if(value.equals("info")){
                        options.view = "info";
                        options.format = "googlegadgetinfo";
                    }
                    else {
                        options.gadget = true;
                    }
                }
                else if(name.equals("@xls")){
                    options.format = "iqy";
                    options.view = "info";
                }
                else if(name.equals("@xls-x")){
                    options.format="iqy";
                    options.view="info";
                    NameUtil.applyOption("ex_non_rss", options);
                }
                else if(name.equals("@atom")){
                    options.format = "atom";
                }
                else if(name.equals("@csize")){
                    options.contentSize = value;
                }
                else if(name.equals("@soap")){
                    options.format = "soap";
                }
                else if(name.equals("@fmtoptions")){
                    NameUtil.applyOption(value, options);
                }
                else if(name.equals("@wsdl")){
                    options.view ="info";
                    options.format="wsdl";
                }
                else if(name.startsWith("@odata")){
                    options.format="odata";
                }
                else if(name.startsWith("@dsdefault")){
                    options.format="dsdefault";
                }
                else if(name.equals("@phone")){
                    options.format="phone";
                }
                else if(name.equals("@phoneinfo")){
                    options.format="phoneinfo";
                    options.view = "info";
                }               
                else if(name.equals( ("@" + Constants.FORMAT_KEY) )){
                    options.formatParam = value;
                }
                else if(formatParam){                
                    options.format = value;
                }
                else if(name.startsWith("@ns:")){
                    NamespaceParser parser = new NamespaceParser();
                    parser.parse("xml" + name.substring(1) + "=" + value);
                    if(parser.prefix != null){
                        item.setNamespace(parser.prefix, parser.uri);
                    }

                }
                else if(name.startsWith("@xmlns:")){
                    NamespaceParser parser = new NamespaceParser();
                    parser.parse(name.substring(1) + "=" + value);
                    if(parser.prefix != null){
                        item.setNamespace(parser.prefix, parser.uri);
                    }
                }
                else {
                    // Removes the values of '@' names that no branch recognizes; recognized names
                    // keep their values in the input item.
                    item.setValues(name, (Vector) null);
                }
            }
        }
        
    }

    /**Pushes a callback onto the callback stack.
     * @param callback  a new callback to be pushed onto the callback stack.
     */
    public void pushCallback(CallbackStage callback) {
        callbackStack.push(callback);
    }

    /**Pushes an Item onto the value Item stack.
     * @param item  a new Item to be pushed onto the value Item stack.
     */
    public void pushValueItem(Item item) {
        valueItemStack.push(item);
    }
 
    /**
     * Goes to the top callback, which runBlock may have replaced for the current block.
     */
    public void invokeCallback(Item item) throws AttributeException {
        currentCallback().process(this, item);
    }

    /**
     * Goes to element 0, the constructor's callback unless setRootCallback replaced it.
     */
    public void invokeRootCallback(Item item) throws AttributeException {
        ((CallbackStage)callbackStack.elementAt(0)).process(this, item);
    }

    /**Pushes an Item onto the context Item stack.
     * @param item a new Item to be pushed onto the context Item stack.
     */
    public void pushContextItem(Item item) {
        contextItemStack.push(item);
    }

    /**Pushes an Item onto the output Item stack.
     * @param item a new Item to be pushed onto the output Item stack.
     */
    public  void pushOutputItem(Item item) {
        outputItemStack.push(item);
    }
    /**
     * Replaces the bottom entry in place, leaving any pushed callbacks above it untouched.
     */
    public void setRootCallback(CallbackStage callback) {
        callbackStack.setElementAt(callback, 0);
    }

    public void setOutputMode(int value) {
       this.outputMode = value;
    }

    /**
     * Sets the stream to which this context writes responses.
     * 
     * @param out the response stream; may be null.
     */
    public void setResponseStream(OutputStream out) {
        this.responseStream = out;
    }

    /**
     * Returns the stream to which this context writes responses.
     * 
     * @return the response stream; may be null.
     */
    public OutputStream getResponseStream() {
        return responseStream;
    }
    
    /** The properties of the connection the script runs for (kept in the context item). */
    public Item getConnectionProperties() {
        // Changes as runBlock pushes and pops context items, so it reflects the innermost block
        // being run.
        return currentContextItem();
    }

    /**
     * Starts as a blank item until setRequest replaces it.
     */
    public Item getRequest() {
        return request;
    }

    public void setRequest(Item request) {
        this.request = request;
    }

    public OutputOptions getOptions() {
        return options;
    }

    /**
     * Names come back upper-cased, as setObject stores them.
     */
    public Vector getObjectNames() {
        Vector v = new Vector();
        Enumeration e = objects.keys();
        while (e.hasMoreElements()) {
            v.add((String)e.nextElement());
        }
        return v;
    }

    /**
     * Lookup is case-insensitive through upper-casing: "session" and "SESSION" name the same
     * object; a null name gives null.
     */
    public Object getObject(String name) throws AttributeException {
        Object obj = null;
        if (name != null) {
            name = name.toUpperCase();
            
            if (objects.containsKey(name)) {
                obj = objects.get(name);
            }
        }
        return obj;
    }

    /**
     * Storing null removes the entry, while a null name is refused with an AttributeException.
     */
    public void setObject(String name, Object obj) throws AttributeException {
        if (name != null) {
            name = name.toUpperCase();

            if (obj != null) {
                objects.put(name, obj);
            } else {
                if (objects.containsKey(name)) {
                    objects.remove(name);
                }
            }
        } else {
            throw new AttributeException("rsb:setObject", "The 'objName' can not be null.");
        }

    }

    /**
     * Returns whether the given name is a dotted path of script identifiers.
     */
    private static boolean isCallbackName(String name) {
        // The -1 limit keeps empty parts, so "", "a." and "a..b" are rejected.
        String[] parts = name.split("\\.", -1);
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            if (part.length() == 0) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                // Digits are allowed only after the first character, so "app.handle_1" passes and
                // "1app" or "a-b" fail; Character.isLetter also accepts non-ASCII letters.
                boolean ok = Character.isLetter(c) || c == '_' || c == '$' || (i > 0 && Character.isDigit(c));
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }
}
