/*
 * Callback that receives entries either as a type and a tag or as a full field description.
 */
package DrabeTor;

public interface ResultSink {

  void onEntry(int type, String tag);

  void onEntry(int code, String label, int field, String dataType, String category, String element,
      String extra, boolean modifiable, byte[] rawValue, String textValue, int field2);
}
