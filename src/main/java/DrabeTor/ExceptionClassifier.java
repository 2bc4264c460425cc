package DrabeTor;

/**
 * Coded error raised by the parsers and codecs.
 */
public class ExceptionClassifier extends RuntimeException {
  public ExceptionClassifier(int code, String message) {
    super(message);
  }
}
