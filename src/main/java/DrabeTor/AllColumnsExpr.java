package DrabeTor;

/**
 * The * of a select list, or t.* for one table.
 */
public class AllColumnsExpr extends ColumnExpr {
	public AllColumnsExpr(String qualifier) {
		super(qualifier, "*");
	}
}
