package DrabeTor;

class CipherStreamTask extends BlockCipherTask
{
    private CipherKey cipherKey;
    
    CipherStreamTask(final byte[] key, final byte[] iv, final int writeNow, final int total) {
        super(iv, 8, 8, writeNow, total, 8);
        this.cipherKey = new CipherKey();
        this.cipherKey.setKey(key);
        this.ready = true;
        this.keyed = true;
        this.ivSet = true;
    }
    
    @Override
    protected void process() throws Exception {
        BlockCipher.transform(this.block, this.cipherKey);
    }
}
