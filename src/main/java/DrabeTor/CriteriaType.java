package DrabeTor;

/**
 * Kinds of criteria a check looks for.
 */
public enum CriteriaType {
	CriteriaInJoin;
}
