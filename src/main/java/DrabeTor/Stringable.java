package DrabeTor;

/**
 * A value that gives its content as text.
 */
public interface Stringable {
  String asString();
}
