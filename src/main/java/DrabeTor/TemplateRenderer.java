package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the render keyword, which renders a template.
 */
public class TemplateRenderer implements Visitor, ItemHandler, Attributed {
    //The names under which the render keyword can be used
    static final Aliases RENDER_KEYWORD = new Aliases("render", "rsb:render", "api:render", "arc:render");

    //The name of the custom keyword used
    private String name = null;
    //The element (i.e. the node) of this keyword
    private Definition element;

    //The rawTemplate from the xml element
    private ValueExpression templateParam = null;
    //Data for the production of the html page
    private ValueExpression templateDataParam = null;
    //The input item to be passed to the template
    private ValueExpression inputParam;
    //The output items
    private ValueExpression outputParam;
    //This value expression indicates where the processed output will be put.
    private ValueExpression toParam;
    //This specifies that the result will be saved in the workspace files.
    private ValueExpression saveAsParam = null;

    //The final block object
    FinallyStep finallyBlock = null;
    //A vector that is used to hold Catches of the current TemplateRenderer object
    private Vector catches = new Vector();
    //holds error message
    private String error = null;
    /**
     * Error held back so it is thrown only after the finally block has run.
     */
    private ConversionException finallyError = null;//holds value of finallyError


    private FeedItem inputItem = new FeedItem("rsb:render input item");
    //Indicates what to do if an exception occurs.
    private String onError = null;

    private String workingDir = null;
    //Indicates where the keyword execution is done.
    private boolean runLocal = true;

    public TemplateRenderer(Definition xmlParam) throws ConfigException {
        // Store the element node
        this.element = xmlParam;
        // Get the custom keyword name
        this.name = RENDER_KEYWORD.resolve(xmlParam);
        // Set the given working directory
        workingDir = element.document.currentPath;
        //Initialize the vector of catches
        this.catches = new Vector();


        Enumeration params = xmlParam.attributes.elements();
        XmlAttribute attributes;
        String key;
        String value;

        // parse key value pairs
        while (params.hasMoreElements()) {

            attributes = (XmlAttribute)params.nextElement();
            key = attributes.getName();
            value = attributes.getValue();

            if (key.equalsIgnoreCase("templatedata")) {
                templateDataParam = new ValueExpression(value, this.element);
            }
            else if (key.equalsIgnoreCase("in")
                || key.equalsIgnoreCase("input") ) {
                inputParam = new ValueExpression(value, element);
            }
            else if (  key.equalsIgnoreCase("out")
                || key.equalsIgnoreCase("output") ) {
                outputParam = new ValueExpression(value, element);
            }
            else if (key.equalsIgnoreCase("to")) {
                toParam = new ValueExpression(value, this.element);
            }
            else if (key.equalsIgnoreCase("saveas")) {
                saveAsParam = new ValueExpression(value, element);
            }
            else if (key.startsWith("runlocal")) {
                // Any runlocal value other than "true" or "1" (case-insensitive) turns it off.
                // Note that this key match is case-sensitive.
                if (value.toLowerCase().equals("true") || value.toLowerCase().equals("1"))
                    runLocal = true;
                else
                    runLocal = false;
            }
            else if (key.equalsIgnoreCase("onerror")) {
                onError = value;
            }
            else if (key.toLowerCase().startsWith("template")) {
                // Checked after "templatedata", which also starts with "template"; moving it
                // earlier would swallow that attribute.
                templateParam = new ValueExpression(value, this.element);
            }
            else {
                //Incompatible attribute
                throw new ConfigException(this.describe(), "Unknown keyword parameter " + key + ".", this.element);
            }
        }

        // At least one of template and templatedata is required. If both are given, templatedata
        // is the one used.
        if (templateParam ==null && templateDataParam==null)
            throw new ConfigException(this.describe(),"The parameter template must be specified.", this.element);

        //throw the parse exception
        if (error !=null) {
            // An invalid child found by addChild is reported here, after attribute parsing.
            throw new ConfigException(describe() , error, element);
        }
    }
    /**
     * Execution method called by keywords
     */
    @Override
    public void visit(RequestContext context) throws ConversionException {

        context.setPosition(element.position);
        context.enter(this);

        try {
            // Render the template into the buffer in the context, and store
            // the resulting buffer content in the specific variables

            renderTo(this, context);
        }
        catch (ConversionException exception) {
            // The error is reported and rethrown; context.exit still runs on every path.
            context.reportError(this, exception);
            throw exception;
        }
        finally {
            context.exit(this);
        }
    }

