package DrabeTor;

import java.security.MessageDigest;

/**
 * OpenPGP string-to-key (RFC 4880 3.7): type 0 simple, 1 salted, 3 iterated and salted, with the
 * hash algorithm, the 8-octet salt and the coded count. A new specifier is iterated SHA-1 with
 * a random salt.
 */
class S2kSpecifier {
  int type = 3;
  int hashAlgorithm = 2;
  byte[] salt = SecureRandomUtil.randomBytes(8);
  int count = 96;

  /** Fills key with keyBits of key material derived from the password. */
  public void deriveKey(Tally key, String password, int keyBits) throws CryptoException {
    byte[] pw = password.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    byte[] seed = new byte[(type == 0 ? 0 : 8) + pw.length];
    if (type != 0)
      System.arraycopy(salt, 0, seed, 0, 8);
    System.arraycopy(pw, 0, seed, seed.length - pw.length, pw.length);
    long total = (type == 3) ? Math.max((16L + (count & 15)) << ((count >> 4) + 6), seed.length) : seed.length;
    key.clear();
    for (int preload = 0; key.getLength() < keyBits / 8; preload++) {
      MessageDigest digest = PgpUtils.createDigest(hashAlgorithm);
      digest.update(new byte[preload]);
      for (long done = 0; done < total; done += seed.length)
        digest.update(seed, 0, (int) Math.min(seed.length, total - done));
      byte[] hash = digest.digest();
      key.append(hash, Math.min(hash.length, keyBits / 8 - key.getLength()));
    }
  }

  @Override
  public String toString() {
    String hash = PgpUtils.hashAlgorithmName(hashAlgorithm);
    switch (type) {
      case 0:
        return "Simple, " + hash;
      case 1:
        return "Salted, " + hash;
      default:
        return "Iterated and salted, " + hash + ", count " + ((16L + (count & 15)) << ((count >> 4) + 6));
    }
  }
}
