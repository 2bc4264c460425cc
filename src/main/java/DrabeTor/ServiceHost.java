package DrabeTor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Base for hosting a session: one shared ApiSession per process, plus one Session per instance
 * created from it.
 */
public abstract class ServiceHost {

	public static final int MODE_SIX = 6;
	public static final int MODE_SEVEN = 7;
	public static final int MODE_FOUR = 4;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_ONE = 1;
	public static final int MODE_EIGHT = 8;
	
	
	/**
	 * Null means not looked up yet; an empty string means the lookup ran and found no ID, so it is
	 * not repeated.
	 */
	public static java.lang.String instanceId = null;

	public static boolean debug = false;
	
	public static boolean verbose = false;

	public static void setDebug(boolean enable) {
		Environment.debug = enable;
	}
	
	public static void setVerbose(boolean enable) {
		Environment.verbose = enable;
	}
	
	/**
	 * Asks the EC2 metadata address once and caches the answer, success or not, in
	 * Environment.instanceId.
	 */
	public static String fetchInstanceId() {
		if (Environment.instanceId == null) {
			try {
				WebClient client = new WebClient(null, new Object());
				// A short timeout keeps the call from stalling long on machines where the metadata
				// address does not answer.
				client.setTimeout(10);
				client.get("http://169.254.169.254/latest/meta-data/instance-id");
				String id = new java.lang.String(client.getResponse()).trim();
				
				if (!XmlEscaper.isEmpty(id)) {
					Environment.instanceId = id;
					java.lang.String msg = "Get EC2 instance ID: " + id;
					
					if (context != null && context.getDispatcher() != null)
					context.getDispatcher().logMessage("info", msg);
				}
				else
				Environment.instanceId = "";
			} catch (java.lang.Exception exc) {
				// Any failure counts as "not on EC2" and is cached as empty, so later calls return
				// at once.
				Environment.instanceId = "";
				java.lang.String msg = "This machine is not running on EC2: " + exc.getMessage();
				if (context != null && context.getDispatcher() != null)
				context.getDispatcher().logMessage("info", msg);
			}
		}
		return Environment.instanceId;
	}
	
	
	private ClassResolver resolver = null;
	/**
	 * Default mode, used by every constructor except the one taking an explicit mode.
	 */
	private int mode = MODE_EIGHT;

	/**
	 * Creates the shared session only once, however many hosts are built; the resolver is kept per
	 * instance.
	 */
	private void initSession(java.lang.String rootPath, java.lang.String libraryPath, ClassResolver newResolver) throws ConversionException {
		if (context == null) {
			// The literal "v2" is interned, so every lock on "v2" in the process shares this
			// monitor, shutdown included.
			synchronized ("v2") {
				// Checked again inside the lock so two threads racing past the first check still
				// create only one session.
				if (context == null) {
					context = new ApiSession(rootPath, libraryPath);
				}
			}
		}

		resolver = newResolver;
	}

	public ServiceHost() throws ConversionException {
		java.lang.String rootPath = ".";
		java.lang.String libPath = null;

		// With a call context the root is the mapped "~" and libraries come from root/WEB-INF/lib;
		// without one the root is "." and there is no library path.
		HttpContext logger = CallContext.current();

		if (logger != null) {
			rootPath = logger.mapPath("~");
			java.lang.String baseStr = XmlEscaper.resolveRelativePath(null, rootPath, "WEB-INF");
			libPath = XmlEscaper.resolveRelativePath(null, baseStr, "lib");
		}

		initSession(rootPath, libPath, (ClassResolver) null);
		session = context.createRequest(new FeedResponseHandler(null), null, null, resolver, mode);
	}

	public ServiceHost(java.lang.String _rootPath, java.lang.String _libraryPath) throws ConversionException {
		initSession(_rootPath, _libraryPath, (ClassResolver) null);
		session = context.createRequest(new FeedResponseHandler(null), null, null, resolver, mode);
	}

	public ServiceHost(java.lang.String _rootPath, java.lang.String _libraryPath, ClassResolver _resolver) throws ConversionException {
		initSession(_rootPath, _libraryPath, _resolver);
		session = context.createRequest(new FeedResponseHandler(null), null, null, _resolver, mode);
	}

	public ServiceHost(java.lang.String _rootPath, java.lang.String _libraryPath, ClassResolver _resolver, int _mode) throws ConversionException {
		// Set before the session is created, because createRequest reads mode.
		mode = _mode;

		initSession(_rootPath, _libraryPath, _resolver);
		session = context.createRequest(new FeedResponseHandler(null), null, null, _resolver, mode);
	}

	private static ApiSession context = null;
	public Session session = null;

	private Vector results = null;
	private boolean transactional = false;

	public static final java.lang.String NUL_STRING = new java.lang.String("\0");
	
	/**
	 * Replaces the session with a fresh one and drops captured results, but keeps resolver and
	 * mode.
	 */
	public void reset() {
		session = context.createRequest(new FeedResponseHandler(null), null, null, resolver, mode);
		results = null;
	}

