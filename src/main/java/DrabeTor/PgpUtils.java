package DrabeTor;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * OpenPGP helpers: algorithm names and numbers (RFC 4880 9), digests, the symmetric ciphers of
 * secret keys, checksums and text output.
 */
class PgpUtils {
  static String publicKeyAlgorithmName(int algorithm) {
    switch (algorithm) {
      case 1: return "RSA";
      case 2: return "RSA Encrypt-Only";
      case 3: return "RSA Sign-Only";
      case 16: return "ElGamal";
      case 17: return "DSA";
      default: return "Unknown (" + algorithm + ")";
    }
  }

  static String symmetricAlgorithmName(int algorithm) {
    switch (algorithm) {
      case 0: return "Plaintext";
      case 1: return "IDEA";
      case 2: return "TripleDES";
      case 3: return "CAST5";
      case 4: return "Blowfish";
      case 7: return "AES-128";
      case 8: return "AES-192";
      case 9: return "AES-256";
      case 10: return "Twofish";
      default: return "Unknown (" + algorithm + ")";
    }
  }

  static String hashAlgorithmName(int algorithm) {
    switch (algorithm) {
      case 1: return "MD5";
      case 2: return "SHA-1";
      case 8: return "SHA-256";
      case 9: return "SHA-384";
      case 10: return "SHA-512";
      case 11: return "SHA-224";
      default: return "Unknown (" + algorithm + ")";
    }
  }

  static String errorMessage(int code) {
    switch (code) {
      case 113: return "The secret key packet holds no secret key data.";
      case 122: return "Could not decrypt the secret key; the password may be wrong.";
      case 123: return "Could not encrypt the secret key.";
      default: return "OpenPGP error " + code + ".";
    }
  }

  static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /** The magnitude without a sign octet. */
  static byte[] toMpiBytes(BigInteger value) {
    byte[] b = value.toByteArray();
    return (b.length > 1 && b[0] == 0) ? ByteCodec.dropLeadingByte(b) : b;
  }

  static MessageDigest createDigest(int algorithm) throws CryptoException {
    String name = hashAlgorithmName(algorithm);
    if (name.startsWith("Unknown"))
      throw new CryptoException("Unsupported hash algorithm " + algorithm + ".");
    return DigestFactory.create(name);
  }

  static void updateDigest(MessageDigest digest, byte[] data, int length) {
    digest.update(data, 0, length);
  }

  /** Appends the digest to out. */
  static void finishDigest(MessageDigest digest, Tally out) {
    byte[] hash = digest.digest();
    out.append(hash, hash.length);
  }

  /** Appends the sum of the octets modulo 65536, in two octets. */
  static void appendChecksum(byte[] data, int length, Tally out) {
    int sum = 0;
    for (int i = 0; i < length; i++)
      sum += data[i] & 0xff;
    out.write((sum >>> 8) & 0xff);
    out.write(sum & 0xff);
  }

  static BaseBlockCipher createCipher(int algorithm) throws CryptoException {
    switch (algorithm) {
      case 1: return new IdeaCipher();
      case 2: return new JceBlockCipher("DESede", 192, 192, 64);
      case 4: return new JceBlockCipher("Blowfish", 128, 128, 64);
      case 7:
      case 8:
      case 9: return new AesCipher();
      default: throw new CryptoException("Unsupported symmetric algorithm " + symmetricAlgorithmName(algorithm) + ".");
    }
  }

  /** Key size of the symmetric algorithm in bits. */
  static int keySize(int algorithm) {
    switch (algorithm) {
      case 2:
      case 8: return 192;
      case 9: return 256;
      default: return 128;
    }
  }

  /** Block size in bits. */
  static int blockSize(BaseBlockCipher cipher) {
    return cipher.blockSize;
  }

  static void setCipherMode(BaseBlockCipher cipher, int mode) {
    cipher.mode = mode;
  }

  static void setCipherOption(BaseBlockCipher cipher, int padding) {
    cipher.padding = padding;
  }

  static void setCipherKey(BaseBlockCipher cipher, byte[] key, int length) throws CryptoException {
    cipher.setKey(ByteCodec.copyRange(key, 0, length));
  }

  static void setCipherIv(BaseBlockCipher cipher, byte[] iv, int length) throws CryptoException {
    cipher.setIv(ByteCodec.copyRange(iv, 0, length));
  }

  static void appendRandomBytes(Tally out, int count) {
    byte[] b = SecureRandomUtil.randomBytes(count);
    out.append(b, b.length);
  }

  static void appendString(Tally out, String s) {
    out.append(s);
  }

  static void appendHex(byte[] data, int length, Tally out) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++)
      sb.append(String.format("%02X", data[i] & 0xff));
    out.append(sb.toString());
  }
}
