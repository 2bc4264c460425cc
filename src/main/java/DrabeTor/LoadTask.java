package DrabeTor;

import java.sql.Connection;
import java.util.concurrent.Callable;

/**
 * A value loaded for a connection when it is asked for: get loads it the first time, and every time
 * when the task does not cache it. A task is bound to its connection and its source before use.
 */
abstract class LoadTask {
	protected Connection owner;
	protected Object value;
	private Callable<?> source;
	private boolean loaded;

	public void bind(Connection owner, Callable<?> source) {
		this.owner = owner;
		this.source = source;
	}

	public Object get() throws Exception {
		if (!loaded || !isCached()) {
			onLoad();
			loaded = true;
		}
		return value;
	}

	protected abstract void onLoad() throws Exception;

	protected abstract boolean isCached();

	/** Checks the task is bound; a task without a source is not ready. */
	protected void prepare() throws Exception {
		if (owner == null)
			throw new IllegalStateException("The task is not bound to a connection.");
	}

	protected boolean isReady() {
		return source != null;
	}

	protected Object fetchValue() throws Exception {
		return source.call();
	}
}
