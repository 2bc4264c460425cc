package DrabeTor;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

class RsaKeyData extends KeyDataBase {

   /**
    * 1 marks RSA in the shared keyType field.
    */
   public RsaKeyData() {
      // Indicates RSA key type
      keyType = 1; //RSA
   } // eoc()

  /**
   * Build the crypto keys from the data provided.
   *
   * @param providerName Crypto provider name
   * @exception WrappedException if the key data is incomplete or cannot be turned into keys
   */
  public void buildKeys(String providerName) throws WrappedException{
    KeyFactory keyFactory;
    if(modulus == null){
      throw new WrappedException(280, "RSA key data contained no modulus."); //no I18N
    }
    // At least one exponent is needed to build any key.
    if((publicExponent == null) && (privateExponent == null)){
      throw new WrappedException(280, "RSA key data contained no public or private values."); //no I18N
    }
    try {
      keyFactory = getKeyFactory("RSA", providerName); //no I18N
      if(publicExponent != null)
        publicKeyObject = keyFactory.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
      if(privateExponent != null){
        // The CRT form needs both exponents and both primes; missing CRT parts are derived from
        // them.
        if((publicExponent != null) && (primeP != null) && (primeQ != null)){
          if(primeExponentP == null)
            primeExponentP = privateExponent.mod(primeP.subtract(BigInteger.ONE));
          if(primeExponentQ == null)
            primeExponentQ = privateExponent.mod(primeQ.subtract(BigInteger.ONE));
          if(crtCoefficient == null)
            crtCoefficient = primeQ.modInverse(primeP);
          privateKeyObject = keyFactory.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient));
        } 
        else{
          privateKeyObject = keyFactory.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
        }
      }
    } 
    catch(Exception e){
      // Any provider or spec error becomes code 280 and the cause is dropped.
      throw new WrappedException(280, "Could not validate RSA key data."); //no I18N
    }
  }// eof 

  /**
   * Return the number of bits in the key, or 0 without a modulus.
   *
   * @return number of bits in the key
   */
  @Override
  public int getKeySize(){
    return modulus != null ? modulus.bitLength() : 0;
  }// eof

  /**
   * The modulus
   */
  public BigInteger modulus = null;

  /**
   * The public exponent
   */
  public BigInteger publicExponent = null;

  /**
   * The private exponent
   */
  public BigInteger privateExponent = null;

  /**
   * The first prime
   */
  public BigInteger primeP = null;

  /**
   * The second prime
   */
  public BigInteger primeQ = null;

  /**
   * The private exponent modulo primeP-1
   */
  public BigInteger primeExponentP = null;

  /**
   * The private exponent modulo primeQ-1
   */
  public BigInteger primeExponentQ = null;

  /**
   * The CRT coefficient, inverse of primeQ modulo primeP
   */
  public BigInteger crtCoefficient = null;

} // eoc
