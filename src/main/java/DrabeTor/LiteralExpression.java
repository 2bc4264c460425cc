package DrabeTor;

/**
 * A date literal in a statement, such as TODAY or LAST_N_DAYS:5, with its parameters.
 */
public class LiteralExpression extends Expression {
	private final String name;
	private ClauseList parameters;

	public LiteralExpression(String name, ClauseList parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	public Object clone() {
		LiteralExpression e = (LiteralExpression) super.clone();
		e.parameters = new ClauseList();
		for (Expression p : parameters)
			e.parameters.add((Expression) p.clone());
		return e;
	}

	public String getName() {
		return name;
	}

	public ClauseList getParameters() {
		return parameters;
	}
}
