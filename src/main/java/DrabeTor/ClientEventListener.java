/*
 * Declares the callbacks a client reports events through: messages, files, errors, codes, data
 * chunks, close codes and warnings. It also inherits the members of ValueSource.
 */
package DrabeTor;

public interface ClientEventListener extends ValueSource {
	void onMessage(String requestPath, int actualSize, String raw);

	void onFile(String requestPath, String trimmed, boolean isAbsoluteUrl, long size, String base64EncodedBytes);

	void onError(int qualityIndex, String text);

	void onCode(int code2);

	void onData(int buffer, long needed, int count, byte[] bytesRead);

	void onClose(int closeCode);

	void onWarning(int messageId, String description);
}
