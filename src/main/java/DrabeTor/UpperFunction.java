package DrabeTor;

/**
 *   Converts a value of the first operand to upper case and returns it.
 */
public class UpperFunction  extends Function{

  public UpperFunction(){
    super("UPPER",12,1,1);
  }

  @Override
  public Object evaluate(Object[] args) throws Exception{
    checkArgs(args);
    // A null input returns null, not an empty string. toUpperCase uses the default locale.
    if(isNull(args[0])) return null;
    return converter.asString(args[0],"").toUpperCase();
  }

}
