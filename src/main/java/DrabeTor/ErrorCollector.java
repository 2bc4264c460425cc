package DrabeTor;

import java.util.List;

// Runs the evaluation and keeps any exception in the shared list instead of throwing it.
final class ErrorCollector extends AggregateFunction
{
  /**
   * Each evaluation failure is appended here, so the list passed in must be mutable and is shared
   * with the caller that supplied it.
   */
  private List<Exception> errors;
  
  public ErrorCollector(QueryContext arguments, List<Exception> errorList)
  {
    super(ExpressionType.StrExprOrderBy, arguments);
    errors = errorList;
  }
  
  @Override
  protected void apply(HttpRequest request)
  {
    try
    {
      // Any Exception from the evaluation is caught below; Errors and other Throwables still
      // propagate.
      new QueryEvaluator().evaluate(new QueryContext(request));
    }
    catch (Exception exception)
    {
      // The failure is recorded and processing continues, so the caller must inspect the list
      // afterwards to learn of errors.
      errors.add(exception);
    }
  }
  
  @Override
  protected boolean accepts(HttpRequest request)
  {
    return matches(request);
  }
}
