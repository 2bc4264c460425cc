package DrabeTor;

/**
 * A constant value in a query, with its SQL type.
 */
public class Literal {
  private int dataType;
  private Object value;

  public Literal(int dataType, Object value) {
    this.dataType = dataType;
    this.value = value;
  }

  public int getDataType() {
    return dataType;
  }

  public Object getValue() {
    return value;
  }
}
