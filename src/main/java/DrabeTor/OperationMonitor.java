package DrabeTor;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Follows a long operation: the rows it has done, and whether it may go on.
 */
public class OperationMonitor {
	private volatile boolean running = true;
	private final AtomicLong progress = new AtomicLong();

	/** Asks the operation to stop at its next check. */
	public void cancel() {
		running = false;
	}

	public static boolean isRunning(OperationMonitor monitor) {
		return monitor.running;
	}

	public static void addProgress(OperationMonitor monitor, long rows) {
		monitor.progress.addAndGet(rows);
	}
}