    public static void renderTo(TemplateRenderer renderer, RequestContext context) throws ConversionException {

        RequestContext renderContext = null;
        RequestContext origContext = context;
        OutputStream sink = null;

        try {
            // Get the rawTemplate file

            Page template = renderer.resolveTemplate(context);

            // Guard against circular template references
            if (context.state.templateStack.size() > 200) {
                throw new ConfigException(renderer.describe(), "Unable to render template because scripts circular references.", renderer.element);
            }

            // Prepare the output streams

            if (renderer.saveAsParam != null) {
                // If we are saving as a work space file then we need the actual file name
                // and a stream onto it.
                String saveAsPath = XmlEscaper.resolveRelativePath(context, renderer.workingDir, renderer.saveAsParam.evaluate(context));
                try {
                    sink = new FileOutputStream(saveAsPath);
                } catch (FileNotFoundException fex) {
                    throw new ConfigException(renderer.describe(), "Unable to render template because: " + fex.getMessage() + ".", renderer.element);
                }
                renderContext = context.createChild(renderer, null, sink);
            }
            else if (renderer.toParam != null || (renderer.onError != null && StringUtil.equalsIgnoreCase(renderer.onError, "clear")) ) {
                // Else if we want to output only some of the buffer - or want to test
                // render, then we need to use a temporary byte stream
                sink = new ByteArrayOutputStream();
                renderContext = context.createChild(renderer, null, sink);
            }
            else {
                // Simply use the existing context stream
                renderContext = context.createChild(renderer, null, origContext.getOutputStream());
            }

            // Share the parent context's state
            renderContext.state = origContext.state;
            // Copy the cookies
            renderContext.cookies = origContext.cookies;

            // Shared items are copied by reference, and only when the parent has them.
            for (int i = 0; i < renderContext.state.sharedNames.size(); i++) {
                String name = origContext.state.sharedNames.get(i);
                if (origContext.getVariables().get(name) != null)
                    renderContext.getVariables().put(name, origContext.getVariables().get(name));
            }

            // Get the hidden input item for this scope and add it
            // to its context
            FeedItem hiddenInput = renderContext.getItem("_input");
            // The hidden "_input" item gets the renderer's own input item first, then every named
            // input item.
            hiddenInput.copyFrom(renderer.inputItem, false);

            // If an input is specified then pick up the attributes
            // used to generate that one
            if (renderer.inputParam != null) {
                // Find all item names specified by the item Item parameter
                Vector itemNames = XmlEscaper.splitTokens(StringUtil.normalize(
                    renderer.inputParam.evaluate(context)), ",");
                // Take the attributes for the input from each of them
                for (int i = 0; i < itemNames.size(); i++) {
                    FeedItem item = context.findItem((String)itemNames.elementAt(i));
                    if (item == null) {
                        // A missing input item fails the render; a missing output item has no such
                        // check here.
                        throw new ConfigException(  renderer.describe(), "Item " + (String)itemNames.elementAt(i) + " used as an input item does not exist.", renderer.element);
                    }
                    else {
                        hiddenInput.copyFrom(item, false);
                    }
                }
            }

            // If an output parameter has been specified then all of
            // the items set as output params must be added into the
            // new context.

            if (renderer.outputParam != null) {
                // Find all item names specified by the output Item parameter
                Vector itemNames = XmlEscaper.splitTokens(StringUtil.normalize(
                    renderer.outputParam.evaluate(context)), ",");
                for (int i = 0; i < itemNames.size(); i++) {
                    FeedItem item = origContext.getItem((String)itemNames.elementAt(i));
                    // Now add it to the child context
                    renderContext.getVariables().put(item.name, item);
                }
            }

            // Now render the rawTemplate

            context.state.templateStack.push(template.getName());

            try {

                // A stop exception ends rendering quietly; buffered output is then still not
                // copied.
                template.render(renderContext);

                // Get the content from the stream
                if (sink instanceof ByteArrayOutputStream) {

                    byte[] content = ((ByteArrayOutputStream)sink).toByteArray();

                    try {

                        //When there is content
                        if (content != null && content.length > 0) {

                            if (renderer.toParam==null) {

                                origContext.getOutputStream().write(content);
                            }
                            else {
                                // Item name and property name might be specified
                                String stem = renderer.toParam.evaluate(context);
                                // "item.prop" stores into that item; with no dot, or a leading
                                // dot, the whole text is a property of the default item. Content
                                // is stored as ArrayUtil.encode of the bytes.
                                int dot = stem.indexOf('.');
                                FeedItem storeTo = null;
                                if (dot > 0) {
                                    storeTo = context.getItem(stem.substring(0, dot));
                                    stem = stem.substring(dot + 1);
                                }
                                // otherwise use the default
                                else {
                                    storeTo = context.getDefaultItem();
                                }

                                storeTo.put(stem, ArrayUtil.encode(content));
                            }
                        }
                    }

                    catch (Exception bex) {
                        throw new ConfigException(renderer.describe(), ExceptionClassifier.describe(bex), renderer.element);
                    }
                }
            }

            catch (RsbStopException sex) {
                // Do nothing
            }

            catch (ConversionException ex) {
                //holds boolean value indicating if a catch statement was triggered or not
                boolean triggerCatch = false;
                // An error raised by a catch handler replaces the original, unless a catch
                // accepted the original.
                try {
                    triggerCatch = renderer.handleCatches(ex, context);
                }

                catch (ConversionException otherEx) {
                    renderer.finallyError = otherEx;
                }
                // If nothing was caught then we save the error for later
                if (!triggerCatch)
                    renderer.finallyError = ex;
            }
            finally {
                // Popped before the finally block runs, so the finally runs at the outer nesting
                // depth.
                context.state.templateStack.pop();

                try {
                    // The saved error is cleared before it is thrown, so a reused renderer does
                    // not throw it again.
                    renderer.runFinally(context);
                }
                finally {
                    // Rethrow the saved error, if there is one
                    if (renderer.finallyError != null) {
                        ConversionException exception = renderer.finallyError;
                        renderer.finallyError = null;
                        throw exception;
                    }
                }
            }
        }
        finally {

            // Closes only streams opened here. The parent's output stream is never assigned to
            // sink, so it stays open.
            if (sink != null) try {
                sink.close();
            }
            catch (IOException ioex) {
            }
        }
    }

