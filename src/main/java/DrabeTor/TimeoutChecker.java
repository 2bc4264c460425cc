/*
 * Measures wall-clock time since construction against a limit in seconds, where -1 means no limit.
 * isExpired(int) checks a different limit against the same start time.
 */
package DrabeTor;

class TimeoutChecker {
	private long startTime = System.currentTimeMillis();
	private int timeoutSeconds;

	public TimeoutChecker(int seconds) {
		this.timeoutSeconds = seconds;
	}

	public boolean isExpired() {
		if (this.timeoutSeconds == -1) {
			return false;
		} else {
			// Expired only once strictly more than the limit has passed: with 5 seconds, 5000 ms
			// is not expired and 5001 ms is. The 1000L factor keeps the product in long.
			return System.currentTimeMillis() - this.startTime > this.timeoutSeconds * 1000L;
		}
	}

	public boolean isExpired(int seconds) {
		if (seconds == -1) {
			return false;
		} else {
			long now = System.currentTimeMillis();
			return now - this.startTime > seconds * 1000L;
		}
	}
}
