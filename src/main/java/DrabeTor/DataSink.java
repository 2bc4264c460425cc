/*
 * Declares the callbacks of a sink that can be attached to the HTTP component; DataConnection
 * passes null to setDataSink in both reset and disconnect, clearing whatever sink was attached.
 * The interface fixes only the argument types, not the size of the boolean or byte arrays passed
 * in.
 */
package DrabeTor;

/**
 * Callback interface that can be attached to the HTTP component.
 *
 */
public interface DataSink
{
    public void setIntText(int i, String s);

    public void addStringIntText(String s, int i, String s1);

    public void putIntText(int i, String s);

    public void setInt(int i);

    public void addIntText(int i, String s);

    public void addStringPair(String s1, String s2);

    public void addIntStringPair(int i, String s1, String s2);

    public void addStringFlags(String s, boolean abool[]);

    public void addFieldSpec(String s, String s1, String s2, String s3, String s4, boolean flag);

    public void addBytesSpec(byte abyte0[], String s, String s1, String s2, boolean abool[]);

    public void addString(String s);

    public void addInt(int i);

    public void setStringIntText(String s, int i, String s2);

    public void addLongBlock(int i, long l, int j, byte abyte0[]);

} // eof
