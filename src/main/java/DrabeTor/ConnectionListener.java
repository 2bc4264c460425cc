package DrabeTor;

/**
 * Told by the HTTP component when its connection opens or closes.
 */
public interface ConnectionListener {
	void onConnectionStatus(String event, int code, String description);
}
