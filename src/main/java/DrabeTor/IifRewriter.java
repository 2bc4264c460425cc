/*
 * Turns IIF(cond, then, else) into a CASE call whose case operand is null. matches accepts only
 * FunctionCall nodes named IIF, in any letter case, with exactly three parameters. rewrite should
 * run only after matches succeeds, since it casts and reads three parameters without checking.
 */
package DrabeTor;

/**
 * Rewrites IIF(condition, then, else) calls as CASE expressions.
 *
 */
final class IifRewriter implements RewriteRule {

  private static final String IIF_FUNCTION = "IIF";

  @Override
  public Expression rewrite(Expression evaluatable) throws Exception {
    // A non-IIF expression is returned as the same object, unchanged.
    if (!StringUtil.equalsIgnoreCase(IIF_FUNCTION, evaluatable.getName())){
      return evaluatable;
    }
    FunctionCall function = (FunctionCall) evaluatable;
    ClauseList operands = new ClauseList();
    //Case Operand: null
    operands.add(null);
    //When Operand: (evaluatable)
    operands.add(function.getParameters().get(0));
    //Then Operand:
    operands.add(function.getParameters().get(1));
    //Else Operand:
    operands.add(function.getParameters().get(2));
    // The alias is carried over so the CASE call keeps the same alias as the IIF call.
    if (evaluatable.hasAlias()){
      return new FunctionCall("CASE", function.getAlias(), operands);
    }
    return  new FunctionCall("CASE", operands);
  }

  @Override
  public boolean matches(Expression evaluatable) {
    if (!(evaluatable instanceof FunctionCall)){
      return false;
    }
    //IIF takes exactly three arguments
    FunctionCall function = (FunctionCall) evaluatable;
    return StringUtil.equalsIgnoreCase(IIF_FUNCTION, function.getName())
           && (3 == function.getParameters().size());
  }
}
