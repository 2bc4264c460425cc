package DrabeTor;

import java.sql.CallableStatement;
import java.sql.ParameterMetaData;

/**
 * The results of a call made through a JDBC CallableStatement of another database, read back from
 * the statement.
 */
public abstract class CallableResultBase {
	protected final CallableStatement statement;
	protected final DatabaseContext context;
	/** The statement's parameter metadata, when it was asked for. */
	protected ParameterMetaData metadata;

	protected CallableResultBase(CallableStatement statement, DatabaseContext context, boolean fetchMetadata)
			throws Exception {
		this.statement = statement;
		this.context = context;
		if (fetchMetadata)
			metadata = statement.getParameterMetaData();
	}
}
