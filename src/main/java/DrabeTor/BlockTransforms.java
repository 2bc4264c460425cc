package DrabeTor;

/**
 * TEA on 8-byte blocks with a 16-byte key as four ints. forward runs the decipher rounds (the
 * direction of the decrypting transforms), inverse the encipher rounds.
 */
class BlockTransforms {
  private static final int DELTA = 0x9e3779b9;

  static int[] toInts(byte[] key) {
    int[] k = new int[key.length / 4];
    for (int i = 0; i < k.length; i++)
      k[i] = (key[4 * i] & 0xff) << 24 | (key[4 * i + 1] & 0xff) << 16 | (key[4 * i + 2] & 0xff) << 8 | (key[4 * i + 3] & 0xff);
    return k;
  }

  private static int word(byte[] b, int offset) {
    return (b[offset] & 0xff) << 24 | (b[offset + 1] & 0xff) << 16 | (b[offset + 2] & 0xff) << 8 | (b[offset + 3] & 0xff);
  }

  private static void put(byte[] b, int offset, int v) {
    for (int i = 0; i < 4; i++)
      b[offset + i] = (byte)(v >>> (24 - 8 * i));
  }

  static void forward(byte[] block, int[] k) {
    forward(block, 0, k);
  }

  static void forward(byte[] block, int offset, int[] k) {
    int v0 = word(block, offset), v1 = word(block, offset + 4);
    int sum = DELTA * 32;
    for (int i = 0; i < 32; i++) {
      v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
      v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
      sum -= DELTA;
    }
    put(block, offset, v0);
    put(block, offset + 4, v1);
  }

  static void inverse(byte[] block, int[] k) {
    int v0 = word(block, 0), v1 = word(block, 4);
    int sum = 0;
    for (int i = 0; i < 32; i++) {
      sum += DELTA;
      v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
      v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
    }
    put(block, 0, v0);
    put(block, 4, v1);
  }
}