    /**
     *  Run the finally statements
     */
    protected void runFinally(RequestContext context) throws ConversionException {

        if (finallyBlock != null) {
            finallyBlock.visit(context);
        }
    }

    /**
     *  Run the catch statements until one has been accepted
     */
    protected boolean handleCatches(ConversionException ex, RequestContext context) throws ConversionException {

        // Try and catch the error
        for (int index = 0; index < catches.size(); index++) {
            ErrorHandler catchIt = (ErrorHandler)catches.elementAt(index);
            // Add the extra error information
            catchIt.setException(ex);
            // See if it will catch it
            catchIt.visit(context);
            // If we caught it, we have finished
            if (catchIt.isCaught())
                return true;
        }

        return false;
    }

    /**
     * Finds the template to render, either from the template data or from the template parameter.
     */
    private Page resolveTemplate(RequestContext context) throws ConversionException {

        Page template = null;

        // Inline template data wins over a template path.
        if (templateDataParam != null) {

            String data = templateDataParam.evaluate(context);
            template = new Document(null);
            ((Document)template).load(workingDir, null, data, null, null);
        }

        else {
            String workingDir = this.workingDir;
            String rawText = templateParam.evaluate(context);
            String templateUrl;
            boolean compiled = false;

            // Allow either syntax,
            String typePrefix = "template://";

            if (rawText.startsWith(typePrefix)) {
                compiled = true;
                rawText = rawText.substring(typePrefix.length());
            }

            typePrefix = "compiled://";

            if (rawText.startsWith(typePrefix))
                rawText = rawText.substring(typePrefix.length());

            // Resolve the template URL
            templateUrl = ScriptUtil.expandTemplateUrl(rawText , inputItem);

            // Also check the extension
            if (!compiled && templateUrl != null && templateUrl.endsWith(".xlsx"))
                compiled = true;

            // A "~" path resolves from home, otherwise from the working directory.
            if (templateUrl.indexOf('~') != -1)
                templateUrl = XmlEscaper.expandUserPath(context, templateUrl);
            else if (workingDir != null)
                templateUrl = XmlEscaper.resolveRelativePath(context, workingDir, templateUrl);

            // When not running locally, relative paths inside the template resolve from the
            // template's own directory.
            if (!runLocal) {
                // If the script is not running locally, then the working directory is the template's directory
                workingDir = XmlEscaper.getParentDirectory(templateUrl);
            }

            // Now resolve the template from the working directory
            if (compiled) {
                template = new CompiledPage(templateUrl, workingDir);
                ((CompiledPage)template).open();
            }
            else {
                // Unless flag 1 is set, try the source template first
                if (!ConnectionSettings.isFlagSet(1)) {
                    template = XmlEscaper.openDocument(context, templateUrl, workingDir);
                }

                // Otherwise try the compiled one
                if (template == null)
                    template = XmlEscaper.getPage(context, templateUrl, workingDir, templateUrl);

                // If no compiled template then try the source in any case
                if (template == null)
                    template = XmlEscaper.openDocument(context, templateUrl, workingDir);

                // If still no template then parse the source document
                if (template == null) {
                    Document sourceTemplate = new Document(templateUrl, workingDir);
                    sourceTemplate.load();
                    template = sourceTemplate;
                }
            }
        }

        return template;
    }

