/*
 * Concrete ExpressionBase subclass that adds no members, so it only has inherited behaviour.
 */
package DrabeTor;

public class DefaultExpression extends ExpressionBase {
}
