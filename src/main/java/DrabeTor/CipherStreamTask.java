/*
 * Runs a block cipher in stream mode over 8-byte blocks, transforming each block with a key built
 * from the given bytes, for either encryption or decryption.
 */
package DrabeTor;

class CipherStreamTask extends BlockCipherBase
{
    private CipherKey cipherKey;
    
    CipherStreamTask(final byte[] key, final byte[] iv, final int writeNow, final int total) {
        super(iv, 8, 8, writeNow, total, 8);
        this.cipherKey = new CipherKey();
        this.cipherKey.setKey(key);
        this.canEncrypt = true;
        this.canDecrypt = true;
        this.streamMode = true;
    }
    
    @Override
    protected void processBlock() throws Exception {
        BlockCipher.transform(this.block, this.cipherKey);
    }
}
