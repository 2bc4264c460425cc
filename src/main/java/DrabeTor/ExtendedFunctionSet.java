/*
 * Extends FunctionSet without declaring any further members.
 */
package DrabeTor;

public interface ExtendedFunctionSet extends FunctionSet {
}
