package DrabeTor;

/**
 * Base of the ciphers that combine data with a key stream.
 */
public abstract class StreamCipher {
}
