package DrabeTor;

class TrialLimitedRowSet extends RowSetDecorator {
	private int remainingRows;

	public TrialLimitedRowSet(RecordReader inner, int rowLimit) {
		super(inner);
		this.remainingRows = rowLimit;
	}

	/**
	 * The counter stops at -1, so masking stays on from the row after the limit.
	 */
	@Override
	public boolean next() throws Exception {
		if (this.remainingRows >= 0) {
			this.remainingRows--;
		}

		return super.next();
	}

	@Override
	public Object getObject(int col) throws Exception {
		Object value = super.getObject(col);
		// Once the row limit is used up, string values of unlicensed columns are masked.
		if (this.remainingRows < 0 && value instanceof String) {
			ColumnDef[] columns = super.getColumns();
			if (columns != null && col < columns.length) {
				ColumnDef column = columns[col];
				if (!column.isLicensed()) {
					value = "N/A-Trial Version";
					// The mask is cut to the column length, so a column of length 3 gets "N/A".
					if (column.getLength() < "N/A-Trial Version".length()) {
						value = "N/A-Trial Version".substring(0, column.getLength());
					}
				}
			}
		}

		return value;
	}
}
