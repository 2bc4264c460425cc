package DrabeTor;

/**
    BlockDecoder transforms data blocks with key schedules built from the given key.
*/

class BlockDecoder extends BlockCipherBase
{
    /**
        BlockDecoder constructor.

        @param key A byte array containing the key.
        @param iv A byte array containing the initialization vector (IV).
        @param nBlockLengthIP Passed on to the base class.
        @param nBlockLengthOP Passed on to the base class.
        @param nBlockSize The block size.
        @param nOptionalFlags Passed on to the base class.
    */
	BlockDecoder (byte[] key, byte[] iv,
		int nBlockLengthIP, int nBlockLengthOP, int nBlockSize, int nOptionalFlags)
	{
		super (iv, nBlockSize, nBlockSize, nBlockLengthIP, nBlockLengthOP,
            nOptionalFlags);

		blockSize = nBlockSize;

		// Modes 3 and 4 use the forward schedule and encryptBlock; every other mode uses the
		// inverse one.
		if (mode != 4 && mode != 3)
		{
			// Only one output of buildSchedules is kept in codes; the other array is discarded.
			codeCount = BlockTables.buildSchedules (key, nBlockSize, new int[120], codes);
		}
		else
		{
			codeCount = BlockTables.buildSchedules (key, nBlockSize, codes, new int[120]);
		}

		canEncrypt = canDecrypt = true;
	}

	/**
        Transforms a data block using the scheme selected by the mode.
	 *
        @throws Exception The block could not be transformed.
    */

	@Override
	protected void processBlock () throws Exception
	{
		if (mode != 4 && mode != 3)
		{
			BlockTables.decryptBlock (block, codes, codeCount, blockSize);
		}
		else
		{
			BlockTables.encryptBlock (block, codes, codeCount, blockSize);
		}
    }

	// key schedule
	private int[] codes = new int[120];

	// block size
	private int blockSize = BlockTables.DEFAULT_BLOCK_SIZE;

	// number of codes to use
	private int codeCount = 10;
}
