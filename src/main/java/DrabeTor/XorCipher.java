package DrabeTor;

/**
 * The Class XorCipher.
 *
 */
public class XorCipher extends StreamCipher
{
  /**
   * Apply xor.
   *
   * @param buffer the buffer
   * @param ks the ks
   */
  static void applyXor(byte[] buffer, KeyStream ks)
  {
    // The key is exactly as long as the buffer, which is changed in place. XOR with the same key
    // bytes again restores it.
    byte[] key = new byte[buffer.length];
    
    ks.fill(key); 
    for (int x = 0; x < buffer.length; x++)
    {
      buffer[x] = (byte)(buffer[x] ^ key[x]);
    }  
  }
  
  /**
   * Apply xor wrapper.
   *
   * @param buffer the buffer
   * @param ks the ks
   */
  static void applyXorWrapper(byte[] buffer, KeyStream ks)
  {
    XorCipher.applyXor(buffer, ks);
  }
}
