package DrabeTor;

/**
 * The outcome of a procedure call: its parameters and their values after the call.
 */
public interface ProcedureResult {
	ProcParam[] getColumns();

	/** The value of the parameter of that name, converted to the java.sql.Types type (-99: as it is). */
	Object getValueByName(String name, int dataType) throws Exception;

	/** The procedure's return value, converted to the java.sql.Types type given. */
	Object getValueAt(int dataType) throws Exception;
}
