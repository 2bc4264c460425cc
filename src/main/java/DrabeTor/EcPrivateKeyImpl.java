/*
 * Holds an elliptic-curve private scalar together with its public point coordinates and curve
 * parameters, exposing them through the standard ECPrivateKey interface. getEncoded looks up the
 * field size from the curve name, fills an EncodedKeyData record and hands it to an AsnEncoder for
 * serialization.
 */
package DrabeTor;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

/**
 * An Elliptic Curve Cryptography (ECC) private key.
 */
class EcPrivateKeyImpl implements ECPrivateKey
{
   protected BigInteger privateValue = null;
   protected BigInteger publicX = null;
   protected BigInteger publicY = null;
   private ECParameterSpec curveSpec;
   private String curveName;

   public EcPrivateKeyImpl (BigInteger s, BigInteger x, BigInteger y, ECParameterSpec params, String curveName) {
      privateValue = s;
      publicX = x;
      publicY = y;
      this.curveSpec = params;
      this.curveName = curveName;
   }

   public BigInteger getS() { return privateValue; }

   public String getAlgorithm() { return "ECC"; }

   public String getFormat() {
      return "";
   }

   public byte[] getEncoded() {
      byte[] privateValueArray = privateValue.toByteArray();
      int fieldSize = EcCurveUtil.fieldSizeOf(curveName);
      AsnEncoder encoder = new AsnEncoder();
      encoder.value = new EncodedKeyData();
      encoder.value.fieldSize = fieldSize;
      encoder.value.encodedS = privateValueArray;
      // BigInteger.toByteArray may add a sign byte or drop leading zeros, so X and Y are padded or
      // trimmed to the curve's parameter length; S is passed as produced.
      encoder.value.encodedX = EncodedKeyData.normalizeLength(publicX.toByteArray(), EcCurveUtil.paramLength(fieldSize));
      encoder.value.encodedY = EncodedKeyData.normalizeLength(publicY.toByteArray(), EcCurveUtil.paramLength(fieldSize));
      return encoder.encode();
   }

   public ECParameterSpec getParams() { return curveSpec; }
}
