/*
 * Configuration error raised when rsb:continue is used outside an enum or call; it carries the
 * offending definition.
 */
package DrabeTor;

public class ContinueOutsideLoopException extends ConfigException {

	public ContinueOutsideLoopException(Definition def) {
		super("rsb:continue", "rsb:continue can only be used within a enum or call", def);
	}

}
