package DrabeTor;

/**
 * Logs the steps of writing into a target database; level 0 errors up to 5 every value. The message
 * may hold {0}-style places for the arguments.
 */
public interface LevelLogger {
	void log(int level, String source, String message, String... args);
}
