package DrabeTor;

/**
 * Scalar CEILING over one numeric argument, returned as text.
 */
public class CeilingFunction extends BaseFunction implements JsonFunction {

  /**
   * Retrives the detailed information of this function.
   *
   * @return The function descriptor as XML.
   */
  public String getInfo() {
    return ((("<rsb:info title='CEILING ( numeric_expression )' " + //$NON-NLS-1$
            "desc='Returns the smallest integer greater than or equal to the specified numeric expression.'>") + //$NON-NLS-1$
            ("<ns prefix=SqlMath        name=http://functions.example/formatters/string />")) + //$NON-NLS-1$
            ("<input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for " + //$NON-NLS-1$
            "the bit data type.' required='true' />") + //$NON-NLS-1$
            "<output desc='The smallest integer greater than or equal to the specified numeric expression.' " + //$NON-NLS-1$
            "xs:type='int'/>") + "</rsb:info>"; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Evaluates the CEILING function which returns the smallest integer greater than or equal to the specified numeric
   * expression.
   *
   * @param args The arguments to the CEILING function
   * @return The smallest integer value greater than or equal to the specified expression
   * @throws ConversionException Return it if CEILING function failed.
   */
  public String evaluate(String[] args) throws ConversionException {
    String rounded;
    // Only the first argument is read; extra arguments are ignored.
    if(args.length < 1) throw ErrorFactory.create("CEILING", "At least one parameter is required.", new Object[]{});
    double[] dbl = new double[1];
    boolean b = ArgumentValidator.tryParseDouble(args[0], dbl);
    // If invalidNumber returns instead of throwing, the zero left in dbl[0] is used.
    if(!b)
      ArgumentValidator.invalidNumber("CEILING", args[0]);
    double oprd = dbl[0];
    // String concatenation formats the result; for example 2.1 gives whatever text ceiling's
    // return type prints for 3.
    rounded = "" + ArgumentValidator.ceiling(oprd);
    return rounded;
  }
}
