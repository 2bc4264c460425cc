package DrabeTor;

/**
 * Mask generation function MGF1 (1.2.840.113549.1.1.8) with its hash algorithm as parameters.
 */
class MgfAlgorithm extends AlgorithmId {
  AlgorithmId hashAlgorithm = new AlgorithmId();

  MgfAlgorithm() {
    algorithm.oid = "1.2.840.113549.1.1.8";
    hashAlgorithm.algorithm.oid = "1.3.14.3.2.26";
    hashAlgorithm.parameters.setComplete(false);
    hashAlgorithm.setComplete(true);
    parameters = hashAlgorithm;
  }

  @Override
  protected int decode(byte[] b, int offset) {
    int pos = algorithm.parse(b, offset);
    if (!algorithm.complete)
      return offset;
    pos = hashAlgorithm.parse(b, pos);
    if (!hashAlgorithm.complete)
      return offset;
    parameters = hashAlgorithm;
    return finishDecode(b, pos);
  }
}
