package DrabeTor;

/**
 * Checks a query before it is evaluated: its tables are named and its parameters have values.
 */
public class QueryEvaluator {

	public void evaluate(QueryContext query) throws Exception {
		query.getStatement().validate(new ValidationContext());
	}
}
