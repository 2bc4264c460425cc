package DrabeTor;

/**
 * Names of the digest algorithms by object identifier; an unknown identifier is returned as is.
 */
class OidNames {
  private static final String[][] NAMES = {
    { "1.2.840.113549.2.5", "MD5" },
    { "1.3.14.3.2.26", "SHA-1" },
    { "2.16.840.1.101.3.4.2.4", "SHA-224" },
    { "2.16.840.1.101.3.4.2.1", "SHA-256" },
    { "2.16.840.1.101.3.4.2.2", "SHA-384" },
    { "2.16.840.1.101.3.4.2.3", "SHA-512" }
  };

  static String getAlgorithmName(String oid) {
    for (int i = 0; i < NAMES.length; i++)
      if (NAMES[i][0].equals(oid))
        return NAMES[i][1];
    return oid;
  }
}
