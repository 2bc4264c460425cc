package DrabeTor;

/**
 * One token of a SQL text. The end of the text is an END token with empty text.
 */
public class Token {
	public static final int WORD = 0;
	public static final int QUOTED_NAME = 1;
	public static final int STRING = 2;
	public static final int NUMBER = 3;
	public static final int SYMBOL = 4;
	public static final int PARAMETER = 5;
	public static final int COMMENT = 6;
	public static final int END = 7;

	public final String text;
	public final int type;
	public final int position;

	public Token(String text, int type, int position) {
		this.text = text;
		this.type = type;
		this.position = position;
	}

	public boolean isEmpty() {
		return type == END;
	}

	/** Words and symbols match in any letter case; quoted names and strings never match a keyword. */
	public boolean equals(String s) {
		return (type == WORD || type == SYMBOL) && text != null && text.equalsIgnoreCase(s);
	}

	public String toString() {
		return type == END ? "<end>" : text;
	}
}
