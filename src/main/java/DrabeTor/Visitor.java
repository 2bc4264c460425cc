package DrabeTor;

/**
 * Visitor definition.
 */
public interface Visitor
{

  /**
   * Visit a command.
   *
   * @param command Command to visit.
   * @throws ConversionException
   */
  void visit(RequestContext command) throws ConversionException;

  /**
   * Visit an expressions.
   *
   * @param expression Expression to visit.
   * @throws ConversionException
   */
  void visit(PathUtils expression) throws ConversionException;

  /**
   * Returns a string describing the Visitor.
   *
   * @return A string describing the Visitor.
   */
  String describe();
}
