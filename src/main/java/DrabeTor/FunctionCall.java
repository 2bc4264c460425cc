package DrabeTor;

/**
 * A function call such as COUNT(*) or UPPER(name).
 */
public class FunctionCall extends Expression {
	private final String name;
	private ColumnList<Expression> parameters;
	private boolean distinct;
	private String originalName;

	public FunctionCall(String name, ColumnList<Expression> parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	/**
	 * A call that keeps the name its result column had before a rewrite (the alias, or the function
	 * name as written).
	 */
	public FunctionCall(String name, String originalName, ColumnList<Expression> parameters) {
		this(name, parameters);
		this.originalName = originalName;
		setAlias(originalName);
	}

	public boolean hasOriginalName() {
		return originalName != null;
	}

	public String getOriginalName() {
		return originalName;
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
