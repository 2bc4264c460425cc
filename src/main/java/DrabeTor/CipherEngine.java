package DrabeTor;

/**
 * A cipher transform: whole blocks go through processBytes, the rest through doFinal.
 */
interface CipherEngine {
  boolean isInitialized();
  boolean isFinished();
  int getBlockSize();
  int getOutputSize();
  int processBytes(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws Exception;
  byte[] doFinal(byte[] input, int inputOffset, int inputLength) throws Exception;
}
