package DrabeTor;

import java.util.List;

/**
 * Reports each COUNT(DISTINCT ..) that does not count one plain column.
 */
public class RowEvaluator {
	private final String source;
	private final List<Exception> errors;

	/** source names the check in the messages; null for the default. */
	public RowEvaluator(String source, List<Exception> errors) {
		this.source = source != null ? source : "Count_Distinct";
		this.errors = errors;
	}

	public void apply(CommandInfo command, List<FunctionCall> counts) {
		for (FunctionCall f : counts)
			if (f.getParameters().size() != 1 || !(f.getParameters().get(0) instanceof ColumnExpr))
				errors.add(new QueryException(source + ": COUNT(DISTINCT ..) must count one column."));
	}
}
