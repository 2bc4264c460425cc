package DrabeTor;

/**
 * @summary EXP returns e raised to x.
 *
 **/
public class ExpFunction extends Function {

  public ExpFunction() {
    super("EXP",8,1,1);
  }

  @Override
  public Object evaluate(Object[] args) throws Exception {

    // always check the number of arguments..
    checkArgs(args);

    // check for null arguments..
    if (isNull(args[0])) return null;

    // The fallback of 1 means EXP yields e when the conversion falls back.
    return Math.exp(converter.asDouble(args[0],1));
  }
}
