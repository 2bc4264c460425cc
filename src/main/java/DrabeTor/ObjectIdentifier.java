package DrabeTor;

/**
 * DER OBJECT IDENTIFIER in dotted form.
 */
class ObjectIdentifier extends BerElement {
  String oid;

  ObjectIdentifier() {
    tag = 6;
  }

  @Override
  protected int decode(byte[] b, int offset) {
    int end = super.decode(b, offset);
    if (complete) {
      StringBuilder sb = new StringBuilder();
      long v = 0;
      for (int i = offset; i < end; i++) {
        v = (v << 7) | (b[i] & 0x7f);
        if ((b[i] & 0x80) == 0) {
          if (sb.length() == 0)
            sb.append(v < 80 ? v / 40 : 2).append('.').append(v < 80 ? v % 40 : v - 80);
          else
            sb.append('.').append(v);
          v = 0;
        }
      }
      oid = sb.toString();
    }
    return end;
  }

  @Override
  public void encode(DerWriter out) {
    String[] parts = oid.split("\\.");
    java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
    for (int i = 1; i < parts.length; i++) {
      long v = Long.parseLong(parts[i]);
      if (i == 1)
        v += 40 * Long.parseLong(parts[0]);
      int n = 0;
      while ((v >>> (7 * (n + 1))) != 0)
        n++;
      for (; n > 0; n--)
        body.write((int)((v >>> (7 * n)) & 0x7f) | 0x80);
      body.write((int)(v & 0x7f));
    }
    content = body.toByteArray();
    super.encode(out);
  }
}