    /**
     * Adds a catch or finally child to the element
     */
    @Override
    public void addChild(Definition child) throws ConfigException {
        if (child.keyword instanceof ErrorHandler) {
            //Add the child to the element
            this.element.appendChild(child);
            catches.addElement(child.keyword);
        }
        else if (child.keyword instanceof FinallyStep) {

            // Only one finally block is allowed; a second is a parse error at once.
            if (this.finallyBlock!=null) {
                throw new ConfigException(Aliases.qualify(describe(), "script"), Aliases.qualify(describe(), "finally") + " can not be repeated within a "+Aliases.qualify(describe(), "script")+" section.", this.element );
            }
            else {
                finallyBlock = (FinallyStep)child.keyword;
                //Add the finally block to the element
                this.element.appendChild(child);
            }
        }
        else {
            // Stored, not thrown; the XML constructor throws it after parsing attributes.
            error = "Only " + Aliases.qualify(describe(), "catch") + " or "+Aliases.qualify(describe(), "finally")+" may be used within " + describe() + ".";
        }
    }

    @Override
    public void processItem(RequestContext context, FeedItem data) throws ConversionException{
        //Does nothing
    }
    /**
     * this function returns the name of the keyword
     */
    @Override
    public String describe() {
        return name;
    }

    /**
     * This is used when the render keyword is used from a script, so the XML
     * is not present. In this case a RenderTemplate is built up from the given
     * items.
     */
    public TemplateRenderer(String name, String rawTemplate, String dataParam, String inParam, String outParam,
        String toParam, String saveAsParam, String errorParam, boolean runLocal, String workingDir) throws ConfigException {

        // No element is given when used as a keyword
        this.name = name;

        // Parse the parameters in case they have been set
        if (rawTemplate != null)
            this.templateParam = new ValueExpression(rawTemplate, null);
        if (dataParam != null)
            this.templateDataParam = new ValueExpression(dataParam, null);
        if (inParam != null)
            this.inputParam = new ValueExpression(inParam, null);
        if (outParam != null)
            this.outputParam = new ValueExpression(outParam, null);
        if (toParam != null)
            this.toParam = new ValueExpression(toParam, null);
        if (saveAsParam != null)
            this.saveAsParam = new ValueExpression(saveAsParam, null);
        // The following items have no expressions that need parsing during execution.
        this.onError = errorParam;
        this.runLocal = runLocal;
        this.workingDir = workingDir;
    }

    @Override
    public void visit(PathUtils writer) throws ConversionException {
        if (writer instanceof CodeWriter) {
            writeKeywordCode((CodeWriter) writer);
        }
        else {
            writer.emit(this.describe());
        }
    }

    /**
     * Emits a call to RSBRenderKeyWord.Exec with the same parameters, and catch and finally bodies
     * as delegate methods.
     */
    private void writeKeywordCode(CodeWriter writer) throws ConversionException {

        if (element!=null) {
            writer.writeSource(element).newLine();
        }

        writer.append("RSBRenderKeyWord.Exec(");
        writer.writeArguments(
            "RSBRenderKeyWord",
            describe(),
            templateParam,
            templateDataParam,
            inputParam,
            outputParam,
            toParam,
            saveAsParam,
            onError, Boolean.valueOf(runLocal), "getWorkingDirectory()");

        if (finallyBlock == null && catches.size() <= 0) {
            // With neither catches nor finally, nulls are passed for both delegates.
            writer.backspace(1).append("/*#, null, null#*/)");
        }
        else {
            writer.backspace(1).append("/*@*/) {/*@*/").newLine().indent();
            if (catches.size() > 0 ) {

                // A temporary name is declared for the error parameter so that it does not
                // shadow an error object of the same name that may be in scope.
                writer.append("/*@*/protected boolean execCatches/*@*//*#, delegate#*/(RSBException " + writer.uniqueName("exr")
                    + ", RSBIntContext ").append(writer.getContextName()).append(") throws RSBException {").newLine().indent();
                // Now run the catches
                writer.append("boolean ").append(writer.uniqueName("caughtEx")).append(" = false").endStatement();
                for (int i = 0; i < catches.size(); i++) {
                    ((ErrorHandler)catches.elementAt(i)).visit(writer);
                }

                writer.append("return ").append(writer.variable("caughtEx")).endStatement();
                writer.unindent().append("}").newLine();

                // Release the temporary names
                writer.releaseVariable("caughtEx");
                writer.releaseVariable("exr");
                writer.endBlock();
            }
            else {
                writer.append("/*#, null#*/");
            }

            if (finallyBlock != null) {

                writer.append("/*@*/protected void execFinally/*@*//*#, delegate#*/(RSBIntContext ")
                    .append(writer.getContextName())
                    .append(") throws RSBException {").newLine().indent();

                // Now run the finally block
                finallyBlock.visit(writer);

                writer.unindent().append("}").newLine();
                writer.endBlock();
            } else {
                writer.append("/*#, null#*/");
            }

            writer.unindent().append("/*@*/}/*@*//*#)#*/");
        }

        writer.append(", ");

        writer.appendContext().append(")").endStatement();
    }

}
