package DrabeTor;

/**
 * The type of a function argument or result: the column it comes from, or the literal it is.
 */
public interface ColumnType {
  ColumnDef getColumn();

  Literal getLiteral();
}
