package DrabeTor;

/**
 * A client's connection to the driver's server side: where it points and whether it is open.
 */
public interface Connection2 {
	String getHost();

	int getPort();

	String getDatabase();

	boolean isConnected();

	void disconnect();
}
