package DrabeTor;

/**
 * A source of named values; the callback sets that report values extend it.
 */
public interface ValueSource {
}
