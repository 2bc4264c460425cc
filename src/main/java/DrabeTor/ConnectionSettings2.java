/*
 * Holds a boolean flag and a timeout that starts at 150000 and can only be set lower.
 * DEFAULT_INSTANCE is one shared instance of DefaultConnectionSettings2.
 */
package DrabeTor;

public class ConnectionSettings2 {
	public class ConnectionType {
		public static final String OTHER = "Other";
		public static final String CONNECTION_STRING = "ConnectionString";
		public static final String FIXED = "Fixed";
	}

	public static final ConnectionSettings2 DEFAULT_INSTANCE = new DefaultConnectionSettings2();
	private static final int DEFAULT_TIMEOUT = 150000;

	private boolean flag = false;
	private int timeout = DEFAULT_TIMEOUT;

	protected void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Goes through the protected setFlag, so a subclass override of setFlag also applies here.
	 */
	public void updateFlag(boolean flag) {
		setFlag(flag);
	}

	public boolean isFlag() {
		return flag;
	}

	public void setTimeout(int timeout) {
		// Values of zero or below, and values of 150000 or more, are ignored silently. For
		// example, setTimeout(200000) keeps the current value.
		if (timeout > 0 && timeout < DEFAULT_TIMEOUT) {
			this.timeout = timeout;
		}
	}

	public int getTimeout() {
		return timeout;
	}
}
