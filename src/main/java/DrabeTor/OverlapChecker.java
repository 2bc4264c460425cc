/*
 * Reports overlap when either template's pattern matches the other's name, or when either template
 * is null.
 */
package DrabeTor;

final class OverlapChecker implements OverlapDetector {
  @Override
  public boolean overlaps(QueryTemplate originalQuery, QueryTemplate partitionQuery) {
    if (originalQuery == null || partitionQuery == null)
      return true;
    
    boolean q1Inq2 = StringUtil.matches(originalQuery.getPattern(), partitionQuery.getName());
    boolean q2Inq1 = StringUtil.matches(partitionQuery.getPattern(), originalQuery.getName());
    
    return q1Inq2 || q2Inq1;
  }
}
