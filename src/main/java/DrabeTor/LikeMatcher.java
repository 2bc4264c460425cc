package DrabeTor;

import java.util.regex.Pattern;

/**
 * Wildcard matching: * matches any run of characters, ? any one character, the rest itself.
 */
public class LikeMatcher {

	public static boolean matches(String input, String expr) {
		if (input == null || expr == null)
			return false;
		StringBuilder regex = new StringBuilder();
		int start = 0;
		for (int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (c == '*' || c == '?') {
				regex.append(Pattern.quote(expr.substring(start, i))).append(c == '*' ? ".*" : ".");
				start = i + 1;
			}
		}
		regex.append(Pattern.quote(expr.substring(start)));
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(input).matches();
	}
}
