/*
 * Declares fourteen callbacks a protocol implementation receives: codes with or without text, raw
 * bytes and payloads, indexes and counts, names, records, flags, and completion and end notices.
 * Every implementer must supply all of them.
 */
package DrabeTor;

public interface ProtocolCallback {
	void onCode(int code);

	void onCodeText(int code, String message);

	void onNamedCode(String path, int code, String message);

	void onBytes(byte[] content);

	void onTextAt(int errorCode, String context);

	void onIndex(int index);

	void onCount(int count);

	void onCountText(int count, String format);

	void onComplete();

	void onRecord(byte[] sourceData, String gpuPath, String sourcePath, String input, boolean[] indexItem);

	void onName(String value);

	void onPayload(byte[] fieldValues);

	void onFlag(int offset);

	void onEnd(int totalCount);
}
