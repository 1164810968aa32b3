/*
 * Models a script element parsed from XML and runs it. The constructor reads the element's
 * attributes, and addChild sorts nested elements into error handlers, one info, one cache, access
 * checks, one finally block, default values and nested blocks. Execution is handed to a sole
 * nested block when no info is set. Otherwise runOperation registers the operation info in the
 * context options, enforces access checks against the HTTP context and filters on the HTTP method.
 * It then runs the child statements, hands assembled code to a script runner, or renders info in
 * info mode. Cache loading and completion and the finally block bracket the run.
 */
package GalsaVex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An operation block of a script file.
 */
public class OperationBlock implements NodeContainer, ScriptEvent {
    private static int ZERO_VALUE_THREE = 3;
    private static int ONE = 1;
    private static int ZERO = 0;
    private static int FIVE = 5;
    private static int FOUR = 4;
    private static int TWO = 2;
    /**
     * The element names of the script block for each supported prefix.
     */
    final static NameMap SCRIPT_NAMESPACE = new NameMap("script", "rsb:script", "api:script", "arc:script");
    /**
     * Resolved through SCRIPT_NAMESPACE; returned by getName and used as the prefix for qualified
     * names and error sources.
     */
    private String elementName = null;
    /**
     * Set by addChild from a CacheBlock child; during a run, a hit on load ends the run before any
     * input or code is processed.
     */
    private CacheBlock cache = null;
    /**
     * Error handlers that handleError consults in order; addChild detaches them from the node, so
     * runChildren never runs them as ordinary statements.
     */
    private Vector<ErrorHandler> filters = new Vector<ErrorHandler>();
    /**
     * Text keyed by name from DefaultValueBlock children, where a repeated name concatenates.
     * appendValue reads the entry under the language name and uses it as a prefix for script code.
     */
    private Hashtable<String, String> defaultValues = new Hashtable<String, String>();
    /**
     * Cleared only when runOperation has to generate the info, which makes that run skip reading
     * and merging request input.
     */
    private boolean runnable = true;

    /**
     * The operation for this block.
     */
    public String operation = "*";
    /**
     * Set by the js attribute or a python-prefixed attribute; when non-empty it replaces the text
     * children as the script body.
     */
    private String inlineCode = null;

    /**
     * The child operation blocks under this block
     */
    public Vector<OperationBlock> children = new Vector<OperationBlock>();

    /**
     * The language of the script code of this block, if any.
     */
    public String language = null;
    private XmlElement node;
    /**
     * Access checks of kind 0. One passing check authorises the run, and an empty list authorises
     * it without checking.
     */
    private Vector<AccessCheck> checks = new Vector<AccessCheck>();
    /**
     * Lowercased, comma-separated HTTP method list from the method attribute; null means no method
     * filter.
     */
    private String method = null;
    /**
     * Comes from an InfoBlock child, or runOperation generates it on the first run.
     */
    private OperationInfo info = null;
    private FinallyBlock finallyBlock = null;
    /**
     * Taken from the node's source; used as the info name fallback, the key in
     * context.options.infos and the path compared against the request path.
     */
    private String path = null;
    private String description = null;

    /**
     * Creates a block with the default element name.
     */
    public OperationBlock() {
        // No node, path or attributes are set; the element name comes from the empty prefix.
        elementName = OperationBlock.SCRIPT_NAMESPACE.nameOf("");
    }

