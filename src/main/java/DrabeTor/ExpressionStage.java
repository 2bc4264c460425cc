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

	protected ValueStore process(ValueStore row, int index) throws Exception {
		for (int i = 0; i < calls.size(); i++) {
			ColumnList<Expression> params = calls.get(i).getParameters();
			Object[] args = new Object[params.size()];
			for (int a = 0; a < args.length; a++) {
				Expression p = params.get(a);
				args[a] = p instanceof ColumnExpr ? row.get(((ColumnExpr) p).getName())
						: p.getValue() != null ? p.getValue().getObject() : null;
			}
			Object value = FunctionContext.getHandler().evaluate(functions.get(i), args);
			row.setDefault(labels.get(i), value == null ? null : value.toString());
		}
		return row;
	}
}
