package DrabeTor;

/**
 * CASE WHEN c1 THEN v1 [WHEN c2 THEN v2 ...] [ELSE e] END, with the arguments c1, v1, c2, v2, ...,
 * e: the value of the first true condition, else e, else null.
 */
public class CaseFunction extends Function {

	public CaseFunction() {
		this(false);
	}

	public CaseFunction(boolean aggregate) {
		super("CASE", -99, 2, -1, aggregate);
	}

	public Object evaluate(Object[] args) throws Exception {
		checkArgs(args);
		int i = 0;
		for (; i + 1 < args.length; i += 2)
			if (Converter.asBoolean(args[i], false))
				return args[i + 1];
		return i < args.length ? args[i] : null;
	}
}
