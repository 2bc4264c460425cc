package DrabeTor;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The state a script runs in: its named items and the stacks of the current, input, meta and
 * header items, the handlers pushed items go to, the output and template streams, the keyword and
 * script being run, the errors reported, and the request's settings.
 */
public class RequestContext {
    /** The item keywords act on when no item is named, and which holds the request's input. */
    public static final String DEFAULT_ITEM = "_input";

    /** What the request asks for. */
    public static class RequestInfo {
        /** The infos of the scripts run, by file name. */
        public Hashtable<String, Object> infoMap = new Hashtable<String, Object>();
        /** "info" to describe the script instead of running it. */
        public String mode;
        public String format;
        public String file;
        public String user;
        public boolean strict;
        public int mMaxItems;
    }

    /** How the request is run and answered. */
    public static class Settings {
        public String endpoint;
        public String proxyServer;
        public String proxyPort;
        public String proxyUser;
        public String proxyPassword;
        public String proxySsl;
        public String proxyAuthScheme;
        public String proxyAuto;
        public int sslProtocols;
        public String configName;
        public String sno;
        public String queryString;
        public boolean copyUpParams;
        /** The output format name (rss, json, csv, ...). */
        public String format;
        public boolean detachItems;
        public boolean isolateItems;
        public boolean resetInput;
    }

    /** The run's own state. */
    public static class State {
        public Stack<String> includeStack = new Stack<String>();
        public Stack<String> templateStack = new Stack<String>();
        public Vector<String> sharedNames = new Vector<String>();
        public String callbackName;
        public String mode;
        public String secondaryMode;
    }

    /** The texts and processors of the output pages. */
    public static class Options {
        public String charset;
        public Vector<String> processorNames = new Vector<String>();
        public String label;
        public String caption;
        public String heading;
        public String tag;
        public String prefix;
        public String note;
        public String theme;
        public String footer;
    }

    /** Where scripts may be read from. */
    public static class Config {
        public boolean remoteEnabled;
        public boolean virtualEnabled;
        public String rootPath;
    }

    public OutputStream outputStream;
    public OutputStream errorStream;
    /** The connection settings: option list, script root (tables), running scripts (statementStack), infos (properties). */
    public ConnectionSettings flags = new ConnectionSettings();
    public RequestInfo request = new RequestInfo();
    public Settings settings = new Settings();
    public State state = new State();
    public Options options = new Options();
    public Config config = new Config();
    public Hashtable<String, Identity> identities = new Hashtable<String, Identity>();
    public Hashtable<String, String> cookies = new Hashtable<String, String>();
    public Hashtable<String, Vector<FeedItem>> feeds = new Hashtable<String, Vector<FeedItem>>();
    public Hashtable<String, Vector> feedGroups = new Hashtable<String, Vector>();
    public Hashtable<String, String> extras = new Hashtable<String, String>();
    /** Script paths relative names resolve against, innermost last. */
    public Stack<String> pathStack = new Stack<String>();
    public ProviderLogger logger;
    /** The response stream, kept when output is redirected; null when the request has none. */
    public OutputStream response;
    public String formatRequested;
    public ApiSession session;

    private FeedResponseHandler handler;
    private ClassResolver resolver;
    private int mode;
    private String sessionId;
    private OutputStream templateStream;
    private Hashtable<String, FeedItem> items = new Hashtable<String, FeedItem>();
    private Hashtable<String, String> scripts = new Hashtable<String, String>();
    private Stack<FeedItem> itemStack = new Stack<FeedItem>();
    private Stack<FeedItem> scopeStack = new Stack<FeedItem>();
    private Stack<FeedItem> inputStack = new Stack<FeedItem>();
    private Stack<FeedItem> metaStack = new Stack<FeedItem>();
    private Stack<FeedItem> headerStack = new Stack<FeedItem>();
    private Stack<FeedItem> parameterStack = new Stack<FeedItem>();
    private Stack<ItemHandler> itemHandlers = new Stack<ItemHandler>();
    private Stack<RunContext> runs = new Stack<RunContext>();
    private Stack<Visitor> visitors = new Stack<Visitor>();
    private Hashtable<String, Object> services = new Hashtable<String, Object>();
    private Hashtable<String, ProcessorEntry> processors = new Hashtable<String, ProcessorEntry>();
    private CacheStore cache = new CacheStore();
    private int position;
    private int logLevel;
    private int nameCount;
    private ConversionException lastError;
    private String lastErrorKeyword;
    private static Hashtable<String, JsonFunction> formatters;
    private static int sessions;

