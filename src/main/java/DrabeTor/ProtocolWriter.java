/*
 * Write-side interface for a serialized protocol stream, with one method per field shape: plain,
 * tagged, numbered and indexed strings; ints, lengths and names; long fields; and a key blob with
 * flags. What each parameter means beyond its type is left to implementations.
 */
package DrabeTor;

public interface ProtocolWriter
{

    void
      writeIndexedString(
        String value1,
        int value2,
        String value3);

    void
      writeInt(
        int value);

    void
      writeTaggedString(
        int tag,
        String value);

    void
      writeString(
        String value);

    void
      writeNumberedString(
        int value1,
        String value2);

    void
      writeKeyBlob(
        byte[] value1,
        String value2,
        String value3,
        String value4,
        boolean[] value5);

    void
      writeName(
        String value);

    void
      writeLength(
        int value);

    void
      writeLongField(
        int value1,
        long value2,
        int value3);

}
