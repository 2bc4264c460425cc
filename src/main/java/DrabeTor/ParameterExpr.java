package DrabeTor;

/**
 * A ? parameter; its value is bound before the statement runs.
 */
public class ParameterExpr extends Expression {
	private final int index;
	private ValueNode value;

	public ParameterExpr(int index) {
		this.index = index;
	}

	/** The 0-based position of the parameter among the statement's ? marks. */
	public int getIndex() {
		return index;
	}

	public String getName() {
		return "?" + (index + 1);
	}

	public void bind(ValueNode value) {
		this.value = value;
	}

	public boolean isBound() {
		return value != null;
	}

	public ValueNode getValue() {
		return value;
	}
}
