package DrabeTor;

/// <summary>
/// ByteStore is a byte buffer backed by a ByteArrayBuffer.
/// </summary>

class ByteStore extends AbstractBuffer
{
	ByteStore()
	{
	}

	ByteStore(byte[] data, int start, int length)
	{
		this();

		// The range data[start, start+length) becomes the backing store.
		setBuffer(data, start, length);
	}

	ByteStore(byte[] data)
	{
		this(data, 0, data.length);
	}

	ByteStore(int bufsize)
	{
		this(new byte[bufsize]);
	}

	@Override
	protected Buffer createBuffer()
	{
		 return new ByteArrayBuffer();
	}
}
