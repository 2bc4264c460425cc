package DrabeTor;

import java.text.MessageFormat;

/**
 * Builds error messages from {0}-style patterns, and ConversionExceptions carrying them.
 */
public class ErrorFactory2 {
	public static String format(String pattern, Object... args) {
		if (args == null || args.length == 0)
			return pattern;
		return new MessageFormat(pattern.replace("'", "''")).format(args);
	}

	public static ConversionException create(String code, String pattern, Object[] args) {
		return new ConversionException(code, format(pattern, args));
	}
}
