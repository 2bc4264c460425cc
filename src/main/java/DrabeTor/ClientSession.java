package DrabeTor;

/**
 * The state a wire-protocol client keeps across its statements; a SessionContext hands it on.
 */
public interface ClientSession
{
}
