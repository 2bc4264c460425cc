/*
 * Decodes a DER-encoded key blob and passes its key data and the password to loadKey. After the
 * header and one skipped element, the next element is read. If its tag has the constructed bit, a
 * nested reader picks the key in one of two ways: from embedded key bytes, named by the encoded
 * hash of the key, or by looking up a stored name.
 */
package DrabeTor;

class EncryptedKeyLoader extends KeyLoaderBase
{
    public EncryptedKeyLoader(byte[] data, String password)
    {
        DerReader reader = new DerReader(data);
        try
        {
            reader.readHeader();
            reader.skip();
        }
        catch (Exception ex)
        {
            throw new WrappedException(280, "Error decoding key: password was incorrect.");
        }
        byte[] encrypted = reader.readBytes();
        // 0x10 is the constructed-sequence tag bit.
        if ((reader.getTag() & 0x10) == 16)
        {
            DerReader sequence = new DerReader(encrypted);
            String name = sequence.readString();
            if ((sequence.peekTagVal() & 0x10) == 16)
            {
                byte[] rsaKey = sequence.readBytes();
                key = readKey(rsaKey);
                name = Encoding.encode(ByteUtil.hash(key));
            }
            else
            {
                name = sequence.readString();
                key = readKeyNamed(name);
            }
            // This reads from the outer reader, not the nested one, so it must come after the
            // earlier readBytes call to get the element that follows the encrypted block.
            byte[] keyData = reader.readBytes();
            loadKey(keyData, password, name);
        }
    }
}
