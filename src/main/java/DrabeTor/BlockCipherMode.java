package DrabeTor;

/**
 * Shared buffering and mode dispatch for block ciphers; subclasses supply the per-mode block work.
 */
abstract class BlockCipherMode implements CipherEngine {

    protected boolean initialized = false;
    protected boolean finished = false;
    protected int blockSize = 0;
    protected int outputSize = 0;
    protected byte[] iv = null;
    protected byte[] key = null;
    /**
     * Modes: 1 ECB decrypt, 2 ECB encrypt, 3 CBC, 4 CFB, 5 buffered ECB decrypt.
     */
    protected int mode = 2;
    protected int padding = 1;
    protected boolean bypass = false;
    protected byte[] buffer = null;
    protected int bufferedLength = 0;
    protected boolean useIv = true;


    protected BlockCipherMode(byte[] key, int blockSize, int outputSize, int mode, int padding) {
        this.blockSize = blockSize;
        this.outputSize = outputSize;
        this.mode = mode;
        this.padding = padding;
        // The key is copied, so later changes to the caller's array do not reach the cipher.
        this.key = (key != null) ? key.clone() : null;
        this.iv = new byte[this.blockSize];
        // Two blocks, the most that bufferAndProcess keeps back between calls.
        this.buffer = new byte[this.blockSize*2];
        this.bufferedLength = 0;
        this.useIv = true;
    }


    @Override
    public boolean isInitialized() {
        return this.initialized;
    }


    @Override
    public boolean isFinished() {
        return this.finished;
    }


    @Override
    public int getBlockSize() {
        return this.blockSize;
    }


    @Override
    public int getOutputSize() {
        return this.outputSize;
    }


    public void setUseIv(boolean useIv) {
        this.useIv = useIv;
    }


    @Override
    public int processBytes(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception {

        if (inputOffset + inputLength > input.length)
            throw new Exception("Input offset and length combination goes beyond bounds of array.");

        // Output room is checked against the input length, because each mode writes as many bytes
        // as it consumes.
        if (outputOffset + inputLength > output.length)
            throw new Exception("Output offset and length combination goes beyond bounds of array.");

        if (this.bypass) {
            processBypass(input, inputOffset, inputLength, output, outputOffset);
            return inputLength;
        } else {
            int computeLength = inputLength;
            // Except in modes 3 and 4, only whole blocks are processed: with a 16-byte block, 40
            // input bytes process 32.
            if (this.mode != 4 && this.mode != 3) {
                computeLength = (inputLength / this.blockSize) * this.blockSize;
            }

            return processBlocks(input, inputOffset, computeLength, output, outputOffset);
        }
    }


    public int processBlocks(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {

        if (this.mode == 2) {
            processEcbEncrypt(input, inputOffset, length, output, outputOffset);
        } else if (this.mode == 1) {
            processEcbDecrypt(input, inputOffset, length, output, outputOffset);
        } else if (this.mode == 3) {
            // useIv picks the direction in modes 3 and 4: true encrypts, false decrypts.
            if (this.useIv) {
                processCbcEncrypt(input, inputOffset, length, output, outputOffset);
            } else {
                processCbcDecrypt(input, inputOffset, length, output, outputOffset);
            }
        } else if (this.mode == 4) {
            if (this.useIv) {
                processCfbEncrypt(input, inputOffset, length, output, outputOffset);
            } else {
                processCfbDecrypt(input, inputOffset, length, output, outputOffset);
            }
        } else if (this.mode == 5) {
            // Mode 5 returns the bytes actually written, which can be fewer than the input.
            return bufferAndProcess(input, inputOffset, length, output, outputOffset);
        }

        return length;
    }


    /**
     * Decrypts whole blocks but always keeps more than one and at most two blocks held back, so
     * the last block is left for doFinal.
     */
    protected int bufferAndProcess(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
        int pos = 0;

        // Example with 16-byte blocks, empty buffer and 40 input bytes: pos stops at 16, one block
        // is decrypted and 24 bytes stay buffered.
        while (this.bufferedLength + length - pos > 2*this.blockSize)
            pos += this.blockSize;

        if (pos > 0) {
            byte[] finalBytes = new byte[this.bufferedLength + length];
            System.arraycopy(this.buffer, 0, finalBytes, 0, this.bufferedLength);
            System.arraycopy(input, inputOffset, finalBytes, this.bufferedLength, length);
            processEcbDecrypt(finalBytes, 0, pos, output, outputOffset);
            this.bufferedLength = finalBytes.length - pos;
            System.arraycopy(finalBytes, pos, this.buffer, 0, this.bufferedLength);
        } else {
            // Nothing is decrypted yet; input is only appended to the buffer, and 0 is returned.
            System.arraycopy(input, inputOffset, this.buffer, this.bufferedLength, length);
            this.bufferedLength += length;
        }

        return pos;
    }


    @Override
    public abstract byte[] doFinal(byte[] input, int inputOffset, int inputLength) throws Exception;

    protected abstract void processEcbEncrypt(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
    protected abstract void processEcbDecrypt(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
    protected abstract void processCbcEncrypt(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
    protected abstract void processCbcDecrypt(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
    protected abstract void processCfbEncrypt(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
    protected abstract void processCfbDecrypt(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
    protected abstract void processBypass(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
    protected abstract byte[] doFinalBlock(byte[] input, int inputOffset, int length) throws Exception;
}
