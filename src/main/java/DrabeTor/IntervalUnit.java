package DrabeTor;

/**
 * The unit of an INTERVAL value.
 */
public enum IntervalUnit {
	YEAR, MONTH, DAY, HOUR, MINUTE, SECOND;
}
