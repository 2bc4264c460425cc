package DrabeTor;

/**
 * Receives the events of a WhoisClient.
 */
public interface WhoisEventListener {
  void fireError(int errorCode, String description);
  void fireRecord(String transId, int status, String message);
  void fireWarning(int warningCode, String description);
  void fireInfo(int infoCode, String description);
}