    /**
     * Creates a block from its element node and reads the element's attributes.
     *
     * @param node
     *            The XmlElement object for the element.
     */
    public OperationBlock(XmlElement node) throws SetException {
        this.node = node;
        this.elementName = OperationBlock.SCRIPT_NAMESPACE.nameOf(node);
        this.path = this.node.source.path;

        // A nested script element must sit directly inside another OperationBlock. The parent is
        // prepared first so that its statement exists when it is checked.
        if (this.node.getParent() != null) {
            ElementSupport.prepare(this.node.getParent());
            if (!(this.node.getParent().statement instanceof OperationBlock)) {
                throw new SetException(getName(), getName() + " can not be used here.", this.node);
            }
        }

        int i = 0;
        // Each attribute is matched in this order, and an unknown name aborts construction with a
        // SetException.
        Enumeration e = this.node.attributes.elements();

        while (e.hasMoreElements()) {
            XmlAttribute ao = (XmlAttribute) e.nextElement();

            String attributeName = ao.getLocalName();
            String attributeValue = ao.getValue();

            // Matched case-insensitively and stored in lowercase, so method="GET,Post" becomes
            // "get,post".
            if (attributeName.equalsIgnoreCase("method")) {
                this.method = attributeValue.toLowerCase();
            } else if (attributeName.startsWith("lang")) {
                this.language = attributeValue;
            } else if (attributeName.equals("js")) {
                // The js attribute's value is the script code itself, and the language is fixed to
                // "js".
                this.inlineCode = attributeValue;
                this.language = "js";
            } else if (attributeName.startsWith("python")) {
                // The attribute's own name, not its value, becomes the language, and the value is
                // the inline code.
                this.inlineCode = attributeValue;
                this.language = attributeName;
            } else if (attributeName.equalsIgnoreCase("operation")) {
                this.operation = attributeValue;
            } else {
                throw new SetException(getName(), "Unknown attribute \"" + attributeName + "\".", this.node);
            }
            i++;
        }

        // Gives this block's cache to nested blocks that have none. If there is at least one
        // nested block, this block then drops its own cache.
        if (this.cache != null) {
            int j;

            for (j = 0; j < this.children.size(); j++) {
                OperationBlock b = this.children.elementAt(j);

                if (b.cache == null) {
                    b.cache = this.cache;
                }
            }

            if (j > 0) {
                this.cache = null;
            }
        }
    }

    /**
     * Adds assertion to the check block
     *
     * @param sc
     *            the AccessCheck
     * @return true if assertion is added.
     */
    public boolean addAssertion(AccessCheck sc) {
        // Only checks of kind 0 are kept. Others return false, and addChild then leaves them in
        // the node tree as statements.
        if (sc.kind != 0) {
            return false;
        }

        this.checks.addElement(sc);
        return true;
    }

    /**
     * Runs the operation block. If the block holds a single nested block, the nested block is run instead.
     */
    @Override
    public void execute(ExecContext context) throws AttributeException {
        // Returns the sole nested OperationBlock when this block has no info and exactly one child
        // element. In that case the whole run, including events, is handed to it.
        OperationBlock parentBlock = getParentOperation();

        if (parentBlock != null) {
            parentBlock.execute(context);
            return;
        }

        // Opens the resource and raises the start event before running. onEventDone always fires,
        // and onEventError fires only for an AttributeException, which is rethrown.
        context.openResource(this.node.location);
        context.onEvent(this);

        try {
            OperationBlock.runOperation(this, context);
        } catch (AttributeException ex) {
            context.onEventError(this, ex);
            throw ex;
        } finally {
            context.onEventDone(this);
        }
    }

