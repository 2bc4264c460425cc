package DrabeTor;

/**
 * One warning to be chained onto a statement's or connection's SQLWarning list.
 */
public class WarningInfo {
  private final String reason;
  private final String sqlState;
  private final int vendorCode;
  private final Throwable cause;

  public WarningInfo(String reason, String sqlState, int vendorCode, Throwable cause) {
    this.reason = reason;
    this.sqlState = sqlState;
    this.vendorCode = vendorCode;
    this.cause = cause;
  }

  public String getReason() {
    return reason;
  }

  public String getSqlState() {
    return sqlState;
  }

  public int getVendorCode() {
    return vendorCode;
  }

  public Throwable getCause() {
    return cause;
  }
}
