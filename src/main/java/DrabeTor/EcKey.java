package DrabeTor;

import java.math.BigInteger;

/**
 * EC key values: curve, public point and private scalar, under a name.
 */
class EcKey {
  EcParams curve;
  BigInteger x;
  BigInteger y;
  BigInteger scalar;
  String name;

  public void setName(String name) {
    this.name = name;
  }
}
