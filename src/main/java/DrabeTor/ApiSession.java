/*
 * Session object that reads a named configuration once and wires a session state, a logger and a
 * caller around one endpoint. It then hands out request sessions built from that same
 * configuration. createRequest builds a RequestContext, adds HTTP metadata and proxy/TLS settings,
 * and wraps it in a SessionImpl. execute, executeWithInput and executeRequest then fill or run
 * that context and finish by calling applyMetadata, so the stored query string matches the final
 * input. Global settings and the handler registry are static, so every instance shares them and
 * the last constructor to run wins. register, getParams, setResult and getResult work on three
 * parallel vectors addressed by the same index.
 */
package DrabeTor;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Root object of an API session. Holds the configuration name and endpoint
 * and creates the request contexts that run on them.
 */
public class ApiSession {
    static final String EMPTY = "";
    static final String CACHE_SUFFIX = ".cache";
    static final String CACHE_TAG = "x";
    static final String LOCAL_CACHE_URL = "rsbcache://local/";
    public static final String VERSION = "v2";
    static final String INVALID_SNO = "INVALID_UNDEFINED_SNO";
    public static final String OPS_NAMESPACE = "http://www.vendor.example/ns?Ops/v2/";
    public static final String ANONYMOUS_NAMESPACE = OPS_NAMESPACE + "anonymous/";

    // Global API settings
    public static boolean useNativeCaller = false;
    public static String user = "";
    public static String password = "";
    public static String database = "";
    public static String server = "";
    public static String schema = "";
    public static String catalog = "";
    public static String host = "";
    public static String port = "";
    public static String dataSource = "";

    public static boolean parseQuerystringForPost = true;

    private static Set cacheKeys = null;
    private File[] cacheFiles = null;

    public static String platform = "Java";

    private String configName = null;
    private String endpoint = null;
    private ProviderLogger dispatcher = null;
    private SessionState context = null;
    /**
     * Serial number copied into each request's settings by createRequest; nothing in this class
     * changes it from INVALID_SNO.
     */
    private String undefinedSno = INVALID_SNO;
    private int retryCount = 0;

    private Caller caller = null;

    /**
     * Returned as-is by getRegistry; reset does not clear it.
     */
    private static Hashtable registry = new Hashtable();
    /**
     * handlers, paramArrays and results are kept parallel: register appends to all three together,
     * so an index from indexOfHandler addresses the matching entry in each.
     */
    private static Vector handlers = new Vector();
    private static Vector paramArrays = new Vector();
    private static Vector results = new Vector();

    /**
     * <p>Constructor. Creates an API session and reads its settings
     * from the named configuration.</p>
     **/
    public ApiSession(String configName, String endpoint) throws ConversionException {
        // A null name is stored as EMPTY, so the ConfigReader here and in createRequest always
        // receives a string.
        if (configName == null) {
            this.configName = EMPTY;
        } else {
            this.configName = configName;
        }
        this.endpoint = endpoint;
        ConfigReader reader = new ConfigReader(this.configName);

        // Created before the dispatcher and caller, because the ProviderLogger is built from this
        // state and the caller is built from that logger.
        context = new SessionState(this);

        dispatcher = new ProviderLogger(context);
        caller = new CallerImpl(this.endpoint, dispatcher);

        // Static flag that each new session overwrites for all sessions. The configuration value
        // is tried before the environment property, and any value other than "true" (case ignored)
        // turns the flag off.
        useNativeCaller = "true".equalsIgnoreCase(StringUtil.firstNonNull(reader.get("use_native_java_caller"), Environment.getProperty("use_native_java_caller")));
        // on Google App Engine the native Java caller is always used
        String sPlatform = StringUtil.firstNonNull(reader.get("platform"), Environment.getProperty("platform"));
        // Without a platform value, the static platform keeps its previous value, "Java" by
        // default.
        if (sPlatform != null) {
            if (sPlatform.equalsIgnoreCase("google_app_engine")) {
                useNativeCaller = true;
            }
            platform = sPlatform;
        }


        // an explicit "use_managed_security_api" value switches the security API
        String sMsec = StringUtil.firstNonNull(reader.get("use_managed_security_api"), Environment.getProperty("use_managed_security_api"));
        // An empty or absent value leaves the security API setting untouched.
        if (!StringUtil.isEmpty(sMsec)) {
            SecurityConfig.setManagedApi(StringUtil.parseBoolean(sMsec, false));
        }

        // As with the security API switch, an empty value leaves the previous setting; true is
        // passed as parseBoolean's fallback.
        String sParsePost = StringUtil.firstNonNull(reader.get("parse_querystring_for_post_request"), Environment.getProperty("parse_querystring_for_post_request"));
        if (!StringUtil.isEmpty(sParsePost)) {
            parseQuerystringForPost = StringUtil.parseBoolean(sParsePost, true);
        }
    }

