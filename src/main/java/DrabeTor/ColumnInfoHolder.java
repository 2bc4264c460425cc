/*
 * Mutable holder pairing a name with an array of ColumnInfo. The setters store the references as
 * given and the getters return them.
 */
package DrabeTor;

public class ColumnInfoHolder {
	private ColumnInfo[] columns;
	private String name;

	public ColumnInfo[] getColumns() {
		return columns;
	}

	public void setColumns(ColumnInfo[] cols) {
		this.columns = cols;
	}

	public String getName() {
		return name;
	}

	public void setName(String tblName) {
		this.name = tblName;
	}
}
