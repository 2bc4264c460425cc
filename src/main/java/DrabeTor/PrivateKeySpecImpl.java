package DrabeTor;

import java.security.spec.PKCS8EncodedKeySpec;

/**
 * EdDSA private key spec from the raw key.
 */
class PrivateKeySpecImpl extends PKCS8EncodedKeySpec {
  PrivateKeySpecImpl(byte[] privateKey, CurveParams params) {
    super(params.encodePrivate(privateKey));
  }
}
