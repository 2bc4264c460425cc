/*
 * Classifies a LIKE-style pattern by where its % signs sit and keeps the text without them. A % in
 * the middle is literal, so a%b is an equality match. Cases are checked in a fixed order, so a
 * leading ! means not-equal only when neither end has a %.
 */
package DrabeTor;

/**
 * Class that parses and determines the type of a LIKE pattern.
 * Types: 0 = match any, 1 = equal, 2 = starts with, 3 = ends with,
 * 4 = contains, 6 = not equal.
 * 
 */

public class LikePattern {

  public final int type;
  public final String value;
  public final String escape;

  public LikePattern(int type, String value, String escape) {
    this.type = type;
    this.value = value;
    this.escape = escape;
  }

  public static LikePattern parse(String pattern, String escape) {
    int type;
    String value;
    if (pattern == null) {
      type = 0;
      value = null;
    }
    else if (pattern.equals("%")) {
      type = 0;
      value = null;
    }
    else if (pattern.startsWith("%") && pattern.endsWith("%")) {
      type = 4;
      value = pattern.substring(1, pattern.length() - 1);
    }
    else if (pattern.endsWith("%")) {
      type = 2;
      value = pattern.substring(0, pattern.length() - 1);
    }
    else if (pattern.startsWith("%")) {
      type = 3;
      value = pattern.substring(1);
    }
    else if (pattern.startsWith("!")) {
      type = 6;
      value = pattern.substring(1);
    }
    else {
      type = 1;
      value = pattern;
    }
    return new LikePattern(type, value, escape);
  }
}