	public Session newSession() {
		return context.createRequest(new FeedResponseHandler(null), null, null, resolver, mode);
	}
	
	public Session getSession() {
		return session;
	}

	public int processFile(java.lang.String script) throws IOException, ConversionException {

		File iFile = new File(script);

		if (!iFile.exists()) {
			// A missing path is created as a directory before loading.
			iFile.mkdirs();
		}

		RequestContext rqContext = ((SessionImpl) session).getRequestContext();

		FileResource iResource = new FileResource(rqContext, script);

		int fid = iResource.load();

		iResource.close();

		return fid;
	}

	public ValueStore getTable() {
		return ((SessionImpl) session).getTable();
	}

	public void setParams(Hashtable parameters) throws ConversionException {
		ApiSession.execute(session, parameters);
	}

	public void setResultSet(ValueStore table) {
		((SessionImpl) session).getRequestContext().pushItem(RowMap.toKeyValueMap(table));
	}

	public void setCharset(java.lang.String charset) {
		((SessionImpl) session).getRequestContext().options.charset = charset;
	}

	public void setInput(ValueStore table) throws ConversionException {
		ApiSession.executeWithInput(session, table);
	}

	public void setRequest(javax.servlet.http.HttpServletRequest request) throws ConversionException {
		ApiSession.executeRequest(session, CallContext.current().getRequest());
	}

	public void setRequestNoCache(HttpServletRequest request) throws ConversionException {
		ApiSession.executeProcedure(session, CallContext.current().getRequest(), false);
	}

	public void setRequest(HttpServletRequest request, boolean _caching) throws ConversionException {
		ApiSession.executeProcedure(session, CallContext.current().getRequest(), _caching);
	}

	public ValueStore getRowsA() {
		return ((SessionImpl) session).getRowsA();
	}

	public ValueStore getRowsB() {
		return ((SessionImpl) session).getRowsB();
	}

	public ValueStore getRowsC() {
		return ((SessionImpl) session).getRowsC();
	}

	public void setOutput(OutputStream stream) {
		RequestContext rqContext = ((SessionImpl) session).getRequestContext();
		rqContext.outputStream = stream;
	}

	public void setListener(FeedListener _listener) {
		RequestContext rqContext = ((SessionImpl) session).getRequestContext();
		rqContext.setHandler(new FeedResponseHandler(_listener));
	}

	public void setProcessors(Processor[] processors) {
		RequestContext rqContext = ((SessionImpl) session).getRequestContext();
		addProcessors(rqContext, processors);
	}

	/**
	 * Each processor is listed by name and registered under that name; a repeated name replaces
	 * the earlier map entry.
	 */
	public static void addProcessors(RequestContext rqContext, Processor[] processors) {
		for (int i = 0; i < processors.length; i++) {
			Processor processor = processors[i];
			rqContext.options.processorNames.add(processor.getName());
			rqContext.getProcessors().put(processor.getName(), new ProcessorEntry(processor));
		}
	}

	public void applyConfig(HostConfig config) {
		RequestContext rqContext = ((SessionImpl) session).getRequestContext();

		RunContext config2 = new RunContext();

		// A run context is only added when an address is given; the other fields are copied with
		// it as they are, nulls included.
		if (config.address != null) {
			config2.kind = config.kind;
			config2.account = config.account;
			config2.channel = config.channel;
			config2.address = config.address;
			config2.credential = config.credential;
			config2.policy = config.policy;
			config2.domain = config.domain;
			config2.realm = config.realm;
			config2.extras = config.extras;

			rqContext.enterRun(config2);
		}

		// The remaining options only override the current value when set, so null leaves the
		// existing setting in place.
		if (config.label != null)
			rqContext.options.label = config.label;

		if (config.caption != null)
			rqContext.options.caption = config.caption;

		if (config.heading != null)
			rqContext.options.heading = config.heading;

		if (config.tag != null)
			rqContext.options.tag = config.tag;

		if (config.prefix != null)
			rqContext.options.prefix = config.prefix;

		if (config.note != null)
			rqContext.options.note = config.note;

		if (config.theme != null)
			rqContext.options.theme = config.theme;

		if (config.footer != null)
			rqContext.options.footer = config.footer;
	}

	public void setStream(OutputStream stream) {
		RequestContext rqContext = ((SessionImpl) session).getRequestContext();
		rqContext.attachStream(stream);

	}

	/**
	 * Returns null, not an empty array, when nothing was captured by the last execute.
	 */
	public ValueStore[] getResults() {
		if (results == null)
			return null;

		ValueStore[] tables = new ValueStore[results.size()];

		for (int i = 0; i < results.size(); i++) {
			tables[i] = (ValueStore) results.get(i);
		}

		return tables;
	}

	public void setTransactional(boolean arg) {
		transactional = arg;
	}

