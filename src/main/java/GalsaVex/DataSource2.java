/*
 * Resolves a location string to a script loader, chosen by its scheme prefix or by what exists at
 * the path, then runs that script in a child execution context. The constructor only picks and
 * prepares the loader. applyWrite later captures the caller's items and callback, builds the child
 * context, fills its _input and runs the loader. When the script reaches its callback, process
 * hands control back to the parent callback with the captured work item and records copies of
 * values for error reporting. process reads state that applyWrite sets, so it only works while an
 * applyWrite call is running.
 */
package GalsaVex;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Loads a script from a location and runs it in a child context.
 */
public class DataSource2 implements ColumnWriteHandler, CallbackStage
{
	/**
	 * Location after prefix removal, resolved against vars; every loader branch below is keyed on
	 * this value.
	 */
	private String path;
	/**
	 * Starts empty here; merged into the child's _input before globals on each run.
	 */
	protected Item vars;
	
	/**
	 * Caller's callback captured by applyWrite; process forwards each callback to it.
	 */
	private CallbackStage parentContext;
	private ExecContext context; // current running context
	/**
	 * Caller's value item, merged into the child's _input after vars.
	 */
	private Item globals;
	/**
	 * Caller's context item; copied as the first message entry when values are collected.
	 */
	private Item resultVars;
	/**
	 * Caller's output item, refilled from each callback's globals in process.
	 */
	private Item workVars;
	
	/**
	 * Set by process once it pushes a context item, and reset at the start of each applyWrite.
	 */
	private boolean failed;
	/**
	 * Location with any recognised scheme prefix removed.
	 */
	private String location;
	
	/**
	 * compiler messages appended on it.
	 */
	protected Vector messages;
	
	/**
	 * Every branch of the constructor assigns this, so it is non-null once construction succeeds.
	 */
	protected Command loader;
	public DataSource2(ExecContext sc, String location)
            throws AttributeException
	{
		this(sc, location, null);
	}
	public DataSource2(ExecContext ctx, String location, String context)
            throws AttributeException
	{
		messages = new Vector();
		this.path = null;
		this.parentContext = null;
		this.context = null;
		this.globals = null;
		this.resultVars = null;
		this.workVars = null;
		this.failed = false;
		this.location = "";
		this.vars = new Item();
		
		boolean isResourceFile = false;
		boolean isJarFile = false;
		boolean isCompiledFile = false;
		boolean isDbFile = false;
		boolean isTemplate = false;
		if (location.startsWith("resource://"))
		{
			this.location = location.substring("resource://".length());
			isResourceFile = true;
		}
		else if (location.startsWith("jar://")) {
			this.location = location.substring("jar://".length());
			isJarFile = true;
		}
		else if (location.startsWith("compiled://"))
		{
			this.location = location.substring("compiled://".length());
			isCompiledFile = true;
		}
		else if (location.startsWith("database://"))
		{
			this.location = location.substring("database://".length());
			isDbFile = true;
		}
		else if (location.startsWith("template://"))
		{
			this.location = location.substring("template://".length());
			isTemplate = true;
		}
		else
		{
			this.location = location;
		}
		// Resolved once with the still-empty vars item, so later additions to vars do not change
		// path.
		this.path = NameUtil.resolvePath(this.location, vars);
		// auto detect template.
		if (!isTemplate && path != null) {
			if (path.endsWith(".xlsx") || path.endsWith(".xltx")) isTemplate = true;
		}
		
		// Compiled scripts are only constructed here; ensureCompiled loads them when applyWrite
		// runs, since loading needs a context.
		if (isCompiledFile)
		{
			loader = new CompiledScript(path, context);
		}
		else if (isDbFile)
		{
			ScriptLoader ldr = new ScriptLoader(null);
			ldr.load(null, path, NameUtil.readDatabaseSource(ctx, this.location), null, null);
			this.loader = ldr;
		}
		else if (isTemplate) {
			// Template Spread Sheet File
			InputStream is = ctx == null ? null : ctx.openResource(path);
			
			// When the spreadsheet resource opens, it is loaded with its parent directory; when
			// ctx is null or the resource is missing, a template is built from the context name
			// and closed at once, so loader is still set.
			if (is != null) {
				UnsupportedTemplate t = new UnsupportedTemplate(path, new File(path).getParent());
				t.load(is);
				
				loader = t;
			} else {
				UnsupportedTemplate t = new UnsupportedTemplate(path, context);
				t.close();
				loader = t;
			}
		}
		else if (isJarFile) {
			ScriptLoader ldr = new ScriptLoader(null);
			ldr.checkFile = false;
			ldr.load(null, path, NameUtil.readJarSource(path), null, null);
			this.loader = ldr;
		}
		else if (!isResourceFile)
		{
			// For an unprefixed location, resource text from the context wins over a file on disk,
			// and a file on disk wins over a compiled script found by the output engine.
			String ncp = ctx == null ? null : ctx.readResourceText(path);
			if (ncp != null)
			{   // Script Resource File
				String currentDir = new File(path).getParent();
				ScriptLoader ldr = new ScriptLoader(null);
				ldr.load(currentDir, path, ncp, null, null);
				this.loader = ldr;
			}
			else if (path.length() > 0 && new File(path).exists())
			{   // Script Source File
				ScriptLoader ldr = NameUtil.isBlank(context) ? 
                        new ScriptLoader(path) : new ScriptLoader(path, context);
				this.loader = ldr;
				ldr.loadFile();
			}
			else
			{
				// The engine is searched by base name plus extension of the normalised path; when
				// nothing is found, the code falls back to the same plain-file loader as above.
				String newPath = NameUtil.normalizePath(path);
				
				Object oc = ctx == null ? null : 
                       ctx.getOutputEngine().find(PathUtil.getBaseName(newPath) + "." + PathUtil.getExtension(newPath), 5);
				if (oc != null)
				{
					CompiledScript acmp = new CompiledScript(newPath, context);
					this.loader = acmp;
				}
				else
				{   // Script Source File
					ScriptLoader ldr = NameUtil.isBlank(context) ? 
                            new ScriptLoader(path) : new ScriptLoader(path, context);
					this.loader = ldr;
					ldr.loadFile();
				}
			}
		} else {
			ScriptLoader ldr = new ScriptLoader(null);
			ldr.load(null, path, NameUtil.readResourceSource(path), null, null);
			this.loader = ldr;
		}
	}

