package GalsaVex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Builds an output document using the provided template
 */
public class RenderElement implements Renderable, ScriptEvent, CallbackStage {
	/**
	 * Accepted tag names for this element; nameFor picks the one the element uses, and getName
	 * reports it in errors.
	 */
	static final NameMap NAMES = new NameMap("render", "rsb:render", "api:render", "arc:render");
	
	private String name = null;
	private XmlElement element;
	
	/**
	 * Optional filename of the template.
	 */
	private TagExpression template = null;
	private TagExpression templateData = null;
	
	private TagExpression input;
	
	/**
	 * Optional names of items that are passed to the template as output items
	 */
	private TagExpression output;
	
	/**
	 * An expression that defines the column to store the render results to
	 */
	private TagExpression to;
	
	/**
	 * An expression that defines the file to store the render results to
	 */
	private TagExpression saveAs = null;
	
	/**
	 * Optional finally handler
	 */
	FinallyBlock finallyHandler = null;
	/**
	 * Catch handlers
	 */
	private Vector catchHandlers = new Vector();
	
	private String error = null;

	private AttributeException pendingException = null;
	
	/**
	 * The input item to use when retrieving templates
	 */
	private Item inputItem = new Item("rsb:render input item");
	
	/**
	 * The action to take if there is an error
	 */
	private String onError = null;
	
	private String baseDirectory = null;
	
	private boolean runLocal=true;
	
	/**
	 * Each attribute must be a known keyword, or construction fails. Either template or
	 * templatedata is required.
	 */
	public RenderElement(XmlElement element) throws SetException {
		this.element = element;
		name = NAMES.nameOf(element);
		baseDirectory = this.element.source.baseDirectory;

		catchHandlers = new Vector();
		
		for (Enumeration parameters = element.attributes.elements(); parameters.hasMoreElements(); ){
			XmlAttribute parameter = (XmlAttribute)parameters.nextElement();
			String keyword = parameter.getLocalName();
			String value = parameter.getValue();
			
			// templatedata is tested before the later "template" prefix test, which would
			// otherwise also match it and set template instead.
			if (keyword.equalsIgnoreCase("templatedata")) {
				templateData = new TagExpression(value, this.element);
			}
			else if (keyword.equalsIgnoreCase("in") || keyword.equalsIgnoreCase("input")) {
				this.input = new TagExpression(value, this.element);
			}
			else if (keyword.equalsIgnoreCase("out") || keyword.equalsIgnoreCase("output")) {
				this.output = new TagExpression(value, this.element);
			}
			else if (keyword.equalsIgnoreCase("to")) {
				this.to = new TagExpression(value, this.element);
			}
			else if (keyword.equalsIgnoreCase("saveas")) {
				this.saveAs = new TagExpression(value, this.element); 
			}
			else if (keyword.startsWith("runlocal")) {
				// Only "true" or "1", in any case, keep local running; any other value turns it
				// off. The keyword test here is a case-sensitive prefix match.
				runLocal=(value.toLowerCase().equals("true")||value.toLowerCase().equals("1"));
			}
			else if (keyword.equalsIgnoreCase("onerror")) {
				this.onError = value;
			}
			else if (keyword.toLowerCase().startsWith("template")) {
				// Specifies a file which contains the data to be rendered
				this.template = new TagExpression(value, this.element);
			} else {
				throw new SetException(getName(), "Unknown keyword parameter " + keyword + ".", this.element);
			}
		}
		
		// If both are given, createTemplate uses templateData and ignores template.
		if (template == null && templateData == null) {
			throw new SetException(getName(), "The parameter template must be specified.", this.element);
		}
		
		// error is only set by addChild, for a child that is neither catch nor finally.
		if (error != null) {
			throw new SetException(getName(), error, this.element);
		}
	}
	
	@Override
	public void execute(ExecContext parentContext) throws AttributeException {
		// onEventDone always runs; an AttributeException is reported through onEventError and then
		// rethrown unchanged.
		parentContext.setRootCallback(this.element.rootCallback);
		
		parentContext.onEvent((ScriptEvent) this);

		try {
			renderElement(this,parentContext);
		}
		catch (AttributeException e) {
			parentContext.onEventError(this, e);
			throw e;
		}
		finally {
			parentContext.onEventDone((ScriptEvent) this);
		}
	}
	
