package DrabeTor;

/**
 * The type a function derives for its result or an argument.
 */
public class TypedResult implements ColumnType {
  private ColumnDef column;
  private Literal literal;

  public TypedResult(ColumnDef column, Literal literal) {
    this.column = column;
    this.literal = literal;
  }

  public ColumnDef getColumn() {
    return column;
  }

  public Literal getLiteral() {
    return literal;
  }
}
