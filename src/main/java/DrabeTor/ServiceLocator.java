package DrabeTor;

/**
 * The service the current thread works for.
 */
public class ServiceLocator {
	private static final ThreadLocal<Object> current = new ThreadLocal<Object>();

	public static Object current() {
		return current.get();
	}

	/** Sets the current thread's service; null clears it. */
	public static void setCurrent(Object service) {
		current.set(service);
	}
}
