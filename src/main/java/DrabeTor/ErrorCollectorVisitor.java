package DrabeTor;

import java.util.List;

/**
 * Reports each RIGHT JOIN of a statement.
 */
public class ErrorCollectorVisitor {
	private final String source;
	private final List<Exception> errors;

	/** source names the check in the messages; null for the default. */
	public ErrorCollectorVisitor(String source, List<Exception> errors) {
		this.source = source != null ? source : "RightJoin";
		this.errors = errors;
	}

	public void validate(CommandInfo command, QueryContext context) {
		for (Join j : command.getJoins())
			if (j.getType() == JoinType.RIGHT)
				errors.add(new QueryException(source + ": RIGHT JOIN " + j.getTable().getFullName()
						+ " is not supported."));
	}
}