    public Caller getCaller() {
        return caller;
    }

    public String getConfigName() {
        return configName;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public ProviderLogger getDispatcher() {
        return dispatcher;
    }

    public SessionState getContext() {
        return context;
    }

    /**
     * Builds one request context for this session's endpoint and configuration. HTTP metadata is
     * added only when a current HTTP context with a request exists and mode is not 8. Proxy and
     * TLS settings come from a fresh read of the configuration, and each is set only when its key
     * is present, so absent keys keep the RequestContext defaults.
     */
    public Session createRequest(FeedResponseHandler responseHandler,
            OutputStream handle, OutputStream errorHandle,
            ClassResolver resolver, int mode) {
        Object mgr = null;
        RequestContext request = new RequestContext(this, responseHandler, handle,
                errorHandle, resolver, mode);

        HttpContext ctx = CallContext.current();
        if (ctx != null && ctx.getRequest() != null && mode != 8) {
            applyMetadata(request);

            // a POST carrying an X-HTTP-Method header is recorded with that header's method
            String method = ctx.getRequest().getMethod().toLowerCase();
            String xmethod = ctx.getRequest().getHeader("X-HTTP-Method");

            // Example: a POST with header X-HTTP-Method: MERGE stores "merge", while a GET with
            // the same header stores "get", because the header is honored only for POST.
            if (method.equalsIgnoreCase("post") && xmethod != null) {
                request.getMetadata().put("data:httpmethod", xmethod.toLowerCase());
            } else {
                request.getMetadata().put("data:httpmethod", method.toLowerCase());
            }

            // http user agent
            String userAgent = ctx.getRequest().getHeader("User-Agent");
            if (userAgent != null) {
                request.getMetadata().put("data:useragent", userAgent.toLowerCase());
            }
        }

        request.settings.endpoint = endpoint;

        // get settings from config
        ConfigReader cfg = new ConfigReader(configName);
        String s = cfg.get("proxy_server");
        if (s != null) {
            request.settings.proxyServer = s;
        }
        s = cfg.get("proxy_port");
        if (s != null) {
            request.settings.proxyPort = s;
        }
        s = cfg.get("proxy_user");
        if (s != null) {
            request.settings.proxyUser = s;
        }
        s = cfg.get("proxy_password");
        if (s != null) {
            request.settings.proxyPassword = s;
        }
        s = cfg.get("proxy_ssl");
        if (s != null) {
            request.settings.proxySsl = s;
        }
        s = cfg.get("proxy_authscheme");
        if (s != null) {
            request.settings.proxyAuthScheme = s;
        }
        s = cfg.get("proxy_auto");
        if (s != null) {
            request.settings.proxyAuto = s;
        }
        s = cfg.get("ssl_enabled_protocols");
        if (s != null) {
            request.settings.sslProtocols = XmlEscaper.parseTlsVersions(s);
        }
        request.settings.configName = configName;
        request.settings.sno = undefinedSno;

        return new SessionImpl(request);
    }

    private static void applyMetadata(RequestContext context) {
        String queryString = XmlEscaper.buildQueryString(context.getInput());
        FeedItem meta = context.getItem("_meta");
        meta.put("rss:link", XmlEscaper.getBaseUrl() + "?@html");
        context.settings.queryString = queryString;
    }

    /**
     * Requires a Session created by createRequest, since it is cast to SessionImpl; any other
     * implementation throws ClassCastException.
     */
    public static void execute(Session session, Map input) throws ConversionException {
        SessionImpl impl = (SessionImpl) session;
        fillInput(impl.getRequestContext(), input);
    }

    /**
     * Adds caller input to the _input item, first normalizing any key that XmlEscaper.parseItemRef
     * does not recognize. A String value is added once. A List is added one element per entry
     * under the key plus "#", so {"ids": ["1","2"]} adds two "ids#" entries. Values of other types
     * are skipped, and List elements that are not Strings fail the cast. A null map still prepares
     * the context and refreshes the metadata.
     */
    public static void fillInput(RequestContext context, Map input) throws ConversionException {
        FeedItem map = context.getItem("_input");
        map.select("*");

        if (input != null) {
            KeyIterator keys = MapUtil.keyIterator(input);
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object valueObj = MapUtil.getValue(input, key);
                if (XmlEscaper.parseItemRef(key) == null) {
                    key = StringUtil.normalizeKey(key);
                }
                if (valueObj instanceof String) {
                    map.add(key, (String) valueObj);
                }
                else if (valueObj instanceof List) {
                    for (Object value : (List) valueObj) {
                        map.add(key + "#", (String) value);
                    }
                }
            }
        }

        // prepare runs before applyMetadata so the query string is built from the prepared input.
        context.prepare();
        applyMetadata(context);
    }

