/*
 * Reads the modulus and the public exponent as unsigned big integers from two successive DER
 * values, then builds the keys from the pass key; any read failure is reported as an incorrect
 * password.
 */
package DrabeTor;

import java.math.BigInteger;

class PasswordKeyDecoder extends RsaKeyData
{
	public PasswordKeyDecoder( DerReader key, String passKey )
	{
		try
		{
			modulus = new BigInteger( 1, key.readValue() );
			publicExponent = new BigInteger( 1, key.readValue() );
		}
		catch( Exception e )
		{
			throw new WrappedException( 280, "Error decoding key: password was incorrect." );
		}
		
		buildKeys( passKey );
	}
}
