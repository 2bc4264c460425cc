/*
 * Abstract contract for encrypting a string and reporting availability, plus two shared prefix
 * constants.
 */
package DrabeTor;

abstract class CryptoProvider
{
  public static final String PREFIX_SHA1 = "SHA1SHA1:";
  public static final String PREFIX_AES256 = "aes256pk:";
  
  public abstract String encrypt(String value)
    throws Exception;
  
  public abstract boolean isAvailable()
    throws Exception;
}