    /**
     * Run this operation block
     *
     * @param block
     *            the OperationBlock
     * @param context
     *            the ExecContext
     * @throws AttributeException
     */
    public static void runOperation(OperationBlock block, ExecContext context) throws AttributeException {
        // With no info, a generated info named by the element and normalized path is used, and
        // runnable is turned off for good.
        if (block.info == null) {
            block.info = new OperationInfo(block.getName(), NameUtil.normalize(block.path));
            block.info.generated = true;
            block.runnable = false;
        }

        if ((block.info.name == null) || (block.info.name.equals(""))) {
            block.info.name = NameUtil.normalize(block.path);
        }

        // The first block to register a normalized path wins, and later blocks with the same path
        // do not replace its entry.
        if (context.options.infos.get(NameUtil.normalize(block.path)) == null) {
            context.options.infos.put(NameUtil.normalize(block.path), block.info);
        }

        boolean isAuthorised = true;

        // Authorisation starts as denied only when checks exist. The loop stops at the first
        // passing check, while msg and val keep the last non-empty message and detail of the
        // failing checks.
        if (block.checks.size() > ZERO) {
            isAuthorised = false;
        }

        String msg = "";
        String val = "";

        Enumeration checkE = block.checks.elements();

        while (checkE.hasMoreElements()) {
            AccessCheck ac = (AccessCheck) checkE.nextElement();

            if (ac.passes(context)) {
                isAuthorised = true;
                break;
            } else {
                if (!NameUtil.isEmpty(ac.getMessage())) {
                    msg = ac.getMessage();
                }

                if (!NameUtil.isEmpty(ac.getDetail())) {
                    val = ac.getDetail();
                }
            }
        }

        // Validity is separate from authorisation: any check flagged invalid clears it.
        boolean isValid = true;
        Enumeration valueE = block.checks.elements();

        while (valueE.hasMoreElements()) {
            AccessCheck ac = (AccessCheck) valueE.nextElement();

            if (!ac.valid) {
                isValid = false;
                break;
            }
        }

        HttpContext hc = HttpContextProvider.getContext();

        // An authenticated user gets a 403 and a SetException. Otherwise the status becomes 401
        // unless an error status other than 401 is already set, so 200 turns into 401 while 500 is
        // kept. The response is then committed and an AuthenticationException thrown. Without an
        // HTTP response, only a SetException is thrown.
        if (!isAuthorised) {
            if ((hc != null) && (hc.getResponse() != null)) {
                if ((hc.getUser() != null) && hc.isAuthenticated()) {
                    hc.getResponse().setStatus(403, "Forbidden.");
                    throw new SetException(NameMap.qualify(block.getName(), "restrict"), "User [" + ((NameUtil.isEmpty(hc.getUser()) ? "No User" : hc.getUser())) + "] is not allowed to access to this resource. " + msg, block.node);
                } else {
                    if ((hc.getResponse().getStatus() < 400) || (hc.getResponse().getStatus() == 401)) {
                        hc.getResponse().setStatus(401, "Access denied. " + msg);
                    }

                    hc.getResponse().commit();
                    throw new AuthenticationException(new SetException(NameMap.qualify(block.getName(), "restrict"), "Authentication is required for access to this resource. " + msg, block.node));
                }
            } else {
                throw new SetException(NameMap.qualify(block.getName(), "restrict"), "This user is not allowed access to the requested resource." + msg, block.node);
            }
        } else if (!isValid) {
            String failOver = "";

            if ((hc != null) && (hc.getRequest() != null)) {
                String operationName = NameUtil.normalize(hc.getRequest().getPath()).toLowerCase();

                if (NameUtil.normalize(block.path.toLowerCase()).equals(operationName)) {
                    hc.getResponse().setStatus(401, "Access denied");
                    hc.getResponse().commit();
                    throw new AuthenticationException(new SetException(NameMap.qualify(block.getName(), "restrict"), "Access denied", block.node));
                }
            }
        }

        String httpMethod = context.currentContextItem().get("data:httpmethod");

        // Each comma-separated entry is matched against the request's HTTP method. If none
        // matches, the block returns quietly without running, for example when method is
        // "get,post" and the request method is "delete".
        if ((block.method != null) && (httpMethod != null)) {
            String[] methods = TextSplitter.split(block.method, ",", true, false);
            boolean validMethod = false;

            for (int i = 0; i < methods.length; i++) {
                if (StringUtil.matches(methods[i], httpMethod)) {
                    validMethod = true;
                }
            }

            if (!validMethod) {
                return;
            }
        }

        // Fills empty info methods from the nested blocks' methods, joined with ", ", so children
        // with get and post give "get, post".
        if (StringUtil.isNullOrEmpty(block.info.getMethods())) {
            String methodStr = "";

            for (int j = 0; j < block.children.size(); j++) {
                OperationBlock child = block.children.elementAt(j);

                if ((child.method != null) && (!child.method.equals(""))) {
                    if (!methodStr.equals("")) {
                        methodStr += ", ";
                    }

                    methodStr += child.method;
                }
            }

            block.info.setMethods(methodStr);
        }

        // The block runs only if it has no node or parent, sits directly in the connector element,
        // has operation "*", or its path equals its operation; otherwise the call does nothing.
        if ((block.node == null) 
                || (block.node.getParent() == null) 
                || block.node.getParent().getName().equals(NameMap.qualify(block.getName(), "connector"))                
                || block.operation.equals("*") 
                || block.path.equals(block.operation)) {
            
            if ((context.options.mode == null) || !context.options.mode.equals("info")) {
                try {
                    // On a cache hit the method returns early, but the finally clause still runs
                    // the finally block.
                    if (block.cache != null) {
                        block.cache.load(context);

                        if (block.cache.isHit()) {
                            return;
                        }
                    }

                    if (block.runnable) {
                        Item rr = null;

                        // Paths ending in .rsd or .rsc read input through the schema reader; all
                        // others use readInput.
                        if ((block.path != null) && (block.path.endsWith(".rsd") || block.path.endsWith(".rsc"))) {
                            rr = block.info.readSchemaInput(context.getRequest(), context);
                        } else {
                            rr = block.info.readInput(context.getRequest(), context);
                        }

                        // Info parameter defaults go onto the current item, with paramNames and
                        // paramValues matched by index. With clearInput set, the _input item is
                        // emptied before the request input is merged into it.
                        Item p = context.getOrCreateItemUnchecked("_input");
                        Item item = context.currentContextItem();

                        for (int i = 0; (i >= 0) && (i < block.info.paramNames.size()); i++) {
                            item.setDefault((String) block.info.paramNames.elementAt(i), (String) block.info.paramValues.elementAt(i));
                        }

                        if (context.getOptions().clearInput) {
                            p.setName(null);
                            p.clear();
                        }

                        p.merge(rr);
                    }

                    // Without a language, child statements run in order. A ScriptExitException
                    // ends the run quietly, and errors go to the handlers and are rethrown if none
                    // handles them. Other exceptions are first wrapped as "system"
                    // AttributeExceptions.
                    if (block.language == null) {
                        try {
                            block.runChildren(context);
                        } catch (ScriptExitException e) {
                        } catch (AttributeException ex) {
                            if (!block.handleError(ex, context)) {
                                throw ex;
                            }
                        } catch (Exception e) {
                            AttributeException ae = new AttributeException("system", ErrorFormatter.format(e));

                            if (!block.handleError(ae, context)) {
                                throw ae;
                            }
                        }
                    } else {
                        // Language execution needs the node, whose children supply the code text.
                        if (block.node == null) {
                            throw new AttributeException(block.getName(), "Compiled script doesn't support language attribute.");
                        }

                        String className = block.language;

                        // Builds the script class name, so language "js" gives "jsExecute"; names
                        // containing the tested character are used unchanged.
                        if (block.language.indexOf(46) == -1) {
                            className = block.language + "Execute";
                        }

                        // The code starts with the default values stored under the language name,
                        // outermost ancestor first because appendValue recurses to the parent
                        // before appending. Non-empty inline code comes next; without it, each
                        // text child is rendered verbatim.
                        StringBuffer sb = new StringBuffer();
                        block.appendValue(sb, block.language);

                        Vector procTokens = block.node.getChildren();

                        if ((block.inlineCode != null) && (!block.inlineCode.equals(""))) {
                            sb.append(block.inlineCode);
                        } else {
                            Enumeration nodes = procTokens.elements();

                            while (nodes.hasMoreElements()) {
                                XmlElement n = (XmlElement) nodes.nextElement();

                                if (n.statement instanceof TextBlock) {
                                    TextBlock sc = (TextBlock) n.statement;
                                    sc.verbatim = true;
                                    sb.append(TextBlock.render(sc, null));
                                }
                            }
                        }

                        // The code is stored under the element name, together with the script file
                        // and the default prefix, and the current context item is merged in before
                        // context.runScript receives it.
                        Item codeItem = new Item();
                        codeItem.setValue(block.getName(), sb.toString());
                        codeItem.setValue("_rsbfile", context.options.file);

                        if (block.info != null) {
                            codeItem.setValue(NameMap.qualify(block.getName(), "defaultprefix"), block.info.getDefaultPrefix());
                        }

                        codeItem.merge(context.currentContextItem());
                        context.runScript(className, null, null, null, codeItem);
                    }

                    // On success the cache is completed with a null exception; the catch below
                    // completes it with the failure.
                    if (block.cache != null) {
                        block.cache.complete(context, (Exception) null);
                    }
                } catch (Exception e) {
                    if (block.cache != null) {
                        block.cache.complete(context, e);
                    }

                    // AttributeExceptions pass through unchanged, and any other exception is
                    // wrapped with the element name as source.
                    if (e instanceof AttributeException) {
                        throw (AttributeException) e;
                    }

                    throw new AttributeException(block.getName(), e.getMessage(), e);
                } finally {
                    block.runFinally(context);
                }
            } else {
                // Info mode renders the operation info instead of running. Without an info, only
                // the iqy and wsdl formats get a generic rendering, and other formats fail.
                if (block.info != null) {
                    block.info.render(context);
                } else {
                    String type = context.options.format;

                    if ((type == null) || (!type.equals("iqy") && !type.equals("wsdl"))) {
                        throw new SetException(block.getName(), "Info is not available for the called operation.", block.node);
                    } else {
                        new OperationInfo(block.getName(), "rsbscript").render(context);
                    }
                }

                // The mode is reset afterwards, so later runs against the same options execute
                // normally.
                context.options.mode = null;
            }            
        }
    }

