package DrabeTor;

/**
 * IDEA on 8-byte blocks with a 16-byte key and 52 16-bit subkeys. expandKey gives the decryption
 * subkeys, expandAlternateKey the encryption subkeys; cipherBlock runs either.
 */
class SubkeyCipher {
  private static final int MASK = 0xffff;
  private static final int BASE = 0x10001;

  static void expandAlternateKey(byte[] key, short[] subkeys) {
    int[] k = new int[52];
    for (int i = 0; i < 8; i++)
      k[i] = (key[2 * i] & 0xff) << 8 | (key[2 * i + 1] & 0xff);
    for (int i = 8; i < 52; i++) {
      if ((i & 7) < 6)
        k[i] = ((k[i - 7] & 127) << 9 | k[i - 6] >> 7) & MASK;
      else if ((i & 7) == 6)
        k[i] = ((k[i - 7] & 127) << 9 | k[i - 14] >> 7) & MASK;
      else
        k[i] = ((k[i - 15] & 127) << 9 | k[i - 14] >> 7) & MASK;
    }
    for (int i = 0; i < 52; i++)
      subkeys[i] = (short)k[i];
  }

  static void expandKey(byte[] key, short[] subkeys) {
    short[] e = new short[52];
    expandAlternateKey(key, e);
    int p = 52;
    int in = 0;
    for (int round = 0; round < 9; round++) {
      int t1 = mulInv(e[in++] & MASK);
      int t2 = addInv(e[in++] & MASK);
      int t3 = addInv(e[in++] & MASK);
      int t4 = mulInv(e[in++] & MASK);
      subkeys[--p] = (short)t4;
      // The two additive subkeys change places except in the first and last rounds.
      subkeys[--p] = (short)(round == 0 || round == 8 ? t3 : t2);
      subkeys[--p] = (short)(round == 0 || round == 8 ? t2 : t3);
      subkeys[--p] = (short)t1;
      if (round == 8)
        break;
      int t5 = e[in++] & MASK;
      int t6 = e[in++] & MASK;
      subkeys[--p] = (short)t6;
      subkeys[--p] = (short)t5;
    }
  }

  private static int mul(int x, int y) {
    if (x == 0) {
      x = BASE - y;
    } else if (y == 0) {
      x = BASE - x;
    } else {
      int p = x * y;
      y = p & MASK;
      x = p >>> 16;
      x = y - x + ((y < x) ? 1 : 0);
    }
    return x & MASK;
  }

  private static int addInv(int x) {
    return (0 - x) & MASK;
  }

  private static int mulInv(int x) {
    if (x < 2)
      return x;
    int t0 = 1;
    int t1 = BASE / x;
    int y = BASE % x;
    while (y != 1) {
      int q = x / y;
      x = x % y;
      t0 = (t0 + (t1 * q)) & MASK;
      if (x == 1)
        return t0;
      q = y / x;
      y = y % x;
      t1 = (t1 + (t0 * q)) & MASK;
    }
    return (1 - t1) & MASK;
  }

  static void cipherBlock(byte[] block, short[] subkeys) {
    int x0 = (block[0] & 0xff) << 8 | (block[1] & 0xff);
    int x1 = (block[2] & 0xff) << 8 | (block[3] & 0xff);
    int x2 = (block[4] & 0xff) << 8 | (block[5] & 0xff);
    int x3 = (block[6] & 0xff) << 8 | (block[7] & 0xff);
    int k = 0;
    for (int round = 0; round < 8; round++) {
      x0 = mul(x0, subkeys[k++] & MASK);
      x1 = (x1 + (subkeys[k++] & MASK)) & MASK;
      x2 = (x2 + (subkeys[k++] & MASK)) & MASK;
      x3 = mul(x3, subkeys[k++] & MASK);
      int t0 = x1;
      int t1 = x2;
      x2 ^= x0;
      x1 ^= x3;
      x2 = mul(x2, subkeys[k++] & MASK);
      x1 = (x1 + x2) & MASK;
      x1 = mul(x1, subkeys[k++] & MASK);
      x2 = (x2 + x1) & MASK;
      x0 ^= x1;
      x3 ^= x2;
      x1 ^= t1;
      x2 ^= t0;
    }
    int[] out = { mul(x0, subkeys[k++] & MASK), (x2 + (subkeys[k++] & MASK)) & MASK,
        (x1 + (subkeys[k++] & MASK)) & MASK, mul(x3, subkeys[k] & MASK) };
    for (int i = 0; i < 4; i++) {
      block[2 * i] = (byte)(out[i] >>> 8);
      block[2 * i + 1] = (byte)out[i];
    }
  }
}
