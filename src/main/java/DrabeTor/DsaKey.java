package DrabeTor;

/**
 * DSA key values: domain p, q, g, public y and private x, as unsigned big-endian bytes.
 */
class DsaKey {
  byte[] p;
  byte[] q;
  byte[] g;
  byte[] y;
  byte[] x;
}
