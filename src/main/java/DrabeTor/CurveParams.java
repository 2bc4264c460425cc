package DrabeTor;


/**
 * Edwards curve by id: 3 Ed25519, 4 Ed448; builds the standard encodings of raw keys.
 */
class CurveParams {
  String oid;
  int keyLength;

  CurveParams(int curveId) {
    if (curveId != 3 && curveId != 4)
      throw new WrappedException(280, "Unknown EdDSA curve " + curveId + ".");
    oid = EdDsaKey.getOid(curveId);
    keyLength = (curveId == 3) ? 32 : 57;
  }

  private DerWriter algorithm() {
    AlgorithmId alg = new AlgorithmId();
    alg.algorithm.oid = oid;
    alg.parameters.setComplete(false);
    DerWriter out = new DerWriter();
    alg.encode(out);
    return out;
  }

  /** SubjectPublicKeyInfo of a raw public key. */
  byte[] encodePublic(byte[] raw) {
    DerWriter out = algorithm();
    DerWriter bits = new DerWriter();
    bits.write(new byte[] { 0 });
    bits.write(raw);
    bits.wrap(3);
    out.write(bits.toByteArray());
    out.wrap(48);
    return out.toByteArray();
  }

  /** PKCS#8 PrivateKeyInfo of a raw private key. */
  byte[] encodePrivate(byte[] raw) {
    DerWriter out = new DerWriter();
    out.write(new byte[] { 2, 1, 0 });
    out.write(algorithm().toByteArray());
    DerWriter key = new DerWriter();
    key.write(raw);
    key.wrap(4);
    key.wrap(4);
    out.write(key.toByteArray());
    out.wrap(48);
    return out.toByteArray();
  }
}