	public static void renderElement(RenderElement my, ExecContext parentContext) throws AttributeException {

		Command template = null;
		OutputStream outputStream = null;

		try {
			template = my.createTemplate(parentContext);

			// Limits nesting to 200 templates so templates that render each other fail instead of
			// recursing without end. It is checked before this render pushes its own entry.
			if (parentContext.options.callStack.size() > 200)
				throw new SetException(my.getName(), "Unable to render template because scripts circular references.", my.element);
			
			ExecContext childContext;
			//process saveas for output filename
			if (my.saveAs!=null) {
				String saveAsFilename=my.saveAs.evaluate(parentContext);
				
				saveAsFilename=NameUtil.resolvePath(parentContext, my.baseDirectory, saveAsFilename);
				
				/**
				 * set outputStream to represent the outputfile given by saveas
				 */
				try {
					outputStream=new FileOutputStream(saveAsFilename);
				} catch (FileNotFoundException error) {
					throw new SetException(my.getName(), "Unable to render template because: " + error.getMessage() + ".", my.element);
				}
				childContext = parentContext.newChildContext(my, null, outputStream);
			} else if (my.to != null || (my.onError != null && StringUtil.containsWord(my.onError, "clear"))) {
				outputStream = new ByteArrayOutputStream();
				childContext = parentContext.newChildContext(my, null, outputStream);
			} else {
				childContext = parentContext.newChildContext(my, null, parentContext.getResponseStream());
			}
		
			// Inherit the parent properties
			childContext.options = parentContext.options;

			// Inherit the attributes
			childContext.attributes = parentContext.attributes;
			
			// copy the items which are used as options
			for (int i = 0; i < childContext.options.optionItems.size(); i++) {
				String parameterName = (String)parentContext.options.optionItems.get(i);
				if (parentContext.items.get(parameterName)!=null)
				   childContext.items.put(parameterName, parentContext.items.get(parameterName));
			}
			
			// Inherit the input
			Item input = childContext.getOrCreateItemUnchecked("_input");
			input.merge(my.inputItem);
			if (my.input != null) {
				Vector identities = NameUtil.splitNames(StringUtil.normalize(my.input.evaluate(parentContext)), null);
				for (int f = 0; f < identities.size(); f++) {
					Item item = parentContext.findItemQuiet((String)identities.elementAt(f));
					if (item == null) {
						throw new SetException(my.getName(), "Item " + (String)identities.elementAt(f) + " used as an input item does not exist.", my.element);
					}
					input.merge(item);
				}
			}
			

			// Output items are created in the parent if missing and shared into the child under
			// the same name, so values the template writes land in the parent.
			if (my.output != null) {
				Vector identities = NameUtil.splitNames(StringUtil.normalize(my.output.evaluate(parentContext)), null);
				for (int f = 0; f < identities.size(); f++) {
					Item item = parentContext.getOrCreateItem((String)identities.elementAt(f));
					childContext.items.put(item.name, item);
				}
			} 

			// Pushed only after all setup that can throw, so the pop in the finally below always
			// matches a push.
			parentContext.options.callStack.push(template.getSchema());

			// now render the template into the child context
			try {
				// .. render the template
				template.applyOptions(childContext);
				
				// write the buffered output to the response or the target column
				if (outputStream instanceof ByteArrayOutputStream) {
					byte[] data = ((ByteArrayOutputStream)outputStream).toByteArray();
									
					try {
						// An empty buffer writes nothing and leaves the "to" column unset.
						if (data != null && data.length > 0)
							if (my.to == null) {
								parentContext.getResponseStream().write(data);
							} else {
								String identifier = my.to.evaluate(parentContext);
								// "out.body" sets column "body" on item "out". With no dot, or a
								// leading dot, the whole value is the column on the current output
								// item: ".body" sets column ".body".
								int position = identifier.indexOf('.');
								
								Item item = null;
								
								String column = null;
								
								if (position > 0) {
									item = parentContext.getOrCreateItem(identifier.substring(0, position));
									
									column = identifier.substring(position + 1);
								} else {
									item = parentContext.currentOutputItem();
									
									column = identifier;
								}
								
								// The rendered bytes are stored Base64-encoded, so binary output
								// survives as text.
								item.setValue(column, Base64Encoder.encode(data));									
							}
					}
					catch (Exception error) {
						throw new SetException(my.getName(), ErrorFormatter.format(error), my.element);
					}
				}
				
			} catch (StopRenderException error) {
				// Rendering was stopped; this is not an error
				
			} catch (AttributeException error) {
				// An unhandled error is deferred so the finally handler runs before it is
				// rethrown.
				boolean handled = false;

				try {
					if (my.handleException(error, parentContext) == true) {
						handled = true;
						// The error was handled and the script may continue
						// as normal
					}
				} catch (AttributeException inner) {
					// The exception handler has a problem, so something else
					// went wrong while trying to recover from a problem
					my.pendingException = inner;
				}
				
				if (!handled) {
					// The exception wasn't handled so once we finalise, the 
					// pending exception will be thrown
					my.pendingException = error;
				}
			} finally {
				// Runs on success, stop or error, keeping the call stack depth in step with
				// nesting.
				parentContext.options.callStack.pop();

				try {
					// The finally section is executed regardless of the
					// error state
					my.finish(parentContext);
				} finally {
					// A pending exception is thrown here and replaces any exception raised by
					// finish.
					if (my.pendingException != null) {
						AttributeException toThrow = my.pendingException;
						
						// 'Clear' before we throw in case the handlers in some
						// way cause a pending exception list to be generated
						// when resuming
						my.pendingException = null;
						
						// Throw the error
						throw toThrow;
					}
				}
			}
		} finally {
			// Close errors are ignored. The parent response stream is never closed here, because
			// outputStream stays null in that branch.
			if (outputStream!=null) {
				try { outputStream.close(); } catch (IOException e) {
					}
			}
		}
	}
	
