package DrabeTor;

/**
 * Callback set that receives messages, events, data, errors and records from a running request.
 */
public interface ResultListener extends ValueSource {

	public void onMessage(int paramInt, java.lang.String message);

	public void onEvent(java.lang.String paramString1, int paramInt, java.lang.String paramString2);

	/**
	 * The boolean tells whether this chunk of data is the last one.
	 */
	public void onData(int paramInt, byte[] data, boolean last);

	public void onWarning(int code, java.lang.String message);

	public void onError(int code, java.lang.String message);

	public void onValue(java.lang.String name, java.lang.String value);

	public void onComplete();

	public void onFlags(java.lang.String paramString, boolean[] flags);

	public void onRecord(java.lang.String paramString1, java.lang.String paramString2, java.lang.String paramString3, java.lang.String paramString4, java.lang.String paramString5, boolean paramBoolean);

}
