package DrabeTor;

/**
 * Cipher parameters identified by a numeric type.
 */
class CipherParameters {
  protected int type;

  public void setType(int type) {
    this.type = type;
  }
}
