package DrabeTor;

/**
 * One ? mark of a prepared statement, with its SQL type.
 */
public class ParameterInfo {
  private final int type;

  public ParameterInfo(int type) {
    this.type = type;
  }

  public int getType() {
    return type;
  }
}
