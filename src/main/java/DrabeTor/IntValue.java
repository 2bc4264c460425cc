/*
 * Wraps one int and adds a helper that parses decimal text, throwing NumberFormatException on
 * invalid input.
 */
package DrabeTor;

public class IntValue {
  int value;
  
  public IntValue(int valueIn) {
    this.value = valueIn;
  }
  
  public int getValue() {
    return this.value;
  }
  
  public static int parseValue(String value) throws NumberFormatException {
    return Integer.parseInt(value);
  }
}
