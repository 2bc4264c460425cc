package DrabeTor;

import java.security.spec.X509EncodedKeySpec;

/**
 * EdDSA public key spec from the raw key.
 */
class PublicKeySpecImpl extends X509EncodedKeySpec {
  PublicKeySpecImpl(byte[] publicKey, CurveParams params) {
    super(params.encodePublic(publicKey));
  }
}
