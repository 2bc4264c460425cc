package DrabeTor;

import java.math.BigInteger;

class PasswordKeyDecoder extends KeyDecoderBase
{
	public PasswordKeyDecoder( KeyReader key, String passKey )
	{
		try
		{
			modulus = new BigInteger( 1, key.readBytes() );
			exponent = new BigInteger( 1, key.readBytes() );
		}
		catch( Exception e )
		{
			throw new ExceptionFormatter( 280, "Error decoding key: password was incorrect." );
		}
		
		applyPassword( passKey );
	}
}
