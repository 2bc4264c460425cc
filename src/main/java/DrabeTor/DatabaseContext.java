package DrabeTor;

/**
 * The database work a call runs in, and the object that owns it (a connection, which may supply
 * the value converter).
 */
public class DatabaseContext {
	public final Object owner;

	public DatabaseContext(Object owner) {
		this.owner = owner;
	}
}
