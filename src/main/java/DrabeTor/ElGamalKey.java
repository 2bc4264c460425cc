package DrabeTor;

/**
 * ElGamal key values: p, g, public y and private x, as unsigned big-endian bytes.
 */
class ElGamalKey {
  byte[] p;
  byte[] g;
  byte[] y;
  byte[] x;
}
