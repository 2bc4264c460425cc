/*
 * A named script step that runs against a Session and may throw ExecutionException.
 */
package DrabeTor;

public interface ScriptHandler {
	String getName();

	void execute(Session session) throws ExecutionException;
}
