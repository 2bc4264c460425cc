package DrabeTor;

import java.security.PrivateKey;

/**
 * EdDSA private key held as its raw bytes; its encoding needs neither the public key nor the
 * curve name.
 */
class PrivateEdKeyImpl implements PrivateKey {
  private byte[] key;
  private CurveParams params;

  PrivateEdKeyImpl(byte[] key, byte[] publicKey, String curveName, CurveParams params) {
    this.key = key.clone();
    this.params = params;
  }

  public String getAlgorithm() {
    return "EdDSA";
  }

  public String getFormat() {
    return "PKCS#8";
  }

  public byte[] getEncoded() {
    return params.encodePrivate(key);
  }

  public int getKeySize() {
    return params.keyLength * 8;
  }
}
