package DrabeTor;

/**
 * The unit an INTERVAL counts in.
 */
public class Interval {
	private final IntervalUnit unit;

	public Interval(IntervalUnit unit) {
		this.unit = unit;
	}

	public IntervalUnit getUnit() {
		return unit;
	}
}
