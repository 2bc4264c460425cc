package DrabeTor;

/**
 * Holds the key and IV a cipher's parameters were made with.
 */
class KeyParamsBase {
  protected Object key;
  protected Object iv;

  KeyParamsBase(Object key, Object iv) {
    this.key = key;
    this.iv = iv;
  }
}
