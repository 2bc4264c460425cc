package DrabeTor;

/**
 * Texts of the numbered stream errors.
 */
class ErrorMessages {
  static String get(int code) {
    switch (code) {
      case 106:
        return "No data sink is set.";
      case 201:
        return "The connection is not open.";
      case 240:
        return "No connection is set.";
      default:
        return "Error " + code + ".";
    }
  }
}
