package DrabeTor;

/**
 * The settings every connection starts from: the flag off and the default timeout.
 */
public class DefaultConnectionSettings2 extends ConnectionSettings2 {
	public DefaultConnectionSettings2() {
		super();
	}
}
