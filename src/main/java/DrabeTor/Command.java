package DrabeTor;

/**
 * A command running on a connection, and the named outputs it leaves.
 */
public interface Command {
	RecordReader getOutput(String name) throws Exception;
}
