package DrabeTor;

/**
 * SubjectPublicKeyInfo of an EC public key: id-ecPublicKey, the named curve and the point.
 */
class EcKeyInfo {
  String curveName;
  byte[] publicKey;

  byte[] getEncoded() {
    AlgorithmId alg = new AlgorithmId();
    alg.algorithm.oid = "1.2.840.10045.2.1";
    ObjectIdentifier curve = new ObjectIdentifier();
    curve.oid = EcParams.forName(curveName).getOid();
    alg.parameters = curve;
    alg.parameters.setComplete(true);
    DerWriter out = new DerWriter();
    alg.encode(out);
    DerWriter bits = new DerWriter();
    bits.write(new byte[] { 0 });
    bits.write(publicKey);
    bits.wrap(3);
    out.write(bits.toByteArray());
    out.wrap(48);
    return out.toByteArray();
  }
}
