package DrabeTor;

/**
 * Procedure that checks HarperDB answers with the connection's settings: one row, Success true
 * or false with the error message.
 */
public class TestConnectionProcedure extends ProcedureBase implements ScriptHandler {

	public String getName() {
		return "";
	}

	public void execute(Session session) throws ConversionException {
		bindSession(session);
		try {
			connection.testConnection();
			request.setValue("Success", "true");
		} catch (Exception e) {
			request.setValue("Success", "false");
			request.setValue("ErrorMessage", ExceptionFormatter.format(e));
		}
		request.addRow();
	}
}
