package DrabeTor;

import java.util.Vector;

/**
 * Represents a SQL SET statement.
 */
final class SetStatement extends HttpRequest {

	// The possible SET statement scopes: GLOBAL, SESSION, and LOCAL
	private static String[] SCOPE_NAMES = { "GLOBAL", "SESSION", "LOCAL" };

	/**
	 * The list of scopes, variable names and values for this set statement.
	 */
	private String[] scopes;
	private String[] variableNames;
	private Object[] values;
	private int count = 0;

	/**
	 * Constructor.
	 */
	public SetStatement(TokenStream st, ParseContext tx) throws Exception {
		super(tx);
		st.expect("SET");
		st.next();
		parseAssignments(st);
		// A syntax exception is thrown when no variables are set
		if (count == 0)
			throw ErrorFactory.create("sqlSyntaxException", "Syntax error.", new Object[] {});
	}

	/**
	 * Constructor for initialization purposes.
	 */
	private SetStatement() {
		super(null);
		return;
	}

	/**
	 * Parse the initial assignment list.
	 */
	private void parseAssignments(TokenStream st) throws Exception {
		// Get the first identifier, which may be a scope name or variable name
		String name = st.current().text;

		// If the identifier is [OPTION], ignore it (SQL Server compatibility)
		if (name.equalsIgnoreCase("OPTION"))
			name = st.next().text;

		// Keep parsing comma-delimited assignment statements until the end is reached
		Vector scopeList = new Vector();
		Vector variableList = new Vector();
		Vector valueList = new Vector();
		while (!st.atEnd()) {
			// Check for a scope name
			String scope = null;
			String variableName = null;
			Object value = null;
			for (int i = 0; i < SCOPE_NAMES.length; i++)
				if (name.equalsIgnoreCase(SCOPE_NAMES[i])) {
					name = st.next().text;
					scope = SCOPE_NAMES[i].toUpperCase();
				}

			// Process the next token as either a variable name or value list
			boolean isCommand = false;
			// "@@name" is a system variable; "@@scope.name" also sets the scope, but three or more
			// dotted parts keep only the first part as the name.
			if (name.startsWith("@@") && name.length() > 2) {
				// System or server variable name
				String varName = name.substring(2);
				if (varName.contains(".")) {
					// is SQL Server format for SCOPE.VARIABLE, if not use variable name
					String segs[] = varName.split("\\.");
					if (segs.length == 2) {
						scope = segs[0].toUpperCase();
						variableName = segs[1];
					} else {
						variableName = segs[0];
					}
				} else {
					variableName = varName;
				}
			} else if (name.startsWith("@") && name.length() > 1) {
				// User variable name
				scope = "@";
				variableName = name.substring(1);
			} else if (name.equalsIgnoreCase("CHARACTER")) {
				// SET CHARACTER SET statement
				name = st.next().text;
				if (name.equalsIgnoreCase("SET")) {
					variableName = "CHARACTER SET";
					ParserUtils.skipComments(this, st);
					name = st.next().text;
					// CHARACTER SET takes the next token as its value and needs no "=".
					value = name;
					isCommand = true;
				}
			} else if (name.equalsIgnoreCase("NAMES")) {
				// SET NAMES 'value' statement
				isCommand = true;
				variableName = "NAMES";
				ParserUtils.skipComments(this, st);
				// Get a character set name
				name = st.next().text;
				// If there is a collation specified, get that, too
				if (!st.atEnd() && st.peek().text.equalsIgnoreCase("COLLATE")) {
					st.next();
					ParserUtils.skipComments(this, st);
					// A collation is appended after a dot, e.g. utf8 COLLATE bin gives "utf8.bin".
					name += "." + st.next().text;
				}
				value = name;
			} else if (name.equalsIgnoreCase("TRANSACTION")) {
				// SET TRANSACTION ISOLATION LEVEL statement
				isCommand = true;
				variableName = "TRANSACTION";
				// skip the parsing
				value = "";
				// The rest of a TRANSACTION statement is consumed without parsing, with an empty
				// value.
				while (!st.atEnd()) {
					st.next();
				}
			} else if (name.equalsIgnoreCase("ONE_SHOT")) {
				// ONE_SHOT sets no name or value, so the null check below rejects it.
				isCommand = true;
			} else {
				// Standard variable name
				variableName = name;
			}

			// Check for {[=][expression][,]}
			if (!isCommand) {
				// Is the equal operator [=] present?
				ParserUtils.skipComments(this, st);
				name = st.next().text;
				if (name == null)
					throw ErrorFactory.create("sqlSyntaxException", "Syntax error.", new Object[] {});
				else if (!name.equals("="))
					throw ErrorFactory.create("sqlSyntaxException", "Syntax error.", new Object[] {});

				// [expression]
				ParserUtils.skipComments(this, st);
				value = ParserUtils.parseExpression(st, this);
			}

			// If we have a variable name and value, add them to the list
			if ((variableName == null) || (value == null))
				throw ErrorFactory.create("sqlSyntaxException", "Syntax error.", new Object[] {});
			scopeList.add(scope);
			variableList.add(variableName);
			valueList.add(value);

			// Check for end of statement or more assignments
			if (st.atEnd())
				break;
			ParserUtils.skipComments(this, st);
			// Parsing stops at the first token that is not a comma.
			if (!st.peek().text.equals(","))
				break;

			// Otherwise, skip the comma and get the next variable name
			st.next();
			ParserUtils.skipComments(this, st);
			name = st.next().text;
		}
		count = variableList.size();

		// Convert the lists to an array
		scopes = new String[count];
		variableNames = new String[count];
		values = new Object[count];
		for (int i = 0; i < count; i++) {
			scopes[i] = (String) scopeList.get(i);
			variableNames[i] = (String) variableList.get(i);
			values[i] = valueList.get(i);
		}
	}

	/**
	 * Override the clone method.
	 */
	@Override
	public Object clone() {
		SetStatement st = new SetStatement();
		st.copyFrom(this);
		return st;
	}

	/**
	 * Called by the clone method to actually do the copying.
	 */
	@Override
	protected void copyFrom(HttpRequest that) {
		super.copyFrom(that);
		// Copy the scopes, name and value arrays
		SetStatement st = (SetStatement) that;
		// The clone shares the same arrays with the source.
		scopes = st.scopes;
		variableNames = st.variableNames;
		values = st.values;
		count = st.count;
	}

	/**
	 * Returns the number of assignment statements in this SET statement.
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Returns the scope of the variable assignment statement.
	 */
	public String getScope(int i) {
		return scopes[i];
	}

	/**
	 * Returns the name of the variable assignment statement.
	 */
	public String getVariableName(int i) {
		return variableNames[i];
	}

	/**
	 * Returns the value of the variable assignment statement.
	 */
	public Object getValue(int i) {
		return values[i];
	}

	/**
	 * Nothing to validate for a SET statement.
	 */
	@Override
	public void validate(ValidationContext context) throws Exception {
		return;
	}
}