    /**
     * Run child operation block
     *
     * @param context
     *            the ExecContext
     * @throws AttributeException
     */
    protected void runChildren(ExecContext context) throws AttributeException {
        // Runs each remaining child element's statement in document order and skips elements
        // without one. Elements that addChild detached, such as handlers, info, cache, accepted
        // checks and finally, are not visited.
        if (this.node == null) {
            return;
        }

        Enumeration enumeration = this.node.getChildren().elements();

        while (enumeration.hasMoreElements()) {
            XmlElement procToken = (XmlElement) enumeration.nextElement();
            ScriptEvent ss = (ScriptEvent) procToken.statement;

            if (ss != null) {
                ss.execute(context);
            }
        }
    }

    protected void runFinally(ExecContext context) throws AttributeException {
        if (this.finallyBlock != null) {
            this.finallyBlock.execute(context);
        }
    }

    /**
     * Handles runtime exceptions of this statement.
     *
     * @param ex
     *            AttributeException
     * @param context
     *            The script context.
     * @return <code>true</code> if the exception has been handled, otherwise, <code>false</code>.
     * @throws AttributeException
     */
    protected boolean handleError(AttributeException ex, ExecContext context) throws AttributeException {
        // Each handler gets the error and runs; the first that reports it handled stops the loop.
        // With no handlers, or none handling it, the result is false.
        boolean retValue = false;

        for (int i = 0; i < this.filters.size(); i++) {
            ErrorHandler procToken = (ErrorHandler) this.filters.elementAt(i);

            procToken.setError(ex);
            procToken.execute(context);

            if (retValue = procToken.isHandled()) {
                break;
            }
        }

        return retValue;
    }

