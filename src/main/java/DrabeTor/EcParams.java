package DrabeTor;

/**
 * The NIST prime curves by name or field size, and the SEC 1 encoding of their points.
 */
public class EcParams {
  private static final EcParams[] CURVES = {
    new EcParams(256, "1.2.840.10045.3.1.7", "P-256", "secp256r1", "prime256v1"),
    new EcParams(384, "1.3.132.0.34", "P-384", "secp384r1", null),
    new EcParams(521, "1.3.132.0.35", "P-521", "secp521r1", null)
  };
  private int fieldSize;
  private String oid;
  private String[] names;

  private EcParams(int fieldSize, String oid, String name1, String name2, String name3) {
    this.fieldSize = fieldSize;
    this.oid = oid;
    this.names = new String[] { name1, name2, name3 };
  }

  public static EcParams forFieldSize(int fieldSize) {
    for (int i = 0; i < CURVES.length; i++)
      if (CURVES[i].fieldSize == fieldSize)
        return CURVES[i];
    throw new WrappedException(280, "Unsupported curve field size " + fieldSize + ".");
  }

  public static EcParams forName(String name) {
    for (int i = 0; i < CURVES.length; i++)
      for (int j = 0; j < 3; j++)
        if (name.equalsIgnoreCase(CURVES[i].names[j]))
          return CURVES[i];
    throw new WrappedException(280, "Unsupported curve " + name + ".");
  }

  public int getFieldSize() {
    return fieldSize;
  }

  public int getFieldLength() {
    return (fieldSize + 7) / 8;
  }

  public String getOid() {
    return oid;
  }

  /**
   * Point of coordinates already at the field length: 04 X Y, or with compact 02/03 X by the
   * parity of Y, or with hybrid 06/07 X Y.
   */
  public static byte[] encodePoint(byte[] x, byte[] y, EcParams params, boolean compact, boolean hybrid) {
    int odd = y[y.length - 1] & 1;
    byte[] out = new byte[1 + x.length + (compact ? 0 : y.length)];
    out[0] = (byte)(compact ? 2 + odd : hybrid ? 6 + odd : 4);
    System.arraycopy(x, 0, out, 1, x.length);
    if (!compact)
      System.arraycopy(y, 0, out, 1 + x.length, y.length);
    return out;
  }
}
