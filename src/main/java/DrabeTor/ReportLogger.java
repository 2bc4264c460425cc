/*
 * Receives a report as separate calls: a title, rows, flags, status and messages, counts, details,
 * pairs, records, numbered entries, text and binary blocks, and an end call with a total. It also
 * inherits the members of ValueSource; the interface itself fixes no call order.
 */
package DrabeTor;

public interface ReportLogger extends ValueSource {
	void reportTitle(String title);

	void reportRow(String path, String requestPath, String raw, String count);

	void reportFlag(String row, String path, boolean isAbsoluteUrl);

	void reportStatus(int statusCode, String text);

	void reportMessage(int code, String details);

	void reportCount(int errorNumber);

	void reportDetail(int explanation, String solution);

	void reportPair(String code, String explanation);

	void reportRecord(String value, String description, String separator, String markdown, String source, boolean isOptional);

	void reportEnd(int totalChecks);

	void reportNumbered(String url, int title, String source);

	void reportText(int attrCount, String text, String element);

	void reportBlock(int count, long size, int total, byte[] buckets);
}
