package DrabeTor;

/**
 * SEC 1 ECPrivateKey: version 1, the private value at the field length, the named curve [0] and
 * the public point [1].
 */
class AsnEncoder {
  EncodedKeyData value;

  byte[] encode() {
    EcParams params = value.getEcParams();
    DerWriter out = new DerWriter();
    out.write(new byte[] { 2, 1, 1 });
    DerWriter s = new DerWriter();
    s.write(EncodedKeyData.normalizeLength(value.encodedS, params.getFieldLength()));
    s.wrap(4);
    out.write(s.toByteArray());
    TaggedValue curve = new TaggedValue(0xA0);
    curve.inner = new ObjectIdentifier();
    ((ObjectIdentifier)curve.inner).oid = params.getOid();
    curve.encode(out);
    DerWriter point = new DerWriter();
    point.write(new byte[] { 0 });
    point.write(value.encode(false));
    point.wrap(3);
    point.wrap(0xA1);
    out.write(point.toByteArray());
    out.wrap(48);
    return out.toByteArray();
  }
}
