package DrabeTor;

/**
 * Kinds of aggregates a check looks for.
 */
public enum AggregateType {
	Count_Distinct;
}
