package DrabeTor;

/**
 * COUNT_BIG: COUNT as a BIGINT; HarperDB computes it.
 */
public class BigCountFunction extends FunctionDefinition {

	public BigCountFunction() {
		this(false);
	}

	public BigCountFunction(boolean aggregate) {
		super("COUNT_BIG", java.sql.Types.BIGINT, 0, 1, aggregate);
	}
}
