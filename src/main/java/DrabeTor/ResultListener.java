package DrabeTor;

/**
 * Callback set that receives messages, events, data, errors and records from a running request.
 */
public interface ResultListener extends ValueSource {

	public void onMessage(int paramInt, java.lang.String paramString);

	public void onEvent(java.lang.String paramString1, int paramInt, java.lang.String paramString2);

	/**
	 * The boolean tells whether this chunk of data is the last one.
	 */
	public void onData(int paramInt, byte[] paramArrayOfByte, boolean paramBoolean);

	public void onWarning(int paramInt, java.lang.String paramString);

	public void onError(int paramInt, java.lang.String paramString);

	public void onValue(java.lang.String paramString1, java.lang.String paramString2);

	public void onComplete();

	public void onFlags(java.lang.String paramString, boolean[] paramArrayOfBoolean);

	public void onRecord(java.lang.String paramString1, java.lang.String paramString2, java.lang.String paramString3, java.lang.String paramString4, java.lang.String paramString5, boolean paramBoolean);

}
