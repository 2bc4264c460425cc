/*
 * Works out the result column type of an integer-type function from its first argument column.
 * Type code 3 is kept, any other code becomes 8, and the length is copied from the argument column
 * into a new column definition named after the function.
 */
package DrabeTor;

class IntegerTypeFunction extends NumericFunctionBase {
	public IntegerTypeFunction() {
		super(DEFAULT_NAME);
	}

	protected IntegerTypeFunction(String name) {
		super(name);
	}

	@Override
	protected ColumnType evaluate(ColumnType[] cols) {
		ColumnDef col = cols[0].getColumn();
		// With no column on the first argument, there is no result type.
		if (col == null) {
			return null;
		} else {
			int newType = col.getType();
			switch (newType) {
				case 3:
					break;
				default:
					newType = 8;
			}
			return new TypedResult(new ColumnDef(-1, "", "", "", "", this.getName(), this.getName(), newType, 0, col.getLength(), 0, 0, false, false, false, true,
					true, false, false, null, null, null), null);
		}
	}

}
