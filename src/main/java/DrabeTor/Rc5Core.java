package DrabeTor;

/**
 * RC5 with 12 rounds on a block of two little-endian words of 16, 32 or 64 bits (4-, 8- or
 * 16-byte blocks) and a key of 0 to 255 bytes.
 */
class Rc5Core {
  static final int ROUNDS = 12;

  private static long rotl(long x, long n, int w, long mask) {
    int s = (int)(n & (w - 1));
    x &= mask;
    return s == 0 ? x : ((x << s) | (x >>> (w - s))) & mask;
  }

  private static long mask(int w) {
    return w == 64 ? -1L : (1L << w) - 1;
  }

  /** The expanded key for a block of blockBytes; any other block than 4, 8 or 16 bytes is refused. */
  static long[] expandKey(byte[] key, int blockBytes) throws CryptoException {
    int w = blockBytes * 4;
    if (w != 16 && w != 32 && w != 64)
      throw new CryptoException("Specified block size is not valid for this algorithm.");
    long m = mask(w);
    long p = (0xB7E151628AED2A6BL >>> (64 - w)) | 1, q = (0x9E3779B97F4A7C15L >>> (64 - w)) | 1;
    int u = w / 8;
    long[] l = new long[Math.max(1, (key.length + u - 1) / u)];
    for (int i = key.length - 1; i >= 0; i--)
      l[i / u] = ((l[i / u] << 8) + (key[i] & 0xff)) & m;
    long[] s = new long[2 * ROUNDS + 2];
    s[0] = p;
    for (int i = 1; i < s.length; i++)
      s[i] = (s[i - 1] + q) & m;
    long a = 0, b = 0;
    for (int k = 0, i = 0, j = 0; k < 3 * Math.max(s.length, l.length); k++) {
      a = s[i] = rotl(s[i] + a + b, 3, w, m);
      b = l[j] = rotl(l[j] + a + b, a + b, w, m);
      i = (i + 1) % s.length;
      j = (j + 1) % l.length;
    }
    return s;
  }

  private static long word(byte[] block, int offset, int u) {
    long v = 0;
    for (int i = u - 1; i >= 0; i--)
      v = (v << 8) | (block[offset + i] & 0xff);
    return v;
  }

  private static void put(byte[] block, int offset, int u, long v) {
    for (int i = 0; i < u; i++)
      block[offset + i] = (byte)(v >>> (8 * i));
  }

  static void encryptBlock(byte[] block, long[] s) {
    int u = block.length / 2, w = u * 8;
    long m = mask(w);
    long a = (word(block, 0, u) + s[0]) & m, b = (word(block, u, u) + s[1]) & m;
    for (int i = 1; i <= ROUNDS; i++) {
      a = (rotl(a ^ b, b, w, m) + s[2 * i]) & m;
      b = (rotl(b ^ a, a, w, m) + s[2 * i + 1]) & m;
    }
    put(block, 0, u, a);
    put(block, u, u, b);
  }

  static void decryptBlock(byte[] block, long[] s) {
    int u = block.length / 2, w = u * 8;
    long m = mask(w);
    long a = word(block, 0, u), b = word(block, u, u);
    for (int i = ROUNDS; i >= 1; i--) {
      b = rotl(b - s[2 * i + 1], w - (a & (w - 1)), w, m) ^ a;
      a = rotl(a - s[2 * i], w - (b & (w - 1)), w, m) ^ b;
    }
    put(block, 0, u, (a - s[0]) & m);
    put(block, u, u, (b - s[1]) & m);
  }
}
