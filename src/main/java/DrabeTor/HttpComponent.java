package DrabeTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The HTTP component a DataConnection wraps: its target (URL, host, scheme), its options set through
 * config, the response headers of the last exchange, and the listener and data sink it reports to.
 */
public class HttpComponent extends ConfigurableProvider {
	private final Hashtable<String, String> options = new Hashtable<String, String>();
	private final List<String[]> headers = new ArrayList<String[]>();
	private String url;
	private String host;
	private String scheme;
	private ConnectionListener listener;
	private DataSink dataSink;
	private boolean active;
	private long transferredData;

	/** A null lock makes the component its own lock. */
	public HttpComponent(Object lock) {
		super(lock != null ? lock : new Object());
	}

	/**
	 * "Name=Value" sets an option, "Name" returns it; ResetTransferredData zeroes the byte count.
	 * Names the component does not know go to the provider's properties.
	 */
	public String config(String property) {
		ConfigProperty cp = new ConfigProperty(property);
		if (cp.isName("ResetTransferredData")) {
			transferredData = 0;
			return "";
		}
		if (cp.isName("KeepAlive") || cp.isName("PreserveConnection") || cp.isName("PostDataAfterNegotiate")) {
			if (cp.isQuery()) {
				String v = options.get(cp.getName().toLowerCase());
				return v == null ? "false" : v;
			}
			options.put(cp.getName().toLowerCase(), "" + cp.getBooleanValue());
			return "";
		}
		return applyProperty(property);
	}

	/** Open while it is active and has not been closed. */
	public boolean isOpen() {
		return active && !closed;
	}

	/** Available once it has somewhere to connect to. */
	public boolean isAvailable() {
		return url != null || host != null;
	}

	/** The first segment of the URL's path, as a database name, or "" when there is none. */
	public String getDatabase() {
		if (url == null)
			return "";
		try {
			String path = new java.net.URI(url).getPath();
			if (path == null)
				return "";
			path = path.startsWith("/") ? path.substring(1) : path;
			int slash = path.indexOf('/');
			return slash < 0 ? path : path.substring(0, slash);
		} catch (java.net.URISyntaxException e) {
			return "";
		}
	}

	/** Forgets the last exchange's response headers. */
	public void reset() {
		headers.clear();
	}

	/** Clears the options and the connection state. */
	public void clearState() {
		options.clear();
		active = false;
	}

	public void setActive(boolean active) {
		boolean was = this.active;
		this.active = active;
		if (listener != null && was != active)
			listener.onConnectionStatus(active ? "Connected" : "Disconnected", 0, "OK");
	}

	public void setClosed(boolean closing) {
		if (closing)
			setActive(false);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	public void setDataSink(DataSink dataSink) {
		this.dataSink = dataSink;
	}

	public int getHeaderCount() {
		return headers.size();
	}

	public String getHeaderName(int i) {
		return headers.get(i)[0];
	}

	public String getHeaderValue(int i) {
		return headers.get(i)[1];
	}
}
