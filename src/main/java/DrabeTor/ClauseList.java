package DrabeTor;

/**
 * The entries of a GROUP BY or ORDER BY clause.
 */
public class ClauseList extends ColumnList<Expression> {
}
