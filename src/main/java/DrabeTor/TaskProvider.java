package DrabeTor;

/**
 * The source a write task runs against: its capabilities (16: DELETE), how it runs a statement
 * (such as BULK_DELETE) and its settings.
 */
public interface TaskProvider {
	boolean supports(int capability);

	String getExecutionMode(HttpRequest statement);

	String getProperty(String name);
}
