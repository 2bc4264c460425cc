/*
 * Long-state digest with a 224-bit digest size. initialize resets the base state, then loads eight
 * fixed 64-bit starting words. The constructor discards any exception from initialization. clone
 * builds a fresh instance and copies the running state into it.
 */
package DrabeTor;

public class Sha512224Digest extends LongStateDigest {

  public Sha512224Digest() {
    digestBits = 224;
    try {
      initialize();
    } catch (Exception e) {}
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    Sha512224Digest digest = new Sha512224Digest();
    copyStateTo(digest);
    return digest;
  }

  @Override
  public void initialize() throws UnsupportedAlgorithmException {
    super.initialize();

    // initial hash values
    state[0] = 0x8c3d37c819544da2L;
    state[1] = 0x73e1996689dcd4d6L;
    state[2] = 0x1dfab7ae32ff9c82L;
    state[3] = 0x679dd514582f9fcfL;
    state[4] = 0x0f6d2b697bd44da8L;
    state[5] = 0x77e36f7304c48942L;
    state[6] = 0x3f9d85a86a1d36c8L;
    state[7] = 0x1112e6ad91d692a1L;
  }
}
