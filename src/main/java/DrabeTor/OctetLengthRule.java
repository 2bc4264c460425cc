package DrabeTor;

/**
 * Rewrites a single-argument LENGTH call to OCTET_LENGTH.
 */
final class OctetLengthRule implements RewriteRule {
  private static final java.lang.String LENGTH_NAME = "LENGTH";
  
  
  @Override
  public Expression rewrite(Expression parm1) throws Exception {
    FunctionCall func = (FunctionCall)parm1;
    FunctionCall ntFunc = null;
    // Keeps the name the caller originally wrote, or "LENGTH" when there is none.
    if (func.hasOriginalName()) {
      ntFunc = new FunctionCall("OCTET_LENGTH", func.getOriginalName(), func.getParameters());
    } else {
      ntFunc = new FunctionCall("OCTET_LENGTH", "LENGTH", func.getParameters());
    } 
    return ntFunc;
  }
  
  
  @Override
  public boolean matches(Expression parm1) {
    if (!(parm1 instanceof FunctionCall))
      return false; 
    FunctionCall func = (FunctionCall)parm1;
    // The name is compared case-insensitively; LENGTH with any other number of arguments is left
    // alone.
    return (StringUtil.equalsIgnoreCase("LENGTH", func.getName()) && 1 == func.getParameters().size());
  }
  
  
}
