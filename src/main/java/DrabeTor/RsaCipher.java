package DrabeTor;

import java.math.BigInteger;

/**
 * Raw RSA on whole numbers: encrypt raises to the public exponent, decrypt to the private one.
 */
class RsaCipher {
  private BigInteger modulus;
  private BigInteger publicExponent;
  private BigInteger privateExponent;

  public void init(RsaKey key) throws CryptoException {
    if (key.modulus == null || key.publicExponent == null)
      throw new CryptoException("The RSA key has no modulus or public exponent.");
    modulus = new BigInteger(1, key.modulus);
    publicExponent = new BigInteger(1, key.publicExponent);
    privateExponent = key.privateExponent == null ? null : new BigInteger(1, key.privateExponent);
  }

  public byte[] encrypt(byte[] data) throws CryptoException {
    return apply(data, publicExponent);
  }

  public byte[] decrypt(byte[] data) throws CryptoException {
    if (privateExponent == null)
      throw new CryptoException("The RSA key has no private exponent.");
    return apply(data, privateExponent);
  }

  private byte[] apply(byte[] data, BigInteger exponent) throws CryptoException {
    BigInteger m = new BigInteger(1, data);
    if (m.compareTo(modulus) >= 0)
      throw new CryptoException("The data is too long for the RSA key.");
    return PgpUtils.toMpiBytes(m.modPow(exponent, modulus));
  }
}
