package DrabeTor;

/**
 * Wildcard matching: * matches any run of characters, ? one character, and \ makes the next
 * character literal. Case matters.
 */
public class LikeMatcher {
	public static boolean matches(String input, String pattern) {
		if (input == null || pattern == null)
			return false;
		return matches(input, 0, pattern, 0);
	}

	private static boolean matches(String s, int i, String p, int j) {
		while (j < p.length()) {
			char c = p.charAt(j);
			if (c == '*') {
				while (j < p.length() && p.charAt(j) == '*')
					j++;
				if (j == p.length())
					return true;
				for (int k = i; k <= s.length(); k++)
					if (matches(s, k, p, j))
						return true;
				return false;
			}
			if (i >= s.length())
				return false;
			if (c == '?') {
				i++;
				j++;
				continue;
			}
			if (c == '\\' && j + 1 < p.length())
				c = p.charAt(++j);
			if (s.charAt(i) != c)
				return false;
			i++;
			j++;
		}
		return i == s.length();
	}
}
