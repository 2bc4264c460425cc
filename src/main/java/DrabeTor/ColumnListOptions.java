package DrabeTor;

/**
 * Which columns the connection lists for a table.
 */
public class ColumnListOptions {
	public boolean includeKeys;
	/** Describe the table again instead of taking a description already read. */
	public boolean refresh;
	public boolean includePseudoColumns;
	public boolean showApiCallColumn;
}
