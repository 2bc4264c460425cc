package DrabeTor;

/**
 * @summary ISNULL replaces NULL with the specified replacement value.
 * <p>
 * Syntax
 * ISNULL ( check_expression , replacement_value )
 * <p>
 * Arguments
 * check_expression
 * Is the expression to be checked for NULL or empty.
 * replacement_value
 * Is the expression to be returned if check_expression is NULL or empty.
 **/
public class IsNullFunction extends Function {

 public IsNullFunction() {
  this(false);
 }

 public IsNullFunction(boolean aggregate) {
  super("ISNULL", -99, 2, 2, aggregate);
 }

 /**
  * A null or empty check_expression gives replacement_value, otherwise check_expression, each as
  * given.
  */
 @Override
 public Object evaluate(Object[] args) throws Exception {
  checkArgs(args);
  String[] values = {converter.asString(args[0], null), converter.asString(args[1], null)};
  return execute(values) == values[0] ? args[0] : args[1];
 }

 public String getInfo() {
  return "<rsb:info title='ISNULL ( check_expression , replacement_value )' desc='Replaces null with the specified replacement value.'>" +
          "<ns prefix=SqlString         name=http://www.formatters.example/formatters/string />" +
          "<input name='check_expression' desc='The expression to be checked for null.' required='true' />" +
          "<input name='replacement_value' desc='The expression to be returned if check_expression is null.' required='true' />" +
          "<output desc='Returns the value of check_expression if it is not null; otherwise, replacement_value is returned.'/>" +
          "</rsb:info>";
 }

 public String execute(String[] args) throws ConversionException {

  // Any other argument count throws, including one or three.
  if (args.length == 2) {
   // check for null arguments..
   if (args[0] == null || args[0].length()<1)
    return args[1];
   else
    return args[0];
  } else {
   throw ErrorFactory.create("isnull", "Two parameters are required.");
  }
 }

}