    /**
     * Recurses to the ancestor OperationBlocks first and then appends this block's default value
     * for the name, if it has one.
     */
    private void appendValue(StringBuffer sb, String elementName) {
        if (this.node.getParent() != null) {
            XmlElement parent = this.node.getParent();

            if ((parent.statement != null) && (parent.statement instanceof OperationBlock)) {
                OperationBlock b = (OperationBlock) parent.statement;
                b.appendValue(sb, elementName);
            }
        }

        if (this.defaultValues.get(elementName) != null) {
            sb.append(this.defaultValues.get(elementName));
        }
    }

    /**
     * Returns the cache of this block, or of its single nested block.
     *
     * @return the CacheBlock
     */
    public CacheBlock getCache() {
        if (this.node == null) {
            return null;
        }

        Vector procTokens = this.node.getChildren();

        // With no cache of its own and exactly one child that is an OperationBlock, the nested
        // block's cache is returned instead.
        if ((this.cache == null) && ((procTokens.size() == ONE) && (((XmlElement) procTokens.elementAt(0)).statement instanceof OperationBlock))) {
            OperationBlock b = (OperationBlock) ((XmlElement) procTokens.elementAt(0)).statement;
            return b.getCache();
        }

        return this.cache;
    }

    /**
     * Returns the info of this block, or of its single nested block.
     *
     * @return the OperationInfo
     */
    public OperationInfo getInfo() {
        if (this.node != null) {
            Vector procTokens = this.node.getChildren();

            // With no info of its own and a sole nested block, that block's info is returned
            // instead.
            if ((this.info == null) && ((procTokens.size() == ONE) && (((XmlElement) procTokens.elementAt(0)).statement instanceof OperationBlock))) {
                OperationBlock b = (OperationBlock) ((XmlElement) procTokens.elementAt(0)).statement;
                return b.getInfo();
            }

            if (this.info == null) {
                return this.info;
            }

            // Each call rebuilds the methods string from the nested blocks and registers each
            // child method and its node with the info.
            String methodStr = "";

            for (int i = 0; i < this.children.size(); i++) {
                OperationBlock child = this.children.elementAt(i);

                if ((child.method != null) && (!child.method.equals(""))) {
                    if (!methodStr.equals("")) {
                        methodStr += ", ";
                    }

                    methodStr += child.method;
                    this.info.addMethod(child.method, child.node);
                }
            }

            this.info.setMethods(methodStr);
        }

        return this.info;
    }

