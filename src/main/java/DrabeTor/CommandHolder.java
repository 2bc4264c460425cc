package DrabeTor;

/**
 * A command together with the connection it runs on.
 */
public class CommandHolder<T> {
	private final T connection;
	private final Object command;

	public CommandHolder(T connection, Object command) {
		this.connection = connection;
		this.command = command;
	}

	public Object getCommand() {
		return command;
	}
}
