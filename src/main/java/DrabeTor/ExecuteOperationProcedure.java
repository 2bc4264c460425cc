package DrabeTor;

/**
 * Procedure that posts an operation (input Body, a JSON object) to HarperDB and returns each row
 * of the answer with its properties as columns.
 */
public class ExecuteOperationProcedure extends ProcedureBase implements ScriptHandler, RowListener {

	public String getName() {
		return "";
	}

	public void execute(Session session) throws ConversionException {
		bindSession(session);
		String body = request.getValue("body");
		if (StringUtil.isBlank(body))
			throw new ConversionException("ExecuteOperation", "The Body input is required.");
		ValueStore config = connection.createConfig();
		config.setDefault("requestdata", body);
		try {
			new QueryExecutionTask().execute(config, new OutputWriter(), this);
		} catch (ConversionException e) {
			throw e;
		} catch (ExecutionException e) {
			throw new ConversionException(e.getCode(), e.getMessage(), e);
		}
	}

	public void processRow(ValueStore row) throws ExecutionException {
		for (String key : row.keys())
			request.setValue(key, row.get(key));
		request.addRow();
	}
}