    /**
     * Returns the file path of this operation.
     *
     * @return the String
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Add sub elements to this operation block
     *
     * @param procToken
     *            XmlElement
     * @throws SetException
     */
    @Override
    public void addChild(XmlElement procToken) throws SetException {
        // Sorts a parsed child by its statement type; most kinds are detached so that runChildren
        // does not execute them.
        if (procToken.statement instanceof ErrorHandler) {
            this.node.detach(procToken);
            this.filters.addElement((ErrorHandler) procToken.statement);
        } else if (procToken.statement instanceof InfoBlock) {
            // Only one info is allowed. An access rule or message on it becomes an AccessCheck
            // located at this block's path.
            if (this.info != null) {
                throw new SetException(getName(), NameMap.qualify(getName(), "info") + " can not be repeated within a " + getName() + " section.", this.node);
            }

            this.info = ((InfoBlock) procToken.statement).getInfo();

            if ((this.info != null) && ((!NameUtil.isEmpty(this.info.accessRule)) || (!NameUtil.isEmpty(this.info.accessMessage)))) {
                addAssertion(new AccessCheck(this.info.accessRule, this.info.accessMessage, getLocation()));
            }

            this.node.detach(procToken);
        } else if (procToken.statement instanceof OperationBlock) {
            // Nested blocks stay attached, so runChildren also executes them as statements in
            // document order.
            OperationBlock b = (OperationBlock) procToken.statement;
            this.children.addElement(b);
        } else if (procToken.statement instanceof CacheBlock) {
            if (this.cache != null) {
                throw new SetException(getName(), NameMap.qualify(getName(), "cache") + " can not be repeated within a " + getName() + " section.", this.node);
            }

            this.cache = (CacheBlock) procToken.statement;
            this.node.detach(procToken);
        } else if (procToken.statement instanceof AccessCheck) {
            // A check stays in the node tree when addAssertion rejects it.
            if (addAssertion((AccessCheck) procToken.statement)) {
                this.node.detach(procToken);
            }
        } else if (procToken.statement instanceof FinallyBlock) {
            if (this.finallyBlock != null) {
                throw new SetException(getName(), NameMap.qualify(getName(), "finally") + " can not be repeated within a " + getName() + " section.", this.node);
            }

            this.finallyBlock = (FinallyBlock) procToken.statement;
            this.node.detach(procToken);
        } else if (procToken.statement instanceof DefaultValueBlock) {
            DefaultValueBlock dv = (DefaultValueBlock) procToken.statement;
            String parameterName = dv.getName();

            if (parameterName != null) {
                String dataValue = dv.getValue();

                if (dataValue != null) {
                    // Repeated names concatenate in order, so two values "a" and "b" for the same
                    // name give "ab".
                    if (this.defaultValues.containsKey(parameterName)) {
                        this.defaultValues.put(parameterName, (String) this.defaultValues.get(parameterName) + dataValue);
                    } else {
                        this.defaultValues.put(parameterName, dataValue);
                    }
                }
            }
        }
    }

    private OperationBlock getParentOperation() {
        Vector procTokens = this.node.getChildren();

        if ((this.info == null) && ((procTokens.size() == ONE) && (((XmlElement) procTokens.elementAt(0)).statement instanceof OperationBlock))) {
            OperationBlock b = (OperationBlock) ((XmlElement) procTokens.elementAt(0)).statement;
            return b;
        }

        return null;
    }

    /**
     * Returns the element name such as rsb:script.
     *
     * @return the String
     */
    public String getName() {
        return this.elementName;
    }

    /**
     * Sets the description
     *
     * @param description
     *            the String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the file path of this block.
     *
     * @return A string for the path.
     */
    public String getLocation() {
        return this.path;
    }

    /**
     * Sets the file path of this block.
     *
     * @param path
     *            The string for the path.
     */
    public void setPath(String path) {
        // Passes the new path on to the cache and to every access check, so that they use the same
        // path as this block.
        this.path = path;

        if (this.cache != null) {
            this.cache.setPath(path);
        }

        if (this.checks != null) {
            for (int i = 0; i < this.checks.size(); i++) {
                AccessCheck ac = (AccessCheck) this.checks.get(i);
                ac.setPath(path);
            }
        }
    }
}
