package DrabeTor;

/**
 * OpenPGP public-key packet (RFC 4880 5.5.2), versions 3 and 4: version, creation time, (v3)
 * days of validity, algorithm and the public MPIs: n and e for RSA, p, q, g and y for DSA, p, g
 * and y for ElGamal. A changed packet is encoded again when its data is needed; decode reads
 * the same layout back from the packet data.
 */
public class PublicKeyPacket {
  private int tag = 6;
  private Tally data = new Tally();
  private boolean decoded = true;
  private boolean modified = true;
  private int readPosition;
  private int version = 4;
  private long created = System.currentTimeMillis() / 1000;
  private int validDays;
  private int algorithm = 1;
  private Object key;
  protected Tally mpiN = new Tally();
  protected Tally mpiE = new Tally();
  protected Tally mpiP = new Tally();
  protected Tally mpiQ = new Tally();
  protected Tally mpiG = new Tally();
  protected Tally mpiY = new Tally();
  protected Tally description = new Tally();

  public void setTag(int tag) {
    this.tag = tag;
  }

  protected void ensureDecoded() {
    if (!decoded) {
      decoded = true;
      readPosition = 0;
      decode();
    }
  }

  protected void ensureEncoded() {
    if (modified) {
      Tally out = new Tally();
      encode(out);
      data = out;
      modified = false;
    }
  }

  protected void markModified() {
    modified = true;
  }

  /** Length of the packet body. */
  public int getDataLength() {
    ensureEncoded();
    return data.getLength();
  }

  public int getVersion() {
    ensureDecoded();
    return version;
  }

  public int getAlgorithm() {
    ensureDecoded();
    return algorithm;
  }

  public void setAlgorithm(byte algorithm) {
    this.algorithm = algorithm & 0xff;
    markModified();
  }

  public byte[] getMpiN() {
    ensureDecoded();
    return mpiN.getBuffer();
  }

  public byte[] getMpiE() {
    ensureDecoded();
    return mpiE.getBuffer();
  }

  public byte[] getMpiP() {
    ensureDecoded();
    return mpiP.getBuffer();
  }

  public int getMpiPLength() {
    ensureDecoded();
    return mpiP.getLength();
  }

  public void setMpiP(byte[] value, int length) {
    mpiP.set(value, length);
    markModified();
  }

  public byte[] getMpiQ() {
    ensureDecoded();
    return mpiQ.getBuffer();
  }

  public int getMpiQLength() {
    ensureDecoded();
    return mpiQ.getLength();
  }

  public void setMpiQ(byte[] value, int length) {
    mpiQ.set(value, length);
    markModified();
  }

  /** The key the packet was given, or one made from its public values. */
  public Object getKey() {
    ensureDecoded();
    if (key == null) {
      if (algorithm == 17) {
        DsaKey dsa = new DsaKey();
        dsa.p = mpiP.getBuffer();
        dsa.q = mpiQ.getBuffer();
        dsa.g = mpiG.getBuffer();
        dsa.y = mpiY.getBuffer();
        key = dsa;
      } else if (algorithm == 16) {
        ElGamalKey elgamal = new ElGamalKey();
        elgamal.p = mpiP.getBuffer();
        elgamal.g = mpiG.getBuffer();
        elgamal.y = mpiY.getBuffer();
        key = elgamal;
      } else {
        RsaKey rsa = new RsaKey();
        rsa.modulus = mpiN.getBuffer();
        rsa.publicExponent = mpiE.getBuffer();
        key = rsa;
      }
    }
    return key;
  }

  /** Takes the public values of an RsaKey, DsaKey or ElGamalKey. */
  public void setKey(Object key) {
    this.key = key;
    if (key instanceof RsaKey) {
      mpiN.set(((RsaKey) key).modulus);
      mpiE.set(((RsaKey) key).publicExponent);
      algorithm = 1;
    } else if (key instanceof DsaKey) {
      DsaKey dsa = (DsaKey) key;
      mpiP.set(dsa.p);
      mpiQ.set(dsa.q);
      mpiG.set(dsa.g);
      mpiY.set(dsa.y);
      algorithm = 17;
    } else if (key instanceof ElGamalKey) {
      ElGamalKey elgamal = (ElGamalKey) key;
      mpiP.set(elgamal.p);
      mpiG.set(elgamal.g);
      mpiY.set(elgamal.y);
      algorithm = 16;
    }
    markModified();
  }

