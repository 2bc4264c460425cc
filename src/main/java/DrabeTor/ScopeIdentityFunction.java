package DrabeTor;

/**
 * SCOPE_IDENTITY(): the id of the last inserted row, as the connection's LastResultInfo holds it.
 */
public class ScopeIdentityFunction extends FunctionDefinition {

	public ScopeIdentityFunction() {
		this(false);
	}

	public ScopeIdentityFunction(boolean aggregate) {
		super("SCOPE_IDENTITY", java.sql.Types.VARCHAR, 0, 0, aggregate);
	}
}
