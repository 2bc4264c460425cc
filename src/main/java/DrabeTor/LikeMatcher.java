package DrabeTor;

/**
 * Matches names against wildcard patterns: "*" stands for any text, "?" for one character.
 */
public class LikeMatcher {
    public static boolean matches(String input, String pattern) {
        return matches(input, 0, pattern, 0);
    }

    private static boolean matches(String s, int i, String p, int j) {
        while (j < p.length()) {
            char c = p.charAt(j);
            if (c == '*') {
                for (int k = i; k <= s.length(); k++) {
                    if (matches(s, k, p, j + 1)) {
                        return true;
                    }
                }
                return false;
            }
            if (i >= s.length() || (c != '?' && c != s.charAt(i))) {
                return false;
            }
            i++;
            j++;
        }
        return i == s.length();
    }
}
