package DrabeTor;

import java.util.List;

/**
 * Validates right joins, collecting the errors found.
 */
final class RightJoinErrorCollector extends AggregateFunction
{
  private List<Exception> exceptions;

  /**
   * Construct a {@link RightJoinErrorCollector}
   *
   * @param context    Expression context.
   * @param exceptions List of exceptions collected.
   */
  public RightJoinErrorCollector(QueryContext context, List<Exception> exceptions)
  {
    super(JoinType.RIGHT, context);

    this.exceptions = exceptions;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void apply(HttpRequest command)
  {
    // The command passed in is cast to CommandInfo, so it must be one. Errors are appended to the
    // shared list instead of being thrown.
    new ErrorCollectorVisitor(null, exceptions).validate((CommandInfo) command, context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean accepts(HttpRequest command)
  {
    // Whether the collector applies depends only on the match against the right join type given in
    // the constructor.
    return matches(command);
  }
}