    public RequestContext(ApiSession session, FeedResponseHandler handler, OutputStream output, OutputStream errors, ClassResolver resolver, int mode) {
        this.session = session;
        this.handler = handler;
        this.outputStream = output;
        this.response = output;
        this.errorStream = errors;
        this.resolver = resolver;
        this.mode = mode;
        this.logger = session == null ? null : session.getDispatcher();
        flags.location = Environment.getRootDir();
        synchronized (RequestContext.class) {
            sessionId = "session" + (++sessions);
        }
    }

    public RequestContext(OutputStream outputStream) {
        this(null, null, outputStream, null, null, 0);
    }

    /**
     * A context for running another script on the same session: it shares the items, services
     * and handler, with its own settings.
     */
    public RequestContext derive(String sessionId, Config config, Hashtable<String, String> extras) {
        RequestContext c = new RequestContext(session, handler, outputStream, errorStream, resolver, mode);
        c.sessionId = sessionId;
        c.config = config;
        c.extras = extras;
        c.items = items;
        c.services = services;
        c.flags = flags;
        c.logger = logger;
        return c;
    }

    /**
     * A context for rendering a template into the stream: it shares the items of this one.
     */
    public RequestContext createChild(Visitor owner, ClassResolver childResolver, OutputStream stream) {
        RequestContext c = derive(sessionId, config, extras);
        c.outputStream = stream;
        c.state = state;
        return c;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean hasFlag(int flag) {
        return (mode & flag) != 0;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    /* ---- items ---- */

    /** The named items. */
    public Hashtable<String, FeedItem> getVariables() {
        return items;
    }

    /** The named item, made empty on first use. */
    public FeedItem getItem(String name) {
        FeedItem item = items.get(name);
        if (item == null) {
            item = new FeedItem(name);
            items.put(name, item);
        }
        return item;
    }

    /** The named item, or null when the script never made it. */
    public FeedItem findItem(String name) {
        return items.get(name);
    }

    /** A name for the key not yet taken by an item: the key, else key1, key2, ... */
    public String resolveName(String key) {
        if (!items.containsKey(key)) {
            return key;
        }
        String name;
        do {
            name = key + (++nameCount);
        } while (items.containsKey(name));
        return name;
    }

    /** A new empty item under the name. */
    public FeedItem createMap(String name) {
        FeedItem item = new FeedItem(name);
        items.put(name, item);
        return item;
    }

    /** A script's text given to the context under a path, read before the file system. */
    public String lookupItem(String path) {
        return path == null ? null : scripts.get(path);
    }

    public void addScript(String path, String text) {
        scripts.put(path, text);
    }

    public FeedItem getDefaultItem() {
        return getItem(DEFAULT_ITEM);
    }

    /** The item a keyword without item= acts on: the innermost pushed item, else the input. */
    public FeedItem getCurrentItem() {
        return itemStack.isEmpty() ? getInput() : itemStack.peek();
    }

    public void pushItem(FeedItem item) {
        itemStack.push(item);
    }

    public FeedItem popItem() {
        return itemStack.pop();
    }

    /** The innermost scope, or the current item. */
    public FeedItem getDefaultScope() {
        return scopeStack.isEmpty() ? getCurrentItem() : scopeStack.peek();
    }

    public FeedItem getScope(String name) {
        return getItem(name);
    }

    public void pushScope(FeedItem scope) {
        scopeStack.push(scope);
    }

    public void popScope() {
        scopeStack.pop();
    }

    /** The input: the innermost pushed input item, else the item "_input". */
    public FeedItem getInput() {
        return inputStack.isEmpty() ? getItem(DEFAULT_ITEM) : inputStack.peek();
    }

    public void pushInput(FeedItem input) {
        inputStack.push(input);
    }

    public void popInput() {
        inputStack.pop();
    }

    /** The parameters a script's info reads its input from: the pushed ones, else the input. */
    public FeedItem getParameters() {
        return parameterStack.isEmpty() ? getInput() : parameterStack.peek();
    }

    public void pushParameters(FeedItem params) {
        parameterStack.push(params);
    }

    public void popParameters() {
        parameterStack.pop();
    }

    /** The feed's own values (title, link): the pushed meta item, else the item "_meta". */
    public FeedItem getMeta() {
        return metaStack.isEmpty() ? getItem("_meta") : metaStack.peek();
    }

    public void pushMeta(FeedItem meta) {
        metaStack.push(meta);
    }

    public void popMeta() {
        metaStack.pop();
    }

    /** The HTTP headers of the response: the pushed ones, else the item "_httpheaders". */
    public FeedItem getHeaders() {
        return headerStack.isEmpty() ? getItem("_httpheaders") : headerStack.peek();
    }

    public void pushHeaders(FeedItem headers) {
        headerStack.push(headers);
    }

    public void popHeaders() {
        headerStack.pop();
    }

    /** The record of the request the data services keep (method, table, user, error). */
    public FeedItem getResults() {
        return getItem("_results");
    }

    /** Values the host gave the request before it runs (HTTP method, user agent). */
    public FeedItem getMetadata() {
        return getInput();
    }

    /** Makes the input ready to run: the request's format and mode read from its @ tags. */
    public void prepare() throws ConversionException {
        FeedItem input = getInput();
        String format = input.getValue("@format");
        if (format != null) {
            settings.format = format;
        }
        String m = input.getValue("@mode");
        if (m != null) {
            request.mode = m;
        }
    }

    /* ---- pushed items ---- */

    /** The handler items pushed with no other handler go to (the response writer). */
    public FeedResponseHandler getHandler() {
        return handler;
    }

    public void setHandler(FeedResponseHandler handler) {
        this.handler = handler;
    }

    /** Makes the handler receive the items pushed from now until it is popped. */
    public void pushItemHandler(ItemHandler listener) {
        itemHandlers.push(listener);
    }

    public void popItemHandler() {
        itemHandlers.pop();
    }

    /**
     * Pushes an item out: to the innermost item handler, else to the response handler. While a
     * handler processes the item, items its body pushes go to the handler outside it.
     */
    public void addItem(FeedItem item) throws ConversionException {
        if (itemHandlers.isEmpty()) {
            if (handler != null) {
                handler.processItem(this, item);
            }
            return;
        }
        ItemHandler target = itemHandlers.pop();
        try {
            target.processItem(this, item);
        } finally {
            itemHandlers.push(target);
        }
    }

    /* ---- streams ---- */

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream stream) {
        outputStream = stream;
    }

    /** Makes the stream the response the feed writers write to, and the output. */
    public void attachStream(OutputStream stream) {
        response = stream;
        outputStream = stream;
    }

    public OutputStream getTemplateStream() {
        return templateStream;
    }

    public void setTemplateStream(OutputStream stream) {
        templateStream = stream;
    }

    /* ---- running ---- */

    /** Runs the keywords of the node's body in order. */
    public void runChildren(Definition node) throws ConversionException {
        for (Definition child : new Vector<Definition>(node.getChildren())) {
            if (child.keyword instanceof Visitor) {
                ((Visitor) child.keyword).visit(this);
            }
        }
    }

    public void setPosition(int line) {
        position = line;
    }

    public int getPosition() {
        return position;
    }

    public void enter(Visitor keyword) {
        visitors.push(keyword);
    }

    public void exit(Visitor keyword) {
        if (!visitors.isEmpty() && visitors.peek() == keyword) {
            visitors.pop();
        }
    }

    /** Enters a script: it is the innermost running script until exited. */
    public void enterScript(ScriptBlock script) {
        flags.statementStack.push(script);
        enter(script);
    }

    public void exitScript(ScriptBlock script) {
        exit(script);
        if (!flags.statementStack.isEmpty() && flags.statementStack.peek() == script) {
            flags.statementStack.pop();
        }
    }

    /** Runs the operation with the run context's address and credentials until exited. */
    public void enterRun(RunContext run) {
        runs.push(run);
    }

    public void exitRun(RunContext run) {
        if (!runs.isEmpty() && runs.peek() == run) {
            runs.pop();
        }
    }

    public RunContext getRunContext() {
        return runs.isEmpty() ? null : runs.peek();
    }

    /**
     * Records an error where it is raised; the keywords it passes through on its way out report it
     * again and leave the first record.
     */
    public void reportError(Visitor keyword, ConversionException error) {
        if (lastError != error) {
            lastError = error;
            lastErrorKeyword = keyword.describe();
        }
    }

    public ConversionException getLastError() {
        return lastError;
    }

    public String getLastErrorKeyword() {
        return lastErrorKeyword;
    }

    /* ---- operations ---- */

    /**
     * The operation of that name: a handler the host registered, else one of the engine's
     * operations (HarperDbCapabilities.classRegistry), else null.
     */
    public Object findOperation(String name) throws ConversionException {
        Object registered = services.get(name);
        if (registered instanceof ScriptHandler) {
            return registered;
        }
        return ItemResource.findHandler(name);
    }

    /**
     * Runs an operation with the input item; the items it pushes go to the callback when there is
     * one, else on as this context's items. params become the parameters it reads its input from.
     */
    public void invoke(String operation, FeedItem input, ResultCallbackWrapper callback, FeedItem meta, FeedItem params) throws ConversionException {
        Object handler = findOperation(operation);
        if (handler == null) {
            throw new ConversionException("rsb:call", "The operation " + operation + " could not be found.");
        }
        invoke((ScriptHandler) handler, input, callback, meta, params);
    }

    public void invoke(ScriptHandler operation, FeedItem input, ResultCallbackWrapper callback, FeedItem meta, FeedItem params) throws ConversionException {
        pushInput(input != null ? input : params != null ? params : new FeedItem());
        if (params != null) {
            pushParameters(params);
        }
        if (meta != null) {
            pushMeta(meta);
        }
        if (callback != null) {
            pushItemHandler(callback);
        }
        try {
            new ItemResource(operation).execute(this, false);
        } finally {
            if (callback != null) {
                popItemHandler();
            }
            if (meta != null) {
                popMeta();
            }
            if (params != null) {
                popParameters();
            }
            popInput();
        }
    }

    /** Runs a script's text in this context. */
    public void execute(String script) throws ConversionException {
        Document doc = new Document(null);
        doc.load(pathStack.isEmpty() ? null : pathStack.peek(), "script", script, null, null);
        doc.script.visit(this);
    }

    /**
     * The Java source a script's text compiles to; the class is named after the top-level path,
     * params are its constructor's parameters.
     */
    public String compile(String script, String params, String topLevelPath) throws ConversionException {
        Document doc = new Document(null);
        doc.load(null, topLevelPath, script, null, null);
        CodeWriter writer = new CodeWriter();
        String name = topLevelPath == null ? "Script" : PathUtils.getBaseName(topLevelPath);
        writer.append("public class " + name + " extends RSBRootKeyWord {").newLine().indent();
        doc.script.generateConstructor(writer, name);
        writer.append("public void exec(RSBIntContext ").appendContext().append(") throws RSBException {").newLine().indent();
        doc.script.exec(writer, false);
        writer.unindent().append("}").newLine().unindent().append("}").newLine();
        return writer.toString();
    }

    /* ---- services ---- */

    public Object getService(String name) {
        return services.get(name);
    }

    public void setService(String name, Object service) {
        services.put(name, service);
    }

    /** The output processors, by name. */
    public Hashtable<String, ProcessorEntry> getProcessors() {
        return processors;
    }

    public CacheStore getCache() {
        return cache;
    }

    /** A formatter class the resolver knows by the name, or null. */
    public Formatter findFormatter(String name) throws ConversionException {
        if (resolver == null) {
            return null;
        }
        Object f = resolver.createInstance(name);
        return f instanceof Formatter ? (Formatter) f : null;
    }

    /** A feed formatter class the resolver knows by the name, or null. */
    public FeedFormatter getFeedFormatter(String name) throws ConversionException {
        if (resolver == null) {
            return null;
        }
        Object f = resolver.createInstance(name);
        return f instanceof FeedFormatter ? (FeedFormatter) f : null;
    }

    /** The parsed page cached under the name, or null. */
    public Page getPage(String name) {
        return (Page) cache.get(name, CacheStore.PAGE);
    }

    /**
     * Calls the public static method of the class (package.Class) with the text arguments, and
     * gives its result.
     */
    public Object callStatic(String className, String methodName, String[] args) throws ConversionException {
        try {
            Class<?> cls = resolver != null ? resolver.loadClass(className) : Class.forName(className);
            Object[] values = args == null ? new Object[0] : args;
            Class<?>[] types = new Class<?>[values.length];
            java.util.Arrays.fill(types, String.class);
            return cls.getMethod(methodName, types).invoke(null, values);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new ConversionException(className + "." + methodName, String.valueOf(e.getCause()), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ConversionException(className + "." + methodName, "Could not call " + className + "." + methodName + ": " + e, e);
        }
    }

    /**
     * The formatter of that name, from the formatter classes (FunctionTables.createFormatters).
     */
    public ValuesFormatter getValuesFormatter(String name) throws ConversionException {
        synchronized (RequestContext.class) {
            if (formatters == null) {
                formatters = FunctionTables.createFormatters();
            }
        }
        final JsonFunction f = formatters.get(name.toLowerCase());
        if (f == null) {
            throw new ConversionException("rsb:format", "Unknown formatter " + name + ".");
        }
        return new ValuesFormatter() {
            @Override
            public String format(String[] values, String[] params) throws ConversionException {
                return f.compute(values, params);
            }
        };
    }
}
