/*
 * Declares an empty abstract base type with no members.
 */
package DrabeTor;

public abstract class BaseEmpty {
}
