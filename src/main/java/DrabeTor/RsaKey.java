package DrabeTor;

/**
 * RSA key values as unsigned big-endian bytes.
 */
class RsaKey {
  byte[] modulus;
  byte[] publicExponent;
  byte[] privateExponent;
  byte[] primeP;
  byte[] primeQ;
}