	/**
	 * Runs the loaded script in a fresh child context. The caller's items and callback are
	 * captured first because process, called back during execute, reads them. With part set, the
	 * child writes to the caller's streams, and the streams the child ends with are handed back to
	 * the caller even if execution throws.
	 */
	@Override
	public void applyWrite(ExecContext current, boolean part) throws AttributeException
	{
		// make sure a compiled script is loaded before the child context is set up.
		ensureCompiled(current);

		OutputStream out = null;
		OutputStream resOut = null;

		workVars = current.currentOutputItem();
		globals = current.currentValueItem();
		parentContext = current.currentCallback();
		resultVars = current.currentContextItem();
		context = current;
		// Pushed before the child is built and popped in the finally block, so the stack depth is
		// unchanged after a failed run.
		context.options.scriptStack.push(loader.getScript());
        
		if (part)
		{
			// the child context writes to the current output streams
			out = current.output;
			resOut = current.getResponseStream();
		}

		// copy the shared items into the child context.
		ExecContext nctx = context.newChildContext(this, out, resOut);
        // The child shares the caller's options object rather than a copy, so scriptStack pushes
        // and pops are seen by both.
        nctx.options = context.options;
		// Only option item names for which the parent holds a non-null item are copied; the loop
		// bound and the key list come from the same shared options object.
		for (int i=0; i<nctx.options.optionItems.size(); i++)
		{
			String key = (String)context.options.optionItems.get(i);
			if (context.items.get(key) != null)
			{
				nctx.items.put(key, context.items.get(key));
			}
		}
		// var/_inputに変数を渡す
		Item vars = nctx.getOrCreateItemUnchecked("_input");
		// this.vars is merged before globals, so globals are applied last.
		vars.merge(this.vars);
		// globalのセット。
		vars.merge(globals);
        nctx.processFormatOptions();
		nctx.debug = current.debug;
		// Messages and the failure flag are reset on each run, so entries from an earlier
		// applyWrite are not reported again.
		messages = new Vector();
		failed = false;
		try {
			loader.execute(nctx);
			// Values collected by process during execute are reported through the script's error
			// collector only after execution returns normally.
			if (messages != null && messages.size() > 0) {
				loader.getScript().getErrorCollector().report(current, messages);
			}
		} finally {
			// failed is set by process after it pushes a context item; this pops that item so
			// the parent stack stays balanced.
			if (failed) context.popContextItem();
			context.options.scriptStack.pop();
			if (part) {
				current.output = nctx.output;
				current.setResponseStream(nctx.getResponseStream());
			}
		}
	}

	/**
	 * コールバック部分を出力する場合
	 */
	@Override
	public void process(ExecContext ctx, Item globals) throws AttributeException
	{
		// workVars, context, parentContext and resultVars come from the running applyWrite, so
		// process is only valid during that call.
		workVars.select(null, false);
		workVars.setValues(globals, false);
		Item originalContext = ctx.getRootItem();
		Item cContext = ctx.currentContextItem();
		// When the child's current context item differs from its root, it is merged into the root,
		// and the root is what gets pushed onto the parent context.
		if (originalContext != cContext) originalContext.merge(cContext);

		context.pushContextItem(originalContext);
		// Set before the parent callback runs, so if that call throws, applyWrite still pops the
		// item pushed just above.
		failed = true;			
		parentContext.process(context, workVars);
		workVars.select(null, false);
		// コンパイルエラーの時の処理
		if (loader.getScript()!=null && loader.getScript().getErrorCollector() != null)
		{
			ErrorCollector emC = loader.getScript().getErrorCollector();
			// Copies are kept only when the collector is not suppressed and collectValues is set.
			// The first call stores resultVars and then globals; later calls store only globals,
			// e.g. three callbacks give four entries.
			if (!emC.isSuppressed() && emC.collectValues)
			{
				if (messages.size()==0) {
					messages.add(Item.copy(resultVars, false));
				}
				messages.add(Item.copy(globals, false));
			}
		}
	}
	
	/**
	 * Loads a CompiledScript once, on the first applyWrite that supplies a context; the other
	 * loader kinds were already prepared in the constructor.
	 */
	private void ensureCompiled(ExecContext context) throws AttributeException {
		if (loader instanceof CompiledScript) {
			CompiledScript compiled = (CompiledScript) loader;
			if (!compiled.isLoaded()) {
				compiled.load(context);
			}
		}
	}
}
