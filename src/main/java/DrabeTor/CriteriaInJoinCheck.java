package DrabeTor;

import java.util.List;

/**
 * Check for criteria used in joins.
 * 
 */
final class CriteriaInJoinCheck extends AggregateFunction
{
  /**
   * This is the caller's list, handed to each visitor without copying.
   */
  private List<Exception> exceptions;

  /**
   * Instantiates a new criteria in join check.
   *
   * @param context the context
   * @param exceptions the exceptions
   */
  public CriteriaInJoinCheck(QueryContext context, List<Exception> exceptions)
  {
    super(CriteriaType.CriteriaInJoin, context);
    this.exceptions = exceptions;
  }
  
  @Override
  protected void apply(HttpRequest request){
    // Starts a visitor
    InJoinVisitor visitor = new InJoinVisitor(null, exceptions);
    // The cast throws ClassCastException for a request that is not a CommandInfo.
    visitor.visit((CommandInfo)request, context);
  }
  

  @Override
  protected boolean accepts(HttpRequest request)
  {
    return this.matches(request);
  }
}
