package DrabeTor;

/**
 * Declares the write operations of an output sink built on ValueSource: keyed and named int and
 * string entries, string and boolean arrays, open, close and empty tags, attributes, and a binary
 * packet carrying a number, length, key id and bytes.
 */
public interface ScriptWriter extends ValueSource {
   void writeIntValue(int key, String value);

   void writeNamedInt(String key, int value, String name);

   void writeIntKey(int value, String key);

   void writeNamedString(String key, String value);

   void writeBooleanArray(String key, boolean[] value);

   void writeFullEntry(String key, String value1, String value2, String attr1, String attr2, boolean flag);

   void writeNamedIntKey(String key, int value, String name);

   void writeIntPair(int key, String name, String value);

   void writeString(String value);

   void writeStringKey(String o);

   void writeFlaggedEntry(String node, String key, String value, boolean flag);

   void writeStringValue(String node);

   void writeInt(int value);

   void writeIntName(int value, String name);

   void writeStringArray(String key, String[] data);

   /**
    * Open and close tags are separate calls; the interface itself does not enforce their pairing
    * or nesting.
    */
   void writeOpenTag(String tagName);

   void writeCloseTag(String name);

   void writeEmpty(java.lang.String elementName );

   void writeNamedPair(String key, String value);

   void writeNamedFlagged(String key, java.lang.String value, String desc, boolean permission);

   void writeAttribute(String key, String value);

   void writeIntTag(int key);

   void writeBinaryPacket(int number, long length, int keyId, byte[] bytes);
}
