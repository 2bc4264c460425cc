package DrabeTor;

/**
 * Block cipher on 8-byte blocks driven by a schedule of 52 16-bit subkeys.
 */
class KeyedBlockCipher extends BlockCipherBase {

  /**
   * Modes 3 and 4 use the alternate key expansion, others the normal one.
   */
  KeyedBlockCipher(byte yek[], byte data[], int mode, int padType, int nbBits) {
    super(data, 8, 8, mode, padType, nbBits);
    if ((this.mode == 4) || (this.mode == 3)) {
      SubkeyCipher.expandAlternateKey(yek, keySchedule);
    } else {
      SubkeyCipher.expandKey(yek, keySchedule);
    }
    canEncrypt = true;
    canDecrypt = true;
  }

  @Override
  protected void processBlock() throws Exception {
    SubkeyCipher.cipherBlock(block, keySchedule);
  }

  /**
   * 52 entries, filled by the key expansion in the constructor.
   */
  private short keySchedule[] = new short[52];
  

} // eoc
