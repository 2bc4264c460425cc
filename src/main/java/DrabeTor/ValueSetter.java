/*
 * Adds indexed string-value writers, one of them also taking a name, to ValueSource.
 */
package DrabeTor;

public interface ValueSetter extends ValueSource {
  void setNamedValue(String name, int index, String value);
  
  void setValue(int index, String value);
  
  void setValueAt(int index, String value);
}
