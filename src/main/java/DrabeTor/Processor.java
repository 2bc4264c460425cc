package DrabeTor;

/**
 * A named step a host adds to process a response.
 */
public interface Processor {
    String getName();
}
