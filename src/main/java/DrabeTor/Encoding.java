package DrabeTor;

/**
 * The encoding of a field's value.
 */
public class Encoding {
}
