package DrabeTor;

class EcCurveUtil {
  static int fieldSizeOf(String curveName) {
    return EcParams.forName(curveName).getFieldSize();
  }

  /** Bytes of a field element. */
  static int paramLength(int fieldSize) {
    return (fieldSize + 7) / 8;
  }
}
