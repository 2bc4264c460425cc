package DrabeTor;

/**
 * Rijndael on blocks of 16, 24 or 32 bytes with keys of 16, 24 or 32 bytes (AES is the 16-byte
 * block). The state is column-major: byte r of column c is block[4 * c + r].
 */
class BlockTables {
  static final int DEFAULT_BLOCK_SIZE = 16;
  private static final byte[] SBOX = new byte[256];
  private static final byte[] INV_SBOX = new byte[256];

  static {
    for (int x = 0; x < 256; x++) {
      int inv = 0;
      for (int y = 1; y < 256 && x != 0; y++)
        if (mul(x, y) == 1)
          inv = y;
      int s = inv;
      for (int i = 1; i < 5; i++)
        s ^= ((inv << i) | (inv >>> (8 - i))) & 0xff;
      s ^= 0x63;
      SBOX[x] = (byte)s;
      INV_SBOX[s] = (byte)x;
    }
  }

  private static int mul(int a, int b) {
    int p = 0;
    for (; b != 0; b >>>= 1) {
      if ((b & 1) != 0)
        p ^= a;
      a = ((a << 1) ^ ((a & 0x80) != 0 ? 0x1b : 0)) & 0xff;
    }
    return p;
  }

  private static int subWord(int w) {
    return (SBOX[w >>> 24] & 0xff) << 24 | (SBOX[(w >>> 16) & 0xff] & 0xff) << 16
        | (SBOX[(w >>> 8) & 0xff] & 0xff) << 8 | (SBOX[w & 0xff] & 0xff);
  }

  /**
   * Fills enc with the round keys and dec with the same round keys last round first; returns the
   * number of rounds.
   */
  static int buildSchedules(byte[] key, int blockSize, int[] enc, int[] dec) throws CryptoException {
    int nk = key.length / 4;
    int nb = blockSize / 4;
    if ((key.length != 16 && key.length != 24 && key.length != 32) || (nb != 4 && nb != 6 && nb != 8))
      throw new CryptoException("Invalid Rijndael key or block size.");
    int rounds = Math.max(nb, nk) + 6;
    int[] w = new int[nb * (rounds + 1)];
    for (int i = 0; i < nk; i++)
      w[i] = (key[4 * i] & 0xff) << 24 | (key[4 * i + 1] & 0xff) << 16 | (key[4 * i + 2] & 0xff) << 8 | (key[4 * i + 3] & 0xff);
    int rcon = 1;
    for (int i = nk; i < w.length; i++) {
      int t = w[i - 1];
      if (i % nk == 0) {
        t = subWord((t << 8) | (t >>> 24)) ^ (rcon << 24);
        rcon = mul(rcon, 2);
      } else if (nk > 6 && i % nk == 4) {
        t = subWord(t);
      }
      w[i] = w[i - nk] ^ t;
    }
    System.arraycopy(w, 0, enc, 0, w.length);
    for (int r = 0; r <= rounds; r++)
      System.arraycopy(w, r * nb, dec, (rounds - r) * nb, nb);
    return rounds;
  }

  private static void addRoundKey(byte[] s, int[] keys, int offset, int nb) {
    for (int c = 0; c < nb; c++)
      for (int r = 0; r < 4; r++)
        s[4 * c + r] ^= (byte)(keys[offset + c] >>> (24 - 8 * r));
  }

  private static void substitute(byte[] s, int nb, byte[] box) {
    for (int i = 0; i < 4 * nb; i++)
      s[i] = box[s[i] & 0xff];
  }

  private static void shiftRows(byte[] s, int nb, boolean inverse) {
    byte[] t = new byte[4 * nb];
    for (int r = 1; r < 4; r++) {
      int shift = (nb == 8 && r > 1) ? r + 1 : r;
      for (int c = 0; c < nb; c++)
        t[c] = s[4 * ((inverse ? c - shift + nb : c + shift) % nb) + r];
      for (int c = 0; c < nb; c++)
        s[4 * c + r] = t[c];
    }
  }

  private static void mixColumns(byte[] s, int nb, int m0, int m1, int m2, int m3) {
    for (int c = 0; c < nb; c++) {
      int a0 = s[4 * c] & 0xff, a1 = s[4 * c + 1] & 0xff, a2 = s[4 * c + 2] & 0xff, a3 = s[4 * c + 3] & 0xff;
      s[4 * c] = (byte)(mul(a0, m0) ^ mul(a1, m1) ^ mul(a2, m2) ^ mul(a3, m3));
      s[4 * c + 1] = (byte)(mul(a0, m3) ^ mul(a1, m0) ^ mul(a2, m1) ^ mul(a3, m2));
      s[4 * c + 2] = (byte)(mul(a0, m2) ^ mul(a1, m3) ^ mul(a2, m0) ^ mul(a3, m1));
      s[4 * c + 3] = (byte)(mul(a0, m1) ^ mul(a1, m2) ^ mul(a2, m3) ^ mul(a3, m0));
    }
  }

  static void encryptBlock(byte[] block, int[] keys, int rounds, int blockSize) {
    int nb = blockSize / 4;
    addRoundKey(block, keys, 0, nb);
    for (int round = 1; round <= rounds; round++) {
      substitute(block, nb, SBOX);
      shiftRows(block, nb, false);
      if (round < rounds)
        mixColumns(block, nb, 2, 3, 1, 1);
      addRoundKey(block, keys, round * nb, nb);
    }
  }

  static void decryptBlock(byte[] block, int[] keys, int rounds, int blockSize) {
    int nb = blockSize / 4;
    addRoundKey(block, keys, 0, nb);
    for (int round = 1; round <= rounds; round++) {
      shiftRows(block, nb, true);
      substitute(block, nb, INV_SBOX);
      addRoundKey(block, keys, round * nb, nb);
      if (round < rounds)
        mixColumns(block, nb, 14, 11, 13, 9);
    }
  }
}
