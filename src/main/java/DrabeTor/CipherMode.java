/*
 * Processes 16-byte blocks with one key schedule chosen by mode. Modes 3 and 4 run encryptBlock
 * and every other mode runs decryptBlock, each with the round count returned by buildSchedules.
 */
package DrabeTor;

class CipherMode extends BlockCipherBase {
  private int[] roundKeys = new int[64];
  
  private int rounds = 10;
  
  CipherMode(byte[] key, byte[] iv, int mode, int offset, int length) {
    super(iv, 16, 16, mode, offset, length);
    // Modes 3 and 4 fill the first key schedule, all others the second
    if (this.mode == 4 || this.mode == 3) {
      // The returned round count replaces the default of 10, and the schedule not kept goes into a
      // throwaway array.
      this.rounds = BlockTables.buildSchedules(key, 16, roundKeys, new int[64]);
    } else {
      this.rounds = BlockTables.buildSchedules(key, 16, new int[64], roundKeys);
    } 
    this.canEncrypt = true;
    this.canDecrypt = true;
  }
  
  @Override
  protected void processBlock() throws Exception {
    if (this.mode == 4 || this.mode == 3) {
      BlockTables.encryptBlock(this.block, roundKeys, this.rounds, 16);
    } else {
      BlockTables.decryptBlock(this.block, roundKeys, this.rounds, 16);
    } 
  }
}