    /**
     * Like fillInput, but takes the input as a ValueStore that is converted to a key/value map and
     * copied into _input in one call, with no normalizeKey or list handling in this method.
     */
    public static void executeWithInput(Session session, ValueStore queryInput) throws ConversionException {
        SessionImpl impl = (SessionImpl) session;
        RequestContext context = impl.getRequestContext();

        FeedItem map = context.getItem("_input");
        map.select("*");

        // copy query input into "_input" section
        map.copyFrom(RowMap.toKeyValueMap(queryInput), false);

        context.prepare();
        applyMetadata(context);
    }

    /**
     * Runs the request through a ProcedureExecutor and then strips server headers from _input. It
     * calls neither prepare nor applyMetadata, so the stored query string stays as it was before
     * this call.
     */
    public static void executeProcedure(Session session, Request request, boolean query) throws ConversionException {
        SessionImpl impl = (SessionImpl) session;
        RequestContext context = impl.getRequestContext();

        ProcedureExecutor executor = new ProcedureExecutor();
        executor.execute(context, request, query);

        FeedItem map = context.getItem("_input");
        XmlEscaper.removeServerHeaders(map);
    }

    public static void executeRequest(Session session, Request request) throws ConversionException {
        SessionImpl impl = (SessionImpl) session;
        RequestContext context = impl.getRequestContext();
        boolean isSoap = false;

        // look for a @soap tag
        String[] tags = request.getTags();
        // The loop stops at the first tag matched by StringUtil.startsWith with "@soap"; a null
        // tag array leads to a plain RequestExecutor.
        for (int i = 0; !isSoap && tags != null && i < tags.length; i++) {
            isSoap = StringUtil.startsWith("@soap", tags[i]);
        }

        (isSoap ? new SoapExecutor() : new RequestExecutor()).execute(context, request);

        context.prepare();
        FeedItem map = context.getItem("_input");
        XmlEscaper.removeServerHeaders(map);

        // Copy-up: every input attribute matching up_* is also added without its three-character
        // prefix, so up_id=5 adds id=5 and leaves up_id in place.
        if (context.settings.copyUpParams) {
            FeedItem root = context.getInput();
            Vector copyUpKeys = root.getAttrList("up_*", false);
            for (int i = 0; i < copyUpKeys.size(); i++) {
                // copy all "up_[ParamName]" pairs to '[ParamName]'
                String key = (String) copyUpKeys.get(i);
                String value = root.getValue(key);
                root.add(key.substring(3), value);
            }
        }

        // Runs last so the query string includes the copied-up values.
        applyMetadata(context);
    }

    /**
     * Releases the session.
     */
    public void release() {
        // Can be called more than once: after the first call context is null, so a second call,
        // for example from finalize, only reassigns nulls.
        if (context != null) {
            context.close();
        }
        context = null;
        dispatcher = null;
    }

    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public static Hashtable getRegistry() {
        return registry;
    }

    /**
     * A null handler is ignored. Otherwise its params and a null result slot are appended at the
     * same index, so one handler class may be registered more than once.
     */
    public static void register(ScriptHandler handler, ValueStore[] params) {
        if (handler != null) {
            handlers.add(handler);
            paramArrays.add(params);
            results.add(null);
        }
    }

    /**
     * Replaces the three handler vectors with empty ones and leaves registry as it is.
     */
    public static void reset() {
        handlers = new Vector();
        paramArrays = new Vector();
        results = new Vector();
    }

    /**
     * Matches by exact runtime class, not by identity, and keeps scanning, so with duplicates the
     * last matching index is returned; -1 when none match. A null handler throws
     * NullPointerException.
     */
    public static int indexOfHandler(ScriptHandler handler) {
        int i = -1;
        for (int n = 0; n < handlers.size(); n++) {
            ScriptHandler h2 = (ScriptHandler) handlers.get(n);
            if (handler.getClass() == h2.getClass()) {
                i = n;
            }
        }
        return i;
    }

    /**
     * -1 yields null. A params array registered as null yields an empty array so callers can
     * iterate it. An index past the end throws.
     */
    public static ValueStore[] getParams(int idx) {
        ValueStore[] result = null;
        if (idx != -1) {
            result = (ValueStore[]) paramArrays.get(idx);
            if (result == null)
                result = new ValueStore[0];
        }
        return result;
    }

    /**
     * idx must come from indexOfHandler for a registered handler; Vector.set throws on -1 or on
     * any index past the end.
     */
    public static void setResult(ValueStore result, int idx) {
        results.set(idx, result);
    }

    /**
     * Looks up by class through indexOfHandler, so any instance of a registered class sees the
     * stored result. Returns null when the class is unregistered or no result was set.
     */
    public static ValueStore getResult(ScriptHandler handler) {
        ValueStore result = null;
        int idx = ApiSession.indexOfHandler(handler);
        if (idx != -1)
            result = (ValueStore) results.get(idx);
        return result;
    }
}
