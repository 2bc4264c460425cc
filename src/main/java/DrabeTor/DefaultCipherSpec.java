/*
 * Cipher parameters whose constructor sets the type code to 17.
 */
package DrabeTor;

class DefaultCipherSpec extends CipherParameters {
  public DefaultCipherSpec() {
    this.setType(17);
  }
}