  /** Writes the two-octet bit count and the value without leading zero octets. */
  protected static void writeMpi(Tally out, byte[] value, int length) {
    int start = 0;
    while (start < length && value[start] == 0)
      start++;
    writeMpiLength(out, value, length);
    out.write(value, start, length - start);
  }

  /** Writes only the two-octet bit count of the value. */
  protected static void writeMpiLength(Tally out, byte[] value, int length) {
    int start = 0;
    while (start < length && value[start] == 0)
      start++;
    int bits = (start == length) ? 0 : (length - start - 1) * 8 + 32 - Integer.numberOfLeadingZeros(value[start] & 0xff);
    writeInt(out, bits, 2);
  }

  protected static void writeInt(Tally out, long value, int octets) {
    for (int i = octets - 1; i >= 0; i--)
      out.write((int) (value >>> (8 * i)) & 0xff);
  }

  protected static void writeS2k(Tally out, S2kSpecifier s2k) {
    writeInt(out, s2k.type, 1);
    writeInt(out, s2k.hashAlgorithm, 1);
    if (s2k.type != 0)
      out.append(s2k.salt, 8);
    if (s2k.type == 3)
      writeInt(out, s2k.count, 1);
  }

  protected int getReadPosition() {
    return readPosition;
  }

  protected int readInt(int octets) {
    if (readPosition + octets > data.getLength())
      throw new WrappedException(113, "The packet ends early.");
    byte[] b = data.getBuffer();
    int value = 0;
    for (int i = 0; i < octets; i++)
      value = (value << 8) | (b[readPosition++] & 0xff);
    return value;
  }

  /** Reads length octets, or the rest of the packet for -1. */
  protected void readBytes(Tally out, int length) {
    int n = (length < 0) ? data.getLength() - readPosition : length;
    if (readPosition + n > data.getLength())
      throw new WrappedException(113, "The packet ends early.");
    out.append(ByteCodec.copyRange(data.getBuffer(), readPosition, n), n);
    readPosition += n;
  }

  protected void readS2k(S2kSpecifier s2k) {
    s2k.type = readInt(1);
    s2k.hashAlgorithm = readInt(1);
    if (s2k.type != 0) {
      Tally salt = new Tally();
      readBytes(salt, 8);
      s2k.salt = salt.getBuffer();
    }
    if (s2k.type == 3)
      s2k.count = readInt(1);
  }

  private void readMpi(Tally out) {
    int bits = readInt(2);
    out.clear();
    readBytes(out, (bits + 7) / 8);
  }

  protected void encode(Tally out) throws WrappedException {
    writeInt(out, version, 1);
    writeInt(out, created, 4);
    if (version == 3)
      writeInt(out, validDays, 2);
    writeInt(out, algorithm, 1);
    Tally[] mpis = publicMpis();
    for (int i = 0; i < mpis.length; i++)
      writeMpi(out, mpis[i].getBuffer(), mpis[i].getLength());
  }

  protected void decode() throws WrappedException {
    version = readInt(1);
    created = readInt(4) & 0xffffffffL;
    if (version == 3)
      validDays = readInt(2);
    algorithm = readInt(1);
    Tally[] mpis = publicMpis();
    for (int i = 0; i < mpis.length; i++)
      readMpi(mpis[i]);
  }

  private Tally[] publicMpis() {
    switch (algorithm) {
      case 16:
        return new Tally[] { mpiP, mpiG, mpiY };
      case 17:
        return new Tally[] { mpiP, mpiQ, mpiG, mpiY };
      default:
        return new Tally[] { mpiN, mpiE };
    }
  }

  @Override
  public String toString() {
    ensureDecoded();
    description.clear();
    description.append(tag == 5 || tag == 7 ? "Secret-Key Packet" : "Public-Key Packet");
    description.append("\r\n\tVersion: ");
    description.append(version);
    description.append("\r\n\tCreated: ");
    description.append(new java.util.Date(created * 1000).toString());
    description.append("\r\n\tPublic-Key Algorithm: ");
    description.append(PgpUtils.publicKeyAlgorithmName(algorithm));
    String[] names = (algorithm == 16) ? new String[] { "p", "g", "y" }
        : (algorithm == 17) ? new String[] { "p", "q", "g", "y" } : new String[] { "n", "e" };
    Tally[] mpis = publicMpis();
    for (int i = 0; i < mpis.length; i++) {
      description.append("\r\n\t" + names[i] + ": ");
      PgpUtils.appendHex(mpis[i].getBuffer(), mpis[i].getLength(), description);
    }
    return description.asString();
  }
}