	/**
	 * Runs a script; errors are logged and passed to the handler instead of being thrown.
	 */
	public void execute(java.lang.String script) throws ConversionException {
		RequestContext rqContext = ((SessionImpl) session).getRequestContext();
		FeedResponseHandler ih = rqContext.getHandler();

		// Capturing has to be switched on before running so results produced during execution are
		// collected.
		if (transactional)
			ih.setCapturing(transactional);

		try {
			((SessionImpl) session).execute(script);

		} catch (java.lang.Throwable exc) {
			logError(script, null, exc);

			// In mode four the scope's current entry is cleared after a failure.
			if (mode == MODE_FOUR)
				rqContext.flags.statementStack.clear();

			// Non-conversion errors are wrapped with an empty code so the handler always receives
			// a ConversionException.
			ih.processError(rqContext, new ConversionException((exc instanceof ConversionException ? ((ConversionException) exc).getCode() : ""), exc.getMessage(), exc));
		} finally {
			// Runs on success and failure alike, so results and handler output always reflect the
			// last run.
			results = ih.getCapturedResults();
			ih.process(rqContext);
		}
	}

	public void execute(ScriptHandler _scriptHandler) throws ConversionException {

		RequestContext rqContext = ((SessionImpl) session).getRequestContext();
		FeedResponseHandler ih = rqContext.getHandler();

		if (transactional)
			ih.setCapturing(transactional);

		try {
			((SessionImpl) session).runHandler(_scriptHandler);
		} catch (ConversionException exc) {
			logError(_scriptHandler.getClass().toString(), null, exc);

			if (mode == MODE_FOUR)
				rqContext.flags.statementStack.clear();

			ih.processError(rqContext, exc);
		} finally {
			results = ih.getCapturedResults();
			ih.process(rqContext);
		}

	}

	public void run(java.lang.String script) throws ConversionException {
		compileTo(script, null, null);
	}

	public void runWith(java.lang.String script, java.lang.String params) throws ConversionException {
		compileTo(script, params, null);
	}

	/**
	 * Writes the compiled text only when an output stream is set; without one the compile step is
	 * skipped.
	 */
	public void compileTo(java.lang.String script, java.lang.String params, java.lang.String topLevelPath) throws ConversionException {
		RequestContext rqContext = ((SessionImpl) session).getRequestContext();

		if (rqContext.getOutputStream() != null) {
			try {
				rqContext.getOutputStream().write(ArrayUtil.encode(rqContext.compile(script, params, topLevelPath)));
			} catch (IOException e) {
				throw new ConversionException("rsb:compile", "Could not write the compile result to output stream. The write failed because of the following error. " + ExceptionClassifier.describe(e));
			}
		}
	}

	public void logError(java.lang.String module, java.lang.Exception exc) {
		if (context != null && context.getDispatcher() != null)
			context.getDispatcher().logException(module, exc);
	}

	public void logError(java.lang.String module, java.lang.String message, java.lang.Throwable exc) {
		if (context != null && context.getDispatcher() != null)
			context.getDispatcher().logThrowable(module, message, exc);
	}

	public void logWarning(java.lang.String module, java.lang.String message, java.lang.String detail) {
		if (context != null && context.getDispatcher() != null)
			context.getDispatcher().logMessage(module, message + " " + detail);
	}

	/**
	 * Releases the shared session, and unless flag 0 is set clears it so the next host creates a
	 * new one.
	 */
	public void shutdown() {
		context.release();

		if (!ConnectionSettings.isFlagSet(0)) {
			synchronized ("v2") {
				context = null;
			}
		}
	}

	
	public void logRequest() {
		HttpContext logger = CallContext.current();

		if (logger != null) {
			FeedItem item = new FeedItem();
			Request request = logger.getRequest();

			// Requests are only logged when a shared context exists and a password is set.
			if (context != null && context.getContext() != null && !StringUtil.isEmpty(ApiSession.password)) {
				java.lang.String remoteAddr = request.getRemoteAddress();

				try {

					java.lang.String headerName = ((LanguageService) ((SessionImpl) getSession()).getService("language.service")).getRows("_settings").get("HTTPForwardedHeader");

					if (!XmlEscaper.isEmpty(headerName)) {
						java.lang.String[] headerValues = request.getHeaders(headerName);

						if (headerValues != null && headerValues.length > 0) {
							// The last value of the configured forwarding header replaces the
							// socket address.
							remoteAddr = headerValues[headerValues.length - 1];
						}
					}
				} catch (java.lang.Throwable exc) {
					// A failure reading the setting is logged, and the socket address is kept.
					logError(request.getResourceName(), "", exc);
				}

				item.put("timestamp", ProviderLogger.currentTimestamp());
				item.put("method", request.getMethod());
				item.put("remoteip", remoteAddr);
				item.put("user", logger.getUserName());
				item.put("url", request.getUrl());

				java.lang.String script = request.getPathInfo();
				// Strips every leading slash: "/a/b" becomes "a/b", "//" becomes "".
				while (script.startsWith("/")) {
					if (script.length() > 1) {
						script = script.substring(1);
					} else
						script = "";
				}

				item.put("script", script);
				item.put("bytes", "" + request.getContentLength());

				context.getContext().write(ApiSession.password, item, null);
			}

		}
	}
	
	public static java.lang.String getVersion() {
		if (context != null) {
			return context.getConfigName();
		}
		
		return "";
	}
}
