package DrabeTor;

/**
 * A function call such as COUNT(*) or UPPER(name).
 */
public class FunctionCall extends Expression {
	private final String name;
	private ColumnList<Expression> parameters;
	private boolean distinct;

	public FunctionCall(String name, ColumnList<Expression> parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	public Object clone() {
		FunctionCall f = (FunctionCall) super.clone();
		f.parameters = new ColumnList<Expression>();
		for (Expression e : parameters)
			f.parameters.add((Expression) e.clone());
		return f;
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visit(this);
		for (Expression e : parameters)
			e.accept(visitor);
	}

	public String getName() {
		return name;
	}

	public ColumnList<Expression> getParameters() {
		return parameters;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
}
