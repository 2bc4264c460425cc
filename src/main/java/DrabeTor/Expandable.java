package DrabeTor;

/**
 * An expression that stands for a list of expressions (such as * for the columns).
 */
public interface Expandable {
	Expression[] expand();
}
