/*
 * Represents a script section of a parsed definition tree and either runs it for a request or
 * emits code for it. Construction reads the section's attributes. addChild then sorts each child
 * definition into error handlers, info, cache, restrictions, a finally step, per-language includes
 * or nested scripts, and removes most of these from the definition so that only executable
 * children remain. At run time, visit enters the script on the RequestContext and calls run, which
 * checks access, the HTTP method and info mode, then runs children or hands collected code to a
 * language executor. The writer overloads of visit emit equivalent code, and every path first
 * delegates to a lone nested script when this block has no info of its own.
 */
package DrabeTor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ScriptBlock implements Visitor, Attributed
{
    private static int value3;
    private static int value1;
    private static int value0;
    private static int value5;
    private static int value4;
    private static int value2;
    
    static {
        value3 = 3;
        value1 = 1;
        value0 = 0;
        value5 = 5;
        value4 = 4;
        value2 = 2;
    }
    
    /**
     * Builds a block with no Definition. Such a block cannot run children and cannot use a
     * language, and getSingleChild expects a definition.
     */
    public ScriptBlock() {
        this.name = null;
        this.methods = null;
        this.cache = null;
        this.errorHandlers = new Vector();
        this.includes = new Hashtable();
        this.applyInfo = true;
        this.operation = "*";
        this.code = null;
        this.children = new Vector();
        this.language = null;
        this.definition = null;
        this.outputName = null;
        this.restrictions = new Vector();
        this.finallyStep = null;
        this.path = null;
        this.name = ScriptBlock.NAMES.resolve("");
    }
    
    /**
     * Reads the definition's attributes into fields and rejects unknown ones. Any parent must
     * already be built, and it must be another script block.
     */
    public ScriptBlock(final Definition definition) throws ConfigException {
        this.name = null;
        this.methods = null;
        this.cache = null;
        this.errorHandlers = new Vector();
        this.includes = new Hashtable();
        this.applyInfo = true;
        this.operation = "*";
        this.code = null;
        this.children = new Vector();
        this.language = null;
        this.definition = null;
        this.outputName = null;
        this.restrictions = new Vector();
        this.finallyStep = null;
        this.path = null;
        // The name comes from the NAMES aliases matched against the definition, so describe()
        // returns whichever alias the section was written with.
        this.definition = definition;
        this.name = ScriptBlock.NAMES.resolve(definition);
        this.path = this.definition.document.path;
        if (this.definition.getParent() != null) {
            // The parent is built first so that its keyword exists and can be type-checked on the
            // next line; a script nested inside any other kind of section is rejected.
            Document.build(this.definition.getParent());
            if (!(this.definition.getParent().keyword instanceof ScriptBlock)) {
                throw new ConfigException(this.describe(), String.valueOf(this.describe()) + " can not be used here.", this.definition);
            }
        }
        int count = 0;
        final Enumeration<XmlAttribute> attributes = this.definition.attributes.elements();
        while (attributes.hasMoreElements()) {
            final XmlAttribute attribute = attributes.nextElement();
            final String attributeName = attribute.getName();
            final String attributeValue = attribute.getValue();
            // Only "method" and "operation" are matched ignoring case. The lowercased methods
            // value is later compared exactly against the request's data:httpmethod value in run.
            if (attributeName.equalsIgnoreCase("method")) {
                this.methods = attributeValue.toLowerCase();
            }
            else if (attributeName.startsWith("lang")) {
                this.language = attributeValue;
            }
            else if (attributeName.equals("js")) {
                this.code = attributeValue;
                this.language = "js";
            }
            else if (attributeName.startsWith("python")) {
                this.code = attributeValue;
                this.language = attributeName;
            }
            else {
                // Anything not matched above must be "operation"; any other name stops
                // construction with a ConfigException naming the attribute.
                if (!attributeName.equalsIgnoreCase("operation")) {
                    throw new ConfigException(this.describe(), "Unknown attribute \"" + attributeName + "\".", this.definition);
                }
                this.operation = attributeValue;
            }
            ++count;
        }
        // When this block holds a cache, each nested script without its own cache takes this one;
        // this block then drops it only if it has at least one nested script, so the cache ends up
        // at a single level.
        if (this.cache != null) {
            int index;
            for (index = 0; index < this.children.size(); ++index) {
                final ScriptBlock scriptBlock = (ScriptBlock)this.children.elementAt(index);
                if (scriptBlock.cache == null) {
                    scriptBlock.cache = this.cache;
                }
            }
            if (index > 0) {
                this.cache = null;
            }
        }
    }
    
    /**
     * Only restrictions of kind 0 are kept; any other kind is dropped without notice.
     */
    public void addRestriction(final RestrictKeyword restriction) {
        if (restriction.kind == 0) {
            this.restrictions.addElement(restriction);
        }
    }
    
    @Override
    public void visit(final RequestContext requestContext) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.visit(requestContext);
            return;
        }
        requestContext.setPosition(this.definition.position);
        requestContext.enterScript(this);
        try {
            run(this, requestContext);
        }
        catch (ConversionException ex) {
            requestContext.reportError(this, ex);
            throw ex;
        }
        finally {
            requestContext.exitScript(this);
        }
    }
    
    /**
     * Runs one script for a request in a fixed order: ensure info exists, check restrictions,
     * filter by HTTP method, fill info methods, skip non-matching operations, answer info mode,
     * and then run through the cache, input parsing and execution. executeFinally is reached only
     * once control enters the try block, so the early returns above it skip the finally step.
     */
    public static void run(final ScriptBlock script, final RequestContext requestContext) throws ConversionException {
        // A script without an info section gets a generated one named after its file. applyInfo is
        // then cleared, so request parameters are not parsed against that empty description.
        if (script.info == null) {
            script.info = new EntityType(script.describe(), XmlEscaper.getFileName(script.path));
            script.info.generated = true;
            script.applyInfo = false;
        }
        if (script.info.name == null || script.info.name.equals("")) {
            script.info.name = XmlEscaper.getFileName(script.path);
        }
        // Registers the info under the file name only once per request; a later script with the
        // same file name keeps the first entry.
        if (requestContext.request.infoMap.get(XmlEscaper.getFileName(script.path)) == null) {
            requestContext.request.infoMap.put(XmlEscaper.getFileName(script.path), script.info);
        }
        boolean allowed = true;
        boolean allRemote = true;
        // With no restrictions access stays allowed. With any restriction, at least one must
        // authorize the request.
        if (script.restrictions.size() > 0) {
            allowed = false;
        }
        String deniedUser = "";
        String deniedRole = "";
        final Enumeration<RestrictKeyword> elements = script.restrictions.elements();
        while (elements.hasMoreElements()) {
            final RestrictKeyword restriction = elements.nextElement();
            if (restriction.isAuthorized2(requestContext)) {
                allowed = true;
                break;
            }
            // The user text of the last non-authorizing restriction that supplied one is appended
            // to the denial messages.
            if (!XmlEscaper.isEmpty(restriction.getResultUser())) {
                deniedUser = restriction.getResultUser();
            }
            if (!XmlEscaper.isEmpty(restriction.getResultRole())) {
                deniedRole = restriction.getResultRole();
            }
        }
        // allRemote stays true when there are no restrictions or when every restriction is marked
        // remote. A single non-remote restriction triggers the direct-request check further down.
        final Enumeration<RestrictKeyword> elements2 = script.restrictions.elements();
        while (elements2.hasMoreElements()) {
            if (!elements2.nextElement().remote) {
                allRemote = false;
                break;
            }
        }
        final HttpContext caller = CallContext.current();
        if (!allowed) {
            // Without an HTTP caller or response there is nothing to set a status on, so the
            // denial is only thrown.
            if (caller == null || caller.getResponse() == null) {
                throw new ConfigException(Aliases.qualify(script.describe(), "restrict"), "This user is not allowed access to the requested resource." + deniedUser, script.definition);
            }
            if (caller.getUser() == null || !caller.isAuthenticated()) {
                // 401 is set only if the response has no error status yet or already holds 401, so
                // an earlier status such as 500 is kept. The response is ended and a stop
                // exception wraps the error.
                if (caller.getResponse().getStatusCode() < 400 || caller.getResponse().getStatusCode() == 401) {
                    caller.getResponse().setStatus(401, "Access denied. " + deniedUser);
                }
                caller.getResponse().end();
                throw new RsbStopException(new ConfigException(Aliases.qualify(script.describe(), "restrict"), "Authentication is required for access to this resource. " + deniedUser, script.definition));
            }
            // An authenticated user who fails every restriction gets 403, and the message names
            // the user or "No User".
            caller.getResponse().setStatus(403, "Forbidden.");
            throw new ConfigException(Aliases.qualify(script.describe(), "restrict"), "User [" + (XmlEscaper.isEmpty(caller.getUser()) ? "No User" : caller.getUser()) + "] is not allowed to access to this resource. " + deniedUser, script.definition);
        }
        else if (!allRemote) {
            String notice = "";
            if (caller != null && caller.getRequest() != null) {
                final String requestPath = XmlEscaper.getFileName(caller.getRequest().getPath()).toLowerCase();
                // When a restriction is not remote and the request targets this same file
                // directly, the response is closed with 401 and the script does not run.
                if (XmlEscaper.getFileName(script.path.toLowerCase()).equals(requestPath)) {
                    caller.getResponse().setStatus(401, "Access denied");
                    caller.getResponse().end();
                    return;
                }
            }
        }
        // The method filter applies only when both the methods attribute and the data:httpmethod
        // value are present. With methods "get,post" and a request value "post" the script runs;
        // with "delete" run returns without running anything.
        final String httpMethod = requestContext.getCurrentItem().getValue("data:httpmethod");
        if (script.methods != null && httpMethod != null) {
            final String[] allowedMethods = StringUtil.split(script.methods, true, ',');
            boolean matched = false;
            for (int i = 0; i < allowedMethods.length; ++i) {
                if (allowedMethods[i].equals(httpMethod)) {
                    matched = true;
                }
            }
            if (!matched) {
                return;
            }
        }
        // When info lists no methods, they are filled from the nested scripts' methods joined with
        // ", ". For example, children with "get" and "post,put" yield "get, post,put".
        if (StringUtil.isBlank(script.info.getMethods())) {
            String joined = "";
            for (int j = 0; j < script.children.size(); ++j) {
                final ScriptBlock scriptBlock = (ScriptBlock)script.children.elementAt(j);
                if (scriptBlock.methods != null && !scriptBlock.methods.equals("")) {
                    if (!joined.equals("")) {
                        joined = String.valueOf(joined) + ", ";
                    }
                    joined = String.valueOf(joined) + scriptBlock.methods;
                }
            }
            script.info.setMethods(joined);
        }
        // A nested script whose parent is not the qualified "connector" section runs only when its
        // operation is "*" or equals this script's path; otherwise it is silently skipped.
        if (script.definition != null && script.definition.getParent() != null && !script.definition.getParent().getName().equals(Aliases.qualify(script.describe(), "connector")) && !script.operation.equals("*") && !script.path.equals(script.operation)) {
            return;
        }
        // In info mode the info description is written instead of running the script. The mode is
        // then cleared, so scripts reached later in the same request run normally.
        if (requestContext.request.mode != null && requestContext.request.mode.equals("info")) {
            if (script.info != null) {
                script.info.write(requestContext);
            }
            else {
                final String format = requestContext.request.format;
                if (format == null || (!format.equals("iqy") && !format.equals("wsdl"))) {
                    throw new ConfigException(script.describe(), "Info is not available for the called operation.", script.definition);
                }
                new EntityType(script.describe(), "rsbscript").write(requestContext);
            }
            requestContext.request.mode = null;
            return;
        }
        try {
            // A cache that reports it already wrote the response ends the run early; the finally
            // block below still runs the finally step.
            if (script.cache != null) {
                script.cache.visit(requestContext);
                if (script.cache.isWritten()) {
                    return;
                }
            }
            if (script.applyInfo) {
                FeedItem parsedInput = null;
                // Scripts at paths ending in .rsd or .rsc parse parameters as table input, and
                // every other path uses plain input parsing.
                if (script.path != null && (script.path.endsWith(".rsd") || script.path.endsWith(".rsc"))) {
                    parsedInput = script.info.parseTableInput(requestContext.getParameters(), requestContext);
                }
                else {
                    parsedInput = script.info.parseInput(requestContext.getParameters(), requestContext);
                }
                final FeedItem inputItem = requestContext.getInput();
                final FeedItem currentItem = requestContext.getCurrentItem();
                int index = 0;
                // Defaults are applied pairwise, so defaultNames[i] gets defaultValues[i]; both
                // lists must have the same order and at least as many values as names.
                while (index >= 0 && index < script.info.defaultNames.size()) {
                    currentItem.setDefault(script.info.defaultNames.elementAt(index), script.info.defaultValues.elementAt(index));
                    ++index;
                }
                // With resetInput set, the input item is emptied before the parsed parameters are
                // copied in, so values from an earlier script do not carry over.
                if (requestContext.settings.resetInput) {
                    inputItem.setText((String)null);
                    inputItem.clear();
                }
                inputItem.copyFrom(parsedInput, false);
            }
            // Without a language, children run as keywords. An exit request ends them quietly.
            // Errors go to the error handlers and are rethrown only when no handler catches them.
            // Exceptions that are not ConversionException are first wrapped with the "system"
            // code.
            if (script.language == null) {
                try {
                    script.executeChildren(requestContext);
                }
                catch (ScriptExitException ex) {
                    // an exit request ends the children quietly
                }
                catch (ConversionException ex2) {
                    if (!script.handleException(ex2, requestContext)) {
                        throw ex2;
                    }
                }
                catch (Exception ex3) {
                    final ConversionException ex4 = new ConversionException("system", ExceptionClassifier.describe(ex3));
                    if (!script.handleException(ex4, requestContext)) {
                        throw ex4;
                    }
                }
            }
            else {
                if (script.definition == null) {
                    throw new ConversionException(script.describe(), "Compiled script doesn't support language attribute.");
                }
                // A language without a '.' names an executor by convention: "js" becomes
                // "jsExecute". A dotted language name is used as the executor name unchanged.
                String executor = script.language;
                if (script.language.indexOf(46) == -1) {
                    executor = String.valueOf(script.language) + "Execute";
                }
                final StringBuffer buffer = new StringBuffer();
                // Include text for this language is gathered from the outermost ancestor script
                // inward, before this block's own code.
                script.appendCode(buffer, script.language);
                final Vector childDefinitions = script.definition.getChildren();
                // Without inline code, the text of each TextBlock child is appended in order. Each
                // such block is also flagged as compiled.
                if (script.code == null || script.code.equals("")) {
                    final Enumeration<Definition> elements3 = childDefinitions.elements();
                    while (elements3.hasMoreElements()) {
                        final Definition child = elements3.nextElement();
                        if (child.keyword instanceof TextBlock) {
                            final TextBlock textBlock = (TextBlock)child.keyword;
                            textBlock.compiled = true;
                            buffer.append(TextBlock.toCode(textBlock, null));
                        }
                    }
                }
                else {
                    buffer.append(script.code);
                }
                // The executor receives the assembled code under this block's name, the request
                // file under "_rsbfile", and the info's default prefix. The current item's values
                // are then copied into the same parameter item.
                final FeedItem parameters = new FeedItem();
                parameters.put(script.describe(), buffer.toString());
                parameters.put("_rsbfile", requestContext.request.file);
                if (script.info != null) {
                    parameters.put(Aliases.qualify(script.describe(), "defaultprefix"), script.info.getDefaultPrefix());
                }
                parameters.copyFrom(requestContext.getCurrentItem(), false);
                requestContext.invoke(executor, (FeedItem)null, (ResultCallbackWrapper)null, (FeedItem)null, parameters);
            }
            // On success the cache is finished with a null exception. In the catch below, the
            // failing exception is passed instead, so the cache can tell the two outcomes apart.
            if (script.cache != null) {
                script.cache.finishCache(requestContext, (Exception)null);
            }
        }
        catch (Exception ex5) {
            if (script.cache != null) {
                script.cache.finishCache(requestContext, ex5);
            }
            // ConversionExceptions pass through unchanged, and anything else is wrapped with this
            // block's name and the original message.
            if (ex5 instanceof ConversionException) {
                throw (ConversionException)ex5;
            }
            throw new ConversionException(script.describe(), ex5.getMessage(), ex5);
        }
        finally {
            script.executeFinally(requestContext);
        }
    }
    
    /**
     * Visits the definition's remaining children in order. Error handlers, info, cache,
     * restrictions and the finally step were removed in addChild, so they do not run here;
     * children with a null keyword are skipped.
     */
    protected void executeChildren(final RequestContext requestContext) throws ConversionException {
        if (this.definition == null) {
            return;
        }
        final Enumeration<Definition> elements = this.definition.getChildren().elements();
        while (elements.hasMoreElements()) {
            final Visitor visitor = (Visitor)elements.nextElement().keyword;
            if (visitor != null) {
                visitor.visit(requestContext);
            }
        }
    }
    
    protected void executeFinally(final RequestContext requestContext) throws ConversionException {
        if (this.finallyStep != null) {
            this.finallyStep.visit(requestContext);
        }
    }
    
    /**
     * Offers the exception to each error handler in registration order and stops at the first that
     * reports it caught. Returns false when there are no handlers or none catches it.
     */
    protected boolean handleException(final ConversionException ex, final RequestContext requestContext) throws ConversionException {
        boolean caught = false;
        for (int i = 0; i < this.errorHandlers.size(); ++i) {
            final ErrorHandler errorHandler = (ErrorHandler)this.errorHandlers.elementAt(i);
            errorHandler.setException(ex);
            errorHandler.visit(requestContext);
            if ((caught = errorHandler.isCaught())) {
                break;
            }
        }
        return caught;
    }
    
    /**
     * Recurses to the parent script before appending, so for scripts A containing B containing C
     * the text is A's include, then B's, then C's. A parent that is not a script ends the chain.
     */
    private void appendCode(final StringBuffer sb, final String key) {
        if (this.definition.getParent() != null) {
            final Definition parent = this.definition.getParent();
            if (parent.keyword != null && parent.keyword instanceof ScriptBlock) {
                final ScriptBlock scriptBlock = (ScriptBlock)parent.keyword;
                scriptBlock.appendCode(sb, key);
            }
        }
        if (this.includes.get(key) != null) {
            sb.append((String)this.includes.get(key));
        }
    }
    
    /**
     * A block with no cache and exactly one child definition that is a script reports that child's
     * cache, recursively. A block without a definition has none.
     */
    public CacheDirective getCache() {
        if (this.definition == null) {
            return null;
        }
        final Vector childDefinitions = this.definition.getChildren();
        if (this.cache == null && childDefinitions.size() == 1 && ((Definition)childDefinitions.elementAt(0)).keyword instanceof ScriptBlock) {
            return ((ScriptBlock)((Definition)childDefinitions.elementAt(0)).keyword).getCache();
        }
        return this.cache;
    }
    
    /**
     * Uses the same delegation to a lone nested script as getCache. When info exists, its methods
     * are rebuilt from the nested scripts on each call, and each child's methods and definition
     * are also passed to addMethod.
     */
    public EntityType getInfo() {
        if (this.definition != null) {
            final Vector childDefinitions = this.definition.getChildren();
            if (this.info == null && childDefinitions.size() == 1 && ((Definition)childDefinitions.elementAt(0)).keyword instanceof ScriptBlock) {
                return ((ScriptBlock)((Definition)childDefinitions.elementAt(0)).keyword).getInfo();
            }
            if (this.info == null) {
                return this.info;
            }
            String joined = "";
            for (int i = 0; i < this.children.size(); ++i) {
                final ScriptBlock scriptBlock = (ScriptBlock)this.children.elementAt(i);
                if (scriptBlock.methods != null && !scriptBlock.methods.equals("")) {
                    if (!joined.equals("")) {
                        joined = String.valueOf(joined) + ", ";
                    }
                    joined = String.valueOf(joined) + scriptBlock.methods;
                    this.info.addMethod(scriptBlock.methods, scriptBlock.definition);
                }
            }
            this.info.setMethods(joined);
        }
        return this.info;
    }
    
    public String getSource() {
        return this.path;
    }
    
    @Override
    public void addChild(final Definition child) throws ConfigException {
        if (child.keyword instanceof ErrorHandler) {
            this.definition.removeChild(child);
            this.errorHandlers.addElement(child.keyword);
        }
        else if (child.keyword instanceof InfoKeyword) {
            if (this.info != null) {
                throw new ConfigException(this.describe(), String.valueOf(Aliases.qualify(this.describe(), "info")) + " can not be repeated within a " + this.describe() + " section.", this.definition);
            }
            this.info = ((InfoKeyword)child.keyword).getInfo();
            // An info section naming users or roles also creates a restriction from them, which
            // addRestriction keeps only if its kind is 0.
            if (this.info != null && (!XmlEscaper.isEmpty(this.info.users) || !XmlEscaper.isEmpty(this.info.roles))) {
                final RestrictKeyword restrictKeyword = new RestrictKeyword(this.info.users, this.info.roles, this.getPath());
                this.addRestriction(restrictKeyword);
            }
            this.definition.removeChild(child);
        }
        else if (child.keyword instanceof ScriptBlock) {
            this.children.addElement((ScriptBlock)child.keyword);
        }
        else if (child.keyword instanceof CacheDirective) {
            if (this.cache != null) {
                throw new ConfigException(this.describe(), String.valueOf(Aliases.qualify(this.describe(), "cache")) + " can not be repeated within a " + this.describe() + " section.", this.definition);
            }
            this.cache = (CacheDirective)child.keyword;
            this.definition.removeChild(child);
        }
        else if (child.keyword instanceof RestrictKeyword) {
            this.addRestriction((RestrictKeyword)child.keyword);
            this.definition.removeChild(child);
        }
        else if (child.keyword instanceof FinallyStep) {
            if (this.finallyStep != null) {
                throw new ConfigException(this.describe(), String.valueOf(Aliases.qualify(this.describe(), "finally")) + " can not be repeated within a " + this.describe() + " section.", this.definition);
            }
            this.finallyStep = (FinallyStep)child.keyword;
            this.definition.removeChild(child);
        }
        else if (child.keyword instanceof IncludeDirective) {
            final IncludeDirective includeDirective = (IncludeDirective)child.keyword;
            final String language = includeDirective.getLanguage();
            if (language != null) {
                final String content = includeDirective.readContent();
                if (content != null) {
                    if (this.includes.containsKey(language)) {
                        this.includes.put(language, String.valueOf((String) this.includes.get(language)) + content);
                    }
                    else {
                        this.includes.put(language, content);
                    }
                }
            }
        }
    }
    
    // a block without its own info whose only child is a script hands its work to that child
    private ScriptBlock getSingleChild() {
        // Requires a definition, since it reads the definition's children unconditionally.
        final Vector childDefinitions = this.definition.getChildren();
        if (this.info == null && childDefinitions.size() == 1 && ((Definition)childDefinitions.elementAt(0)).keyword instanceof ScriptBlock) {
            return (ScriptBlock)((Definition)childDefinitions.elementAt(0)).keyword;
        }
        return null;
    }
    
    @Override
    public String describe() {
        return this.name;
    }
    
    /**
     * Takes the five values in the same order that compile(CodeWriter) declares them and
     * generateConstructor passes them to super, so emitted code rebuilds an equivalent block with
     * no definition.
     */
    public ScriptBlock(final String name, final String methods, final String language, final String code, final String operation) {
        this.name = null;
        this.methods = null;
        this.cache = null;
        this.errorHandlers = new Vector();
        this.includes = new Hashtable();
        this.applyInfo = true;
        this.operation = "*";
        this.code = null;
        this.children = new Vector();
        this.language = null;
        this.definition = null;
        this.outputName = null;
        this.restrictions = new Vector();
        this.finallyStep = null;
        this.path = null;
        this.name = name;
        this.methods = methods;
        this.language = language;
        this.code = code;
        this.operation = operation;
    }
    
    public void setInfo2(final EntityType info) {
        this.info = info;
    }
    
    public void setCache2(final CacheDirective cache) {
        this.cache = cache;
    }
    
    @Override
    public void visit(final PathUtils pathUtils) throws ConversionException {
        if (pathUtils instanceof CodeWriter) {
            this.compile((CodeWriter)pathUtils);
        }
        else if (pathUtils instanceof CSharpWriter) {
            this.compile((CSharpWriter)pathUtils);
        }
        else if (pathUtils instanceof JavaWriter) {
            this.compile((JavaWriter)pathUtils);
        }
        else {
            pathUtils.emit(this.describe());
        }
    }
    
    /**
     * After delegating to a lone nested script, declares a block from the five constructor values.
     * When there are children, handlers or a finally step, backspace(1) reopens the argument list
     * and the exec, exception handler and finally bodies follow in that order, each writing a
     * delegate or a null placeholder. Info, cache and restriction setup are then emitted before
     * the final Exec call.
     */
    private void compile(final CodeWriter codeWriter) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.compile(codeWriter);
            return;
        }
        codeWriter.call(this.describe()).newLine();
        final String variable = codeWriter.declare("RSBRootKeyWord", new Object[] { this.describe(), this.methods, this.language, this.code, this.operation });
        if (this.definition.getChildren().size() > 0 || this.errorHandlers.size() > 0 || this.finallyStep != null) {
            codeWriter.backspace(1).append("/*@*/) {/*@*/").newLine().indent();
            this.exec(codeWriter, true);
            this.generateExceptionHandler(codeWriter, true);
            this.generateFinally(codeWriter, true);
            codeWriter.unindent().append("/*@*/}/*@*//*#)#*/");
        }
        else {
            codeWriter.backspace(1).append("/*#, null, null, null#*/)");
        }
        codeWriter.endStatement();
        codeWriter.append(variable).append(".setFileBeingParsed(getFileBeingParsed())").endStatement();
        codeWriter.append(variable).append(".setWorkingDirectory(getWorkingDirectory())").endStatement();
        // getInfo refreshes the info's method list from the nested scripts before generateInfo
        // serializes it.
        if (this.getInfo() != null) {
            this.generateInfo(codeWriter, variable);
        }
        if (this.cache != null) {
            this.generateCache(codeWriter, variable);
        }
        if (this.restrictions.size() > 0) {
            this.generateDirectives(codeWriter, variable);
        }
        codeWriter.format("RSBRootKeyWord.Exec({0}, {1})", new String[] { variable, codeWriter.getContextName() }).endStatement();
    }
    
    /**
     * Wraps the children in a condition on the request method. With methods "get, post", the
     * emitted test compares against "GET" or "POST", ignoring case. Blank methods emit the
     * children unconditionally.
     */
    private void compile(final CSharpWriter writer) throws ConversionException {
        if (!StringUtil.isBlank(this.methods)) {
            final String[] split = this.methods.split(",");
            if (split != null && split.length > 0) {
                writer.append("if (");
                for (int i = 0; i < split.length; ++i) {
                    if (i > 0) {
                        writer.newLine().append(" || ");
                    }
                    writer.append("Request.HttpMethod.Equals(\"" + split[i].trim().toUpperCase() + "\", StringComparison.InvariantCultureIgnoreCase)");
                }
                writer.append(") {").newLine().indent();
            }
        }
        this.exec(writer, true);
        if (!StringUtil.isBlank(this.methods)) {
            writer.unindent().append("}").newLine();
        }
    }
    
    /**
     * Follows the same scheme as the C# overload but emits request.getMethod().equalsIgnoreCase
     * tests.
     */
    private void compile(final JavaWriter writer) throws ConversionException {
        if (!StringUtil.isBlank(this.methods)) {
            final String[] split = this.methods.split(",");
            if (split != null && split.length > 0) {
                writer.append("if (");
                for (int i = 0; i < split.length; ++i) {
                    if (i > 0) {
                        writer.newLine().append(" || ");
                    }
                    writer.append("request.getMethod().equalsIgnoreCase(\"" + split[i].trim().toUpperCase() + "\")");
                }
                writer.append(") {").newLine().indent();
            }
        }
        this.exec(writer, true);
        if (!StringUtil.isBlank(this.methods)) {
            writer.unindent().append("}").newLine();
        }
    }
    
    /**
     * Emits a constructor that calls super with the five constructor values, then sets info, cache
     * and restrictions on this. The same five values are passed in the same order as the name
     * constructor takes them.
     */
    public void generateConstructor(final CodeWriter codeWriter, final String className) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.generateConstructor(codeWriter, className);
            return;
        }
        codeWriter.format("public /*@*/{0}/*@*//*#{0}#*/() throws RSBException ", new String[] { className }).append("{").newLine().indent();
        codeWriter.call("super", this.describe(), this.methods, this.language, this.code, this.operation).endStatement();
        if (this.getInfo() != null) {
            this.generateInfo(codeWriter, "this");
        }
        if (this.cache != null) {
            this.generateCache(codeWriter, "this");
        }
        if (this.restrictions.size() > 0) {
            this.generateDirectives(codeWriter, "this");
        }
        codeWriter.unindent().append("}").newLine().newLine();
    }
    
    public void compileInfo(final CSharpWriter writer, final String resourceName) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.compileInfo(writer, resourceName);
            return;
        }
        this.writeInfo(writer, resourceName);
    }
    
    public void compileInfo(final JavaWriter writer, final String resourceName) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.compileInfo(writer, resourceName);
            return;
        }
        this.writeInfo(writer, resourceName);
    }
    
    /**
     * Emits the body that runs the children, either as an inline delegate with its own pushed
     * context or as an overriding exec method. With no children, the inline form writes a null
     * placeholder and the override form writes nothing.
     */
    public void exec(final CodeWriter codeWriter, final boolean inline) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.exec(codeWriter, inline);
            return;
        }
        final Vector childDefinitions = this.definition.getChildren();
        if (childDefinitions.size() > 0) {
            if (inline) {
                codeWriter.append("/*#, delegate#*//*@*/");
            }
            else {
                codeWriter.append("/*#override#*/").newLine();
            }
            codeWriter.append("protected void exec");
            if (inline) {
                codeWriter.append("/*@*/");
                codeWriter.pushContext();
            }
            codeWriter.append("(RSBIntContext ");
            codeWriter.appendContext().append(") throws RSBException {").newLine().indent();
            if (!inline) {
                String preventCsrf = "true";
                if (this.info != null) {
                    preventCsrf = this.info.getOption("PreventCSRF", preventCsrf);
                }
                if (preventCsrf.equalsIgnoreCase("true")) {
                    codeWriter.append("RSBHttpContext context = WebHttpContext.current();\n    if (context != null && ctx.eitem.executingScript.size() <= 1) {\n      RSBHttpRequest request = context.getInput();\n      if (request != null) {\n        String referer = request.getHeaderValue(\"referer\");\n        String host = request.getHeaderValue(\"host\");\n        String origin = \"://\" + (host == null ? \"\" : host);\n        if (CRSBUtils.isNullOrEmpty(referer) || !(referer.startsWith(\"http\" + origin + \"/\") || referer.startsWith(\"https\" + origin + \"/\") || referer.equals(\"http\" + origin) || referer.equals(\"https\" + origin))) {\n          RSBHttpResponse response = context.getResponse();\n          if (response != null) {\n            response.setStatusCode(403);\n          }\n          return;\n        }\n      }\n    }");
                    codeWriter.newLine();
                }
                // X-Frame-Options defaults to SAMEORIGIN. With info present, an empty value or
                // "Any" suppresses the header; without info, the header is always emitted with the
                // default.
                String frameOptions = "SAMEORIGIN";
                if (this.info != null) {
                    frameOptions = this.info.getOption("X-Frame-Options", frameOptions);
                }
                if (this.info == null || (!XmlEscaper.isEmpty(frameOptions) && !frameOptions.equalsIgnoreCase("Any"))) {
                    codeWriter.append("RSBHttpContext context2 = WebHttpContext.current();\n    if (context2 != null && ctx.eitem.executingScript.size() <= 1) {\n      RSBHttpResponse response = context2.getResponse();\n      response.appendHeader(\"X-Frame-Options\", \"" + frameOptions + "\");\n" + "    }");
                    codeWriter.newLine();
                }
            }
            final Enumeration<Definition> elements = childDefinitions.elements();
            while (elements.hasMoreElements()) {
                final Visitor visitor = (Visitor)elements.nextElement().keyword;
                if (visitor != null) {
                    visitor.visit(codeWriter);
                }
            }
            codeWriter.unindent().append("}").newLine().newLine();
            if (inline) {
                codeWriter.popContext();
            }
        }
        else if (inline) {
            codeWriter.append("/*#, null#*/");
        }
    }
    
    /**
     * Visits the children with the C# writer. Outside inline mode, the children are wrapped in an
     * Execute call keyed by this block's file name, with a delegate that uses a freshly pushed
     * context, and that context is popped after the children.
     */
    public void exec(final CSharpWriter writer, final boolean inline) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.exec(writer, inline);
            return;
        }
        if (!inline) {
            writer.append(writer.getContextName()).append(".Execute(\"" + XmlEscaper.getFileName(this.path) + "\", delegate(RSBContext ").append(writer.pushContext()).append(") {").newLine().indent();
        }
        final Enumeration<Definition> elements = this.definition.getChildren().elements();
        while (elements.hasMoreElements()) {
            final Visitor visitor = (Visitor)elements.nextElement().keyword;
            if (visitor != null) {
                visitor.visit(writer);
            }
        }
        if (!inline) {
            writer.popContext();
            writer.unindent().append("})").endStatement();
        }
    }
    
    /**
     * Mirrors the C# overload, wrapping the children in an anonymous callback whose method throws
     * Exception.
     */
    public void exec(final JavaWriter writer, final boolean inline) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.exec(writer, inline);
            return;
        }
        if (!inline) {
            writer.append(writer.getContextName()).append(".execute(\"" + XmlEscaper.getFileName(this.path) + "\", new RSBCallback() {").newLine().indent();
            writer.append("public void callback(RSBContext ").append(writer.pushContext()).append(") throws Exception {").newLine().indent();
        }
        final Enumeration<Definition> elements = this.definition.getChildren().elements();
        while (elements.hasMoreElements()) {
            final Visitor visitor = (Visitor)elements.nextElement().keyword;
            if (visitor != null) {
                visitor.visit(writer);
            }
        }
        if (!inline) {
            writer.popContext();
            writer.unindent().append("}").newLine();
            writer.unindent().append("})").endStatement();
        }
    }
    
    /**
     * Emits a processException body only when handlers exist. It declares a caughtEx flag, emits
     * each handler in order between conditional markers, and returns the flag. The unique names
     * exr and caughtEx are released afterwards so later code can reuse them.
     */
    public void generateExceptionHandler(final CodeWriter codeWriter, final boolean inline) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.generateExceptionHandler(codeWriter, inline);
            return;
        }
        if (this.errorHandlers.size() > 0) {
            if (inline) {
                codeWriter.append("/*#, delegate#*//*@*/");
            }
            else {
                codeWriter.append("/*#override#*/").newLine();
            }
            codeWriter.append("protected boolean processException");
            if (inline) {
                codeWriter.append("/*@*/");
                codeWriter.pushContext();
            }
            codeWriter.append("(RSBException " + codeWriter.uniqueName("exr") + ", RSBIntContext ");
            codeWriter.appendContext().append(") throws RSBException {").newLine().indent();
            codeWriter.append("boolean ").append(codeWriter.uniqueName("caughtEx")).append(" = false").endStatement();
            codeWriter.append("/*##if !OFFICE365#*/").newLine();
            for (int i = 0; i < this.errorHandlers.size(); ++i) {
                ((ErrorHandler)this.errorHandlers.elementAt(i)).visit(codeWriter);
            }
            codeWriter.append("/*##endif#*/").newLine();
            codeWriter.append("return " + codeWriter.variable("caughtEx")).endStatement();
            codeWriter.unindent().append("}").newLine().newLine();
            codeWriter.releaseVariable("caughtEx");
            codeWriter.releaseVariable("exr");
            if (inline) {
                codeWriter.popContext();
            }
        }
        else if (inline) {
            codeWriter.append("/*#, null#*/");
        }
    }
    
    /**
     * Emits execFinally from the finally step using the same delegate-or-override and
     * null-placeholder scheme as exec.
     */
    public void generateFinally(final CodeWriter codeWriter, final boolean inline) throws ConversionException {
        final ScriptBlock single = this.getSingleChild();
        if (single != null) {
            single.generateFinally(codeWriter, inline);
            return;
        }
        if (this.finallyStep != null) {
            if (inline) {
                codeWriter.append("/*#, delegate#*//*@*/");
            }
            else {
                codeWriter.append("/*#override#*/").newLine();
            }
            codeWriter.append("protected void execFinally");
            if (inline) {
                codeWriter.append("/*@*/");
                codeWriter.pushContext();
            }
            codeWriter.append("(RSBIntContext ");
            codeWriter.appendContext().append(") throws RSBException {").newLine().indent();
            this.finallyStep.visit(codeWriter);
            codeWriter.unindent().append("}").newLine().newLine();
            if (inline) {
                codeWriter.popContext();
            }
        }
        else if (inline) {
            codeWriter.append("/*#, null#*/");
        }
    }
    
    /**
     * Declares an info object from the info's name and type, turns on default validation, loads it
     * from the info's XML form and its methods, and assigns it to target.
     */
    private void generateInfo(final CodeWriter codeWriter, final String target) throws ConversionException {
        if (this.getInfo() != null) {
            final String variable = codeWriter.declare("RSBInfoImpl", new Object[] { this.info.getInfoName(), this.info.getInfoType() });
            codeWriter.endStatement();
            codeWriter.append(variable).append(".setDefaultValidate(true)").endStatement();
            codeWriter.append(variable).append(".deserializeFromString(").appendLiteral(this.info.toXml()).append(")").endStatement();
            codeWriter.append(variable).append(".setMethods(").appendLiteral(this.info.getMethods()).append(")").endStatement();
            codeWriter.format("{0}.setInfo({1})", new String[] { target, variable }).endStatement();
        }
    }
    
    /**
     * Splits the resource name at its last '.'. "orders.rsb" gives extension "rsb" and name
     * "orders"; "orders." and "orders" both keep the default extension "rsd" and the name
     * "orders". rsd emits SetTableInfo, rsb emits SetSpInfo, and any other extension throws.
     */
    private void writeInfo(final CSharpWriter writer, String resourceName) throws ConversionException {
        if (this.getInfo() != null) {
            String extension = "rsd";
            final int lastIndex = resourceName.lastIndexOf(46);
            if (lastIndex > -1) {
                if (resourceName.length() > lastIndex + 1) {
                    extension = resourceName.substring(lastIndex + 1);
                }
                resourceName = resourceName.substring(0, lastIndex);
            }
            if (XmlEscaper.sameText(extension, "rsd")) {
                writer.append(writer.getContextName()).append(".SetTableInfo(\"").append(resourceName).append("\", \"").append(this.info.name).append("\", \"").append(this.info.title).append("\", \"").append(this.info.description).append("\", \"").append(this.info.users).append("\", \"").append(this.info.roles).append("\", \"").append(this.info.category).append("\")").endStatement();
            }
            else {
                if (!XmlEscaper.sameText(extension, "rsb")) {
                    throw new ConversionException("compileInfo", "Unsupported type [" + extension + "].");
                }
                writer.append(writer.getContextName()).append(".SetSpInfo(\"").append(resourceName).append("\", \"").append(this.info.name).append("\", \"").append(this.info.title).append("\", \"").append(this.info.description).append("\", \"").append(this.info.users).append("\", \"").append(this.info.roles).append("\", \"").append(this.info.category).append("\")").endStatement();
            }
            for (int i = 0; i < this.info.columns.size(); ++i) {
                final EntityProperty column = this.info.columns.get(i);
                if (column != null && !XmlEscaper.isEmpty(column.name)) {
                    // The column name doubles as the source column when columnName is empty. The
                    // key and readOnly booleans are written lowercase, for example true, and size
                    // is written unquoted.
                    writer.append(writer.getContextName()).append(".SetColumnInfo(\"").append(resourceName).append("\", \"").append(column.name).append("\", \"").append(XmlEscaper.isEmpty(column.columnName) ? column.name : column.columnName).append("\", ");
                    writer.append(new StringBuilder().append(column.key).toString().toLowerCase()).append(", \"").append(column.type).append("\", ").append(new StringBuilder().append(column.size).toString()).append(", ").append(new StringBuilder().append(column.readOnly).toString().toLowerCase()).append(", \"").append(column.description).append("\")").endStatement();
                }
            }
            // Inputs and outputs, like columns, are skipped when null or unnamed. The others are
            // emitted in list order with name, type and description.
            for (int j = 0; j < this.info.inputs.size(); ++j) {
                final EntityProperty input = this.info.inputs.get(j);
                if (input != null && !XmlEscaper.isEmpty(input.name)) {
                    writer.append(writer.getContextName()).append(".SetInputInfo(\"").append(resourceName).append("\", \"").append(input.name).append("\", \"").append(input.type).append("\", \"").append(input.description).append("\")").endStatement();
                }
            }
            for (int k = 0; k < this.info.outputs.size(); ++k) {
                final EntityProperty output = this.info.outputs.get(k);
                if (output != null && !XmlEscaper.isEmpty(output.name)) {
                    writer.append(writer.getContextName()).append(".SetOutputInfo(\"").append(resourceName).append("\", \"").append(output.name).append("\", \"").append(output.type).append("\", \"").append(output.description).append("\")").endStatement();
                }
            }
        }
    }
    
    /**
     * Applies the same extension split and entry rules as the C# overload, but emits lower-case
     * method names such as setTableInfo.
     */
    private void writeInfo(final JavaWriter writer, String resourceName) throws ConversionException {
        if (this.getInfo() != null) {
            String extension = "rsd";
            final int lastIndex = resourceName.lastIndexOf(46);
            if (lastIndex > -1) {
                if (resourceName.length() > lastIndex + 1) {
                    extension = resourceName.substring(lastIndex + 1);
                }
                resourceName = resourceName.substring(0, lastIndex);
            }
            if (XmlEscaper.sameText(extension, "rsd")) {
                writer.append(writer.getContextName()).append(".setTableInfo(\"").append(resourceName).append("\", \"").append(this.info.name).append("\", \"").append(this.info.title).append("\", \"").append(this.info.description).append("\", \"").append(this.info.users).append("\", \"").append(this.info.roles).append("\", \"").append(this.info.category).append("\")").endStatement();
            }
            else {
                if (!XmlEscaper.sameText(extension, "rsb")) {
                    throw new ConversionException("compileInfo", "Unsupported type [" + extension + "].");
                }
                writer.append(writer.getContextName()).append(".setSpInfo(\"").append(resourceName).append("\", \"").append(this.info.name).append("\", \"").append(this.info.title).append("\", \"").append(this.info.description).append("\", \"").append(this.info.users).append("\", \"").append(this.info.roles).append("\", \"").append(this.info.category).append("\")").endStatement();
            }
            for (int i = 0; i < this.info.columns.size(); ++i) {
                final EntityProperty column = this.info.columns.get(i);
                if (column != null && !XmlEscaper.isEmpty(column.name)) {
                    writer.append(writer.getContextName()).append(".setColumnInfo(\"").append(resourceName).append("\", \"").append(column.name).append("\", \"").append(XmlEscaper.isEmpty(column.columnName) ? column.name : column.columnName).append("\", ");
                    writer.append(new StringBuilder().append(column.key).toString().toLowerCase()).append(", \"").append(column.type).append("\", ").append(new StringBuilder().append(column.size).toString()).append(", ").append(new StringBuilder().append(column.readOnly).toString().toLowerCase()).append(", \"").append(column.description).append("\")").endStatement();
                }
            }
            for (int j = 0; j < this.info.inputs.size(); ++j) {
                final EntityProperty input = this.info.inputs.get(j);
                if (input != null && !XmlEscaper.isEmpty(input.name)) {
                    writer.append(writer.getContextName()).append(".setInputInfo(\"").append(resourceName).append("\", \"").append(input.name).append("\", \"").append(input.type).append("\", \"").append(input.description).append("\")").endStatement();
                }
            }
            for (int k = 0; k < this.info.outputs.size(); ++k) {
                final EntityProperty output = this.info.outputs.get(k);
                if (output != null && !XmlEscaper.isEmpty(output.name)) {
                    writer.append(writer.getContextName()).append(".setOutputInfo(\"").append(resourceName).append("\", \"").append(output.name).append("\", \"").append(output.type).append("\", \"").append(output.description).append("\")").endStatement();
                }
            }
        }
    }
    
    /**
     * The cache writes its own construction code, and the returned expression is passed to
     * setCache on target.
     */
    private void generateCache(final CodeWriter codeWriter, final String target) throws ConversionException {
        if (this.cache != null) {
            codeWriter.format("{0}.setCache({1})", new String[] { target, this.cache.generateCode(codeWriter) }).endStatement();
        }
    }
    
    /**
     * Emits one addAllowDirective call per kept restriction, in the order they were added.
     */
    private void generateDirectives(final CodeWriter codeWriter, final String target) throws ConversionException {
        final Enumeration<RestrictKeyword> elements = this.restrictions.elements();
        while (elements.hasMoreElements()) {
            final RestrictKeyword restrictKeyword = elements.nextElement();
            codeWriter.format("{0}.addAllowDirective({1})", new String[] { target, restrictKeyword.compileInit(codeWriter) }).endStatement();
        }
    }
    
    public String getOutputName() {
        return this.outputName;
    }
    
    public void setOutputName(final String outputName) {
        this.outputName = outputName;
    }
    
    public String getPath() {
        return this.path;
    }
    
    /**
     * Passes the new path on to the cache and to every restriction, so their file references stay
     * in step with this block.
     */
    public void setPath(final String path) {
        this.path = path;
        if (this.cache != null) {
            this.cache.setSourcePath(path);
        }
        if (this.restrictions != null) {
            for (int i = 0; i < this.restrictions.size(); ++i) {
                ((RestrictKeyword)this.restrictions.get(i)).setFilePath(path);
            }
        }
    }
    
    private String name;
    private String methods;
    private CacheDirective cache;
    private Vector errorHandlers;
    /**
     * Maps a language name to the concatenated text of its includes; appendCode reads it.
     */
    private Hashtable includes;
    private EntityType info;
    /**
     * Cleared when run generates a placeholder info. The flag controls whether request parameters
     * are parsed into the input item.
     */
    private boolean applyInfo;
    /**
     * The default "*" lets a nested script run for any path; see the operation check in run.
     */
    public String operation;
    private String code;
    /**
     * Holds only nested script blocks, in the order addChild received them.
     */
    public Vector children;
    public String language;
    private Definition definition;
    private String outputName;
    private Vector restrictions;
    private FinallyStep finallyStep;
    private String path;
    static final Aliases NAMES;
    
    static {
        // The four section names accepted for a script; the one matched becomes the block's name.
        NAMES = new Aliases("script", "rsb:script", "api:script", "arc:script");
    }
}
