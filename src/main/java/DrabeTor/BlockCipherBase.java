package DrabeTor;

/**
 * Transform over a block primitive: the subclass keys itself and transforms block in place in
 * processBlock. A decrypting transform runs the inverse cipher in modes 1 (CBC) and 2 (ECB) and
 * the forward cipher in modes 3 (OFB) and 4 (CFB); an encrypting one sets encrypting and always
 * runs the forward cipher. Padding 2 is PKCS#7; in streamMode a short last block is allowed.
 */
abstract class BlockCipherBase implements CipherEngine {
  protected int mode;
  protected int padding;
  protected byte[] block;
  protected boolean canEncrypt;
  protected boolean canDecrypt;
  protected boolean streamMode;
  protected boolean encrypting;
  private int blockSize;
  private int outputSize;
  private int segment;
  private byte[] register;
  private byte[] pending = new byte[0];
  private boolean finished;

  BlockCipherBase(byte[] iv, int inBlock, int outBlock, int mode, int padding, int feedbackBits) {
    this.blockSize = inBlock;
    this.outputSize = outBlock;
    this.mode = mode;
    this.padding = padding;
    this.segment = (feedbackBits >= 8 && feedbackBits / 8 <= inBlock) ? feedbackBits / 8 : inBlock;
    this.block = new byte[inBlock];
    this.register = new byte[inBlock];
    if (iv != null)
      System.arraycopy(iv, 0, register, 0, Math.min(iv.length, inBlock));
  }

  protected abstract void processBlock() throws Exception;

  public boolean isInitialized() {
    return canEncrypt || canDecrypt;
  }

  public boolean isFinished() {
    return finished;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public int getOutputSize() {
    return outputSize;
  }

  public int processBytes(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
      throws Exception {
    byte[] data = join(input, inputOffset, inputLength);
    int unit = (mode == 3 || mode == 4) ? segment : blockSize;
    int n = data.length / unit * unit;
    // With padding the last whole block waits for doFinal, which removes the padding.
    if (padding == 2 && !encrypting && n == data.length && n > 0)
      n = Math.max(0, n - blockSize);
    transform(data, n, output, outputOffset);
    pending = java.util.Arrays.copyOfRange(data, n, data.length);
    return n;
  }

  public byte[] doFinal(byte[] input, int inputOffset, int inputLength) throws Exception {
    byte[] data = join(input, inputOffset, inputLength);
    pending = new byte[0];
    if (padding == 2 && encrypting) {
      int pad = blockSize - data.length % blockSize;
      data = java.util.Arrays.copyOf(data, data.length + pad);
      java.util.Arrays.fill(data, data.length - pad, data.length, (byte)pad);
    }
    if ((mode == 1 || mode == 2) && !streamMode && data.length % blockSize != 0)
      throw new CryptoException("The input data is not a whole number of blocks.");
    byte[] out = new byte[data.length];
    transform(data, data.length, out, 0);
    finished = true;
    if (padding != 2 || encrypting || out.length == 0)
      return out;
    int pad = out[out.length - 1] & 0xff;
    if (pad < 1 || pad > blockSize || pad > out.length)
      throw new CryptoException("Padding is invalid and cannot be removed.");
    return java.util.Arrays.copyOf(out, out.length - pad);
  }

  private byte[] join(byte[] input, int offset, int length) {
    byte[] data = new byte[pending.length + length];
    System.arraycopy(pending, 0, data, 0, pending.length);
    System.arraycopy(input, offset, data, pending.length, length);
    return data;
  }

  private void transform(byte[] in, int length, byte[] out, int outOffset) throws Exception {
    for (int i = 0; i < length;) {
      int n = Math.min(length - i, (mode == 3 || mode == 4) ? segment : blockSize);
      if (mode == 1 || mode == 2) {
        System.arraycopy(in, i, block, 0, n);
        for (int j = 0; mode == 1 && encrypting && j < n; j++)
          block[j] ^= register[j];
        processBlock();
        for (int j = 0; j < n; j++)
          out[outOffset + i + j] = (byte)(mode == 1 && !encrypting ? block[j] ^ register[j] : block[j]);
        if (mode == 1)
          System.arraycopy(encrypting ? block : in, encrypting ? 0 : i, register, 0, n);
      } else if (mode == 3 || mode == 4) {
        System.arraycopy(register, 0, block, 0, blockSize);
        processBlock();
        for (int j = 0; j < n; j++)
          out[outOffset + i + j] = (byte)(in[i + j] ^ block[j]);
        // OFB feeds back the cipher output, CFB the ciphertext.
        System.arraycopy(register, n, register, 0, blockSize - n);
        if (mode == 3)
          System.arraycopy(block, 0, register, blockSize - n, n);
        else
          System.arraycopy(encrypting ? out : in, encrypting ? outOffset + i : i, register, blockSize - n, n);
      } else {
        throw new CryptoException("Cipher mode " + mode + " is not supported.");
      }
      i += n;
    }
  }
}
