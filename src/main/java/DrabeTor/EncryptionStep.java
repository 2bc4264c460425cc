/*
 * Encrypts the data of the wrapped translate step with the provider's key and IV, and writes the
 * ciphertext to that step's output. process handles the whole buffer in one pass.
 */
package DrabeTor;

final class EncryptionStep extends ProcessingStep
{
	private EncryptionProvider provider = null;
	
	private CryptoContext      output   = null;

	/////////////////////////////////////////////////////////////////////////
	
	public EncryptionStep(EncryptionProvider provider, TranslateStep xlateStep)
	{
		super(xlateStep);
		
		this.provider = provider;
		
		output = new CryptoContext();
	}
	
	/////////////////////////////////////////////////////////////////////////
	//
	// Encrypts the step's data and writes the result to the step's output.
	//
	@Override
	public void process() throws  RuntimeException
	{
		byte[] encrypted = null;
		byte[] iv        = new byte[0]; 
		
		try
		{
			encrypted = Encryptor.encrypt(output, step.getData(), provider.getKey(), provider.getIv(), false);
		}
		catch (Exception e)
		{
			// Failures from the encryptor become an unchecked exception that carries a classified
			// message and the original cause.
			throw new RuntimeException(ExceptionClassifier.describe(e), e);
		}
		
		step.getOutput().write(encrypted, 0, encrypted.length);
	}

	/////////////////////////////////////////////////////////////////////////
	
	@Override
	public long getSize()
	{
		// Reports -1 instead of a byte count.
		return -1;
	}

}
