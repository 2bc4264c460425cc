/*
 * Receives values either as a string at an index or as a long with an int offset.
 */
package DrabeTor;

public interface ValueSink
{
  void setValue(int index, String value);
  void setValue(long array, int offset);
}
