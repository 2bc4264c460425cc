package DrabeTor;

/**
 * A value written whole to an OutputSink.
 */
public interface Payload {
}
