/*
 * Builds an elliptic-curve key from a named curve, a point's affine coordinates, a scalar and a
 * name.
 */
package DrabeTor;

import java.math.BigInteger;
import java.security.spec.ECPoint;

class EcPublicKey2
  extends EcKey
{
  public EcPublicKey2(String curveName, ECPoint point, BigInteger scalarValue, String name)
  {
    curve = EcParams.forName(curveName);
    x = point.getAffineX();
    y = point.getAffineY();
    scalar = scalarValue;
    setName(name);
  }
}
