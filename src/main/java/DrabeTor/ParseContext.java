package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared while one SQL text is parsed: the text and its ? parameters in order.
 */
public class ParseContext {
	private final String sql;
	private final List<ParameterExpr> parameters = new ArrayList<ParameterExpr>();

	public ParseContext(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public ParameterExpr newParameter() {
		ParameterExpr p = new ParameterExpr(parameters.size());
		parameters.add(p);
		return p;
	}

	public List<ParameterExpr> getParameters() {
		return parameters;
	}
}
