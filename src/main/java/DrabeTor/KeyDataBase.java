package DrabeTor;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * JCA keys built from key data: keyType 1 RSA, 4 EdDSA.
 */
class KeyDataBase {
  protected int keyType;
  protected PublicKey publicKeyObject;
  protected PrivateKey privateKeyObject;

  /**
   * The named provider's factory, or the default one when no provider of that name is installed.
   */
  protected KeyFactory getKeyFactory(String algorithm, String providerName) throws Exception {
    if (KeyUtil.isProviderAvailable(providerName))
      return KeyFactory.getInstance(algorithm, providerName);
    return KeyFactory.getInstance(algorithm);
  }

  public int getKeySize() {
    return 0;
  }
}