	protected void finish(ExecContext context) throws AttributeException {
		if (finallyHandler != null) {
			finallyHandler.execute(context);
		}
	}
	
	/**
	 * Catch handlers run in declaration order, and the first that reports handled stops the
	 * search. An exception from a handler propagates to the caller.
	 */
	protected boolean handleException(AttributeException exception, ExecContext context) throws AttributeException {
		// Run through the catch handlers until one handles the exception or
		// we run out of catch handlers
		for (int f = 0; f < catchHandlers.size(); f++) {
			ErrorHandler handler = (ErrorHandler)catchHandlers.elementAt(f);
			handler.setError(exception);
			handler.execute(context);
			if (handler.isHandled()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void process(ExecContext context, Item item) throws AttributeException {
	}

	/**
	 * Template data takes priority. Otherwise the name is evaluated, its prefixes are stripped,
	 * its path is resolved, and it is looked up as described below.
	 */
	private Command createTemplate(ExecContext context) throws AttributeException {
		Command result = null;
		
		if (templateData != null) {
			String data = templateData.evaluate(context);

			ScriptLoader template = new ScriptLoader(null);
			template.load(this.baseDirectory,null,data,null, null);
			
			result = template;
		} else {	
			
			String baseDirectory = this.baseDirectory;
			
			// Retrieve the template as an expression
			String templateName = template.evaluate(context);
			
			// a template:// prefix marks a workbook template
			boolean loadFromRepository=false;
			
			if (templateName.startsWith("template://")) {
				templateName=templateName.substring("template://".length());
				loadFromRepository=true;
			}
			
			// a compiled:// prefix is removed
			if (templateName.startsWith("compiled://")) {
				templateName=templateName.substring("compiled://".length());
			}
			
			// Determine the actual filename of the file
			String actualFileName = NameUtil.expandFileName(templateName, inputItem);
			
			// .xlsx and .xltx names also load from the repository; the suffix test is
			// case-sensitive.
			if (loadFromRepository==false && (actualFileName!=null && (actualFileName.endsWith(".xlsx") || actualFileName.endsWith(".xltx"))))
				loadFromRepository=true;
			
			// The unresolved name is kept for the "does not exist" message.
			String requestedFileName = actualFileName;
			
			// Resolve '~' paths, or paths relative to the base directory
			if (actualFileName.indexOf('~') != -1) {
				actualFileName = NameUtil.resolveHome(context, actualFileName);
			} else if (baseDirectory != null) {
				actualFileName = NameUtil.resolvePath(context, baseDirectory, actualFileName);
			}

			
			// With runLocal off, the template resolves its own relative paths against its own
			// directory.
			if (!this.runLocal)
				baseDirectory=NameUtil.getDirectory(actualFileName);
			
			if (loadFromRepository) {
				InputStream stream = null;
				stream = context == null ? null : context.openResource(actualFileName);
				// A missing resource does not throw; it yields a closed UnsupportedTemplate.
				if (stream != null) {
					// The file is valid, so load it
					result = new UnsupportedTemplate(actualFileName, new File(actualFileName).getParent());
					((UnsupportedTemplate)result).load(stream);
				}
				else {					
					// No stream is available for the file
					result = new UnsupportedTemplate(actualFileName, baseDirectory);
					((UnsupportedTemplate)result).close();
				}
			}
			else {
				
				// Lookup order: compiled first only when option 1 is enabled, then source, then
				// compiled, and finally a file on disk, which must exist.
				if (OutputOptions.isEnabled(1))
					result = NameUtil.findCompiledTemplate(context, actualFileName, baseDirectory);	
				
				if (result == null) {
					result = NameUtil.findTemplate(context, actualFileName, baseDirectory, actualFileName);
				}
				
				if (result == null)
					result = NameUtil.findCompiledTemplate(context, actualFileName, baseDirectory);				
				
				if (result == null) {
					ScriptLoader template = new ScriptLoader(actualFileName, baseDirectory);
					
					if (template.exists() == false) {
						throw new AttributeException("rsb:parse", "The file '" + requestedFileName + "' does not exist.");
					} else {
						template.loadFile();
						result = template;
					}
				}
			}
		}
		return result;
	}
	
	@Override
	public void addChild(XmlElement element) throws SetException { 
		// Catch handlers accumulate in order, and a second finally fails at once. Any other child
		// only records error rather than throwing.
		if (element.statement instanceof ErrorHandler) {
			this.element.detach(element);
			catchHandlers.addElement(element.statement);
		}
		else 
		if (element.statement instanceof FinallyBlock) {
			if (finallyHandler != null) {
				throw new SetException(NameMap.qualify(getName(), "script"), 
					NameMap.qualify(getName(), "finally") + " can not be repeated within a " + NameMap.qualify(getName(), "script") + " section.", this.element);
			}
			finallyHandler = (FinallyBlock)element.statement;
			this.element.detach(element);
		} else
			error = "Only " + NameMap.qualify(getName(), "catch") + " or " + NameMap.qualify(getName(), "finally") + " may be used within " + getName() + ".";
	}
	
	public String getName() {
		return name;
	}
}
