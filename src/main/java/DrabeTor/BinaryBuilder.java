/*
 * Accumulates bytes in a growable buffer and offers append, replace, trim, pad, text conversion
 * and in-place encoding on them. Strings cross the byte boundary through ByteCodec in both
 * directions. Every mutating method returns 0, and null input is mostly treated as empty or as a
 * request to clear.
 */
package DrabeTor;

public class BinaryBuilder
{
	private ByteArrayBuffer buffer = new ByteArrayBuffer();
	
	public int appendBytes(byte [] value)
	{
		if (value != null)
			buffer.append(value);
		return 0;
	}
	
	/**
	 * A length of zero or less appends nothing.
	 */
	public int appendBytesLimit(byte [] value, int length)
	{
		if (length > 0)
			buffer.appendRange(value, 0, length);
		return 0;
	}
	
	public int appendString(String value)
	{
		if (value == null)
			value = "";
		
		buffer.append(ByteCodec.toBytes(value));
		return 0;
	}
	
	public int setBytes(byte [] value)
	{
		if (value == null)
			return clear();
		
		buffer.set(value);
		return 0;
	}
	
	/**
	 * A negative length leaves the buffer unchanged; null clears it.
	 */
	public int setBytesLength(byte [] value, int length)
	{
		if (value == null)
			return clear();
		
		if (length >= 0)
			buffer.setFirst(value, length);
		return 0;
	}
	
	public int appendChar(char c)
	{
		// The cast keeps only the low 8 bits of the char.
		buffer.appendByte((byte)c);
		return 0;
	}

	public int keepRange(int iStart, int iEnd)
	{
		buffer.set(buffer.copyRange(iStart, iEnd));
		return 0;
	}
	
	public int keepFirst(int iLength)
	{
		buffer.set(buffer.copyFirst(iLength));
		return 0;
	}
	
	public boolean equalsString(String sValue)
	{
		if (sValue == null)
			sValue = "";
		return this.asString().equals(sValue);
	}
	
	public String asString()
	{
		return ByteCodec.toText(buffer.toByteArray());
	}
	
	public byte [] toBytes()
	{
		return buffer.toByteArray();
	}	

	public int clear()
	{
		buffer.clear();
		return 0;
	}
	
	public int length()
	{
		return buffer.length();
	}
	
	/**
	 * Returns the first iStart bytes, or null when iStart is negative or not below the current
	 * length.
	 */
	public byte [] subBytes(int iStart)
	{
		if (iStart >= 0 && iStart < length())
			return buffer.copyFirst(iStart);
		else
			return null;
	}

	public int setLength(int iLength)
	{
		if (buffer.length() == iLength)
			return 0;
		
		else if (buffer.length() > iLength)
			return keepRange(0, iLength);
		
		else
		{
			// Pads with spaces, e.g. length 3 set to 5 appends two ' ' bytes.
			for (int i = buffer.length(); i < iLength; i++)
				appendChar(' ');
			
			return 0;
		}
	}
	
	public int truncate(int iNewSize)
	{
		// Clamps the size, so truncate(10) on 4 bytes keeps all 4.
		if (iNewSize > buffer.length())
			iNewSize = buffer.length();
			
		buffer.set(buffer.copyFirst(iNewSize));
		return 0;
	}
	
	public int encode()throws WrappedException
	{
		byte [] original = buffer.toByteArray();
		byte [] encoded = ByteCodec.encode(original);
		buffer.set(encoded);
		return 0;
	}

	@Override
	public boolean equals(Object obj) 
	{
		// A String argument is compared against the decoded text of the bytes.
		if (obj instanceof String)
			return equalsString((String) obj);
		return super.equals(obj);
	}
}
