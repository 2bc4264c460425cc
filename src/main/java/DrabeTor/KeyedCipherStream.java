package DrabeTor;

/**
    KeyedCipherStream transforms data blocks with a keyed cipher engine.
*/

class KeyedCipherStream extends BlockCipherBase
{
    /**
        KeyedCipherStream constructor.

        @param key A byte array containing the key.
        @param iv A byte array containing the initialization vector (IV).
        @param nBlockLengthIP Passed on to the buffered stream.
        @param nBlockLengthOP Passed on to the buffered stream.
        @param initialIndexValue The initial index value of the engine.
    */

	KeyedCipherStream (byte[] key, byte[] iv,
        int nBlockLengthIP, int nBlockLengthOP,
        long initialIndexValue)
	{
		// Both block lengths are fixed at 64 here; only the IP and OP lengths come from the
		// caller.
		super (iv, 64, 64, nBlockLengthIP, nBlockLengthOP, 64);

		// The engine field initializer has run before this body, so the engine exists when it is
		// keyed.
		engine.init (key, iv, initialIndexValue);
		streamMode = true;
		canEncrypt = true;
		canDecrypt = true;
    }

	/// Transforms the current block.
	@Override
	protected void processBlock () throws Exception
	{
		// The block is transformed in place, and the same call serves encryption and decryption.
		engine.transform (block);
    }
	// cipher engine
	private ChaChaKeyStream engine = new ChaChaKeyStream ();
}
