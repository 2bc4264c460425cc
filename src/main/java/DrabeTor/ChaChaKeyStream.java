package DrabeTor;

/**
 * ChaCha20 key stream: a 32-byte key, an 8-byte nonce with a 64-bit block counter or a 12-byte
 * nonce with a 32-bit one. transform XORs the stream into data.
 */
class ChaChaKeyStream implements KeyStream {
  private int[] state = new int[16];
  private byte[] stream = new byte[64];
  private int used = 64;
  private boolean wideCounter;

  void init(byte[] key, byte[] nonce, long counter) throws CryptoException {
    if (key.length != 32 || (nonce.length != 8 && nonce.length != 12))
      throw new CryptoException("ChaCha20 needs a 32-byte key and an 8- or 12-byte nonce.");
    state[0] = 0x61707865;
    state[1] = 0x3320646e;
    state[2] = 0x79622d32;
    state[3] = 0x6b206574;
    for (int i = 0; i < 8; i++)
      state[4 + i] = le(key, 4 * i);
    int n = nonce.length / 4;
    wideCounter = (n == 2);
    state[12] = (int)counter;
    if (wideCounter)
      state[13] = (int)(counter >>> 32);
    for (int i = 0; i < n; i++)
      state[16 - n + i] = le(nonce, 4 * i);
    used = 64;
  }

  private static int le(byte[] b, int offset) {
    return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
  }

  private static void quarter(int[] x, int a, int b, int c, int d) {
    x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 16);
    x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 12);
    x[a] += x[b]; x[d] = Integer.rotateLeft(x[d] ^ x[a], 8);
    x[c] += x[d]; x[b] = Integer.rotateLeft(x[b] ^ x[c], 7);
  }

  private void nextBlock() {
    int[] x = state.clone();
    for (int i = 0; i < 10; i++) {
      quarter(x, 0, 4, 8, 12); quarter(x, 1, 5, 9, 13); quarter(x, 2, 6, 10, 14); quarter(x, 3, 7, 11, 15);
      quarter(x, 0, 5, 10, 15); quarter(x, 1, 6, 11, 12); quarter(x, 2, 7, 8, 13); quarter(x, 3, 4, 9, 14);
    }
    for (int i = 0; i < 16; i++) {
      int v = x[i] + state[i];
      for (int j = 0; j < 4; j++)
        stream[4 * i + j] = (byte)(v >>> (8 * j));
    }
    if (++state[12] == 0 && wideCounter)
      state[13]++;
    used = 0;
  }

  public void fill(byte[] buffer) {
    for (int i = 0; i < buffer.length; i++) {
      if (used == 64)
        nextBlock();
      buffer[i] = stream[used++];
    }
  }

  void transform(byte[] data) {
    XorCipher.applyXor(data, this);
  }
}
