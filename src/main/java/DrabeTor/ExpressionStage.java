package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds to each row the value of the function calls the driver evaluates, computed through the
 * FunctionContext handler from the row's values.
 */
public class ExpressionStage extends BaseStage {
	private final List<String> labels = new ArrayList<String>();
	private final List<FunctionCall> calls = new ArrayList<FunctionCall>();
	private final List<FunctionDefinition> functions = new ArrayList<FunctionDefinition>();

	public ExpressionStage(SettingReader settings, RowStage source) {
		super(settings, source);
	}

	public void addExpression(String label, FunctionCall call, FunctionDefinition function) {
		labels.add(label);
		calls.add(call);
		functions.add(function);
	}

	/** The function the stage computes for this call, or null when the call is not one of its own. */
	public FunctionDefinition getFunction(Expression call) {
		for (int i = 0; i < calls.size(); i++)
			if (calls.get(i) == call)
				return functions.get(i);
		return null;
	}

	protected ValueStore process(ValueStore row, int index) throws Exception {
		// every value is computed before any is set, as a label may name another call's argument
		Object[] values = new Object[calls.size()];
		for (int i = 0; i < calls.size(); i++) {
			ColumnList<Expression> params = calls.get(i).getParameters();
			Object[] args = new Object[params.size()];
			for (int a = 0; a < args.length; a++) {
				Expression p = params.get(a);
				args[a] = p instanceof ColumnExpr ? row.get(((ColumnExpr) p).getName())
						: p.getValue() != null ? p.getValue().getObject() : null;
			}
			values[i] = FunctionContext.getHandler().evaluate(functions.get(i), args);
		}
		for (int i = 0; i < values.length; i++)
			row.setDefault(labels.get(i), values[i] == null ? null : values[i].toString());
		return row;
	}
}
