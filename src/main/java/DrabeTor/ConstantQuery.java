package DrabeTor;

import java.util.Collections;

/**
 * A SELECT without a table: one row of its select list, evaluated without columns.
 */
class ConstantQuery extends BaseQuery {

	public ConstantQuery(Schema aConnection, ExecutionOptions aOptions) {
		connection = aConnection;
		options = aOptions;
	}

	public RecordReader execute(QueryContext aContext) throws Exception {
		setContext(aContext);
		prepare();
		return execute(options);
	}

	protected RecordReader createQueryCursor() throws Exception {
		return new MetadataResultReader(Collections.singletonList(RowFactory.create()), context.getSelection(),
				connection, null);
	}
}
