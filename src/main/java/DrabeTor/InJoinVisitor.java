package DrabeTor;

import java.util.List;

/**
 * Reports each join whose ON clause filters on a value rather than only relating the tables.
 */
public class InJoinVisitor {
	private final String source;
	private final List<Exception> errors;

	/** source names the check in the messages; null for the default. */
	public InJoinVisitor(String source, List<Exception> errors) {
		this.source = source != null ? source : "CriteriaInJoin";
		this.errors = errors;
	}

	public void visit(CommandInfo command, QueryContext context) {
		for (Join j : command.getJoins())
			if (AggregateFunction.hasCriteria(j.getCondition()))
				errors.add(new QueryException(source + ": the join with " + j.getTable().getFullName()
						+ " filters on a value in its ON clause."));
	}
}
