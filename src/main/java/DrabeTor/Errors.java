package DrabeTor;

/**
 * The numbered errors of the engine, with their texts from ErrorMessages.
 */
class Errors {
	public static WrappedException create(int code) {
		return new WrappedException(code, ErrorMessages.get(code));
	}
}
