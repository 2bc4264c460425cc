package DrabeTor;

import java.security.PublicKey;

/**
 * EdDSA public key held as its raw bytes.
 */
class PublicEdKeyImpl implements PublicKey {
  private byte[] key;
  private CurveParams params;

  PublicEdKeyImpl(byte[] key, CurveParams params) {
    this.key = key.clone();
    this.params = params;
  }

  public String getAlgorithm() {
    return "EdDSA";
  }

  public String getFormat() {
    return "X.509";
  }

  public byte[] getEncoded() {
    return params.encodePublic(key);
  }

  public int getKeySize() {
    return params.keyLength * 8;
  }
}
