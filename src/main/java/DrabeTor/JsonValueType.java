package DrabeTor;

/**
 * How JsonBuilder writes a value.
 */
public class JsonValueType {
	public static final int STRING = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
}
