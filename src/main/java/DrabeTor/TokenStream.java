package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a SQL text into tokens and walks them. The stream starts before the first token;
 * next() and advance() step onto the following token and return it.
 */
public class TokenStream {
	private final String sql;
	private final List<Token> tokens = new ArrayList<Token>();
	private int pos = -1;

	public TokenStream(String sql) throws QueryException {
		this.sql = sql == null ? "" : sql;
		tokenize();
	}

	private void tokenize() throws QueryException {
		String s = sql;
		int i = 0;
		int n = s.length();
		while (i < n) {
			char c = s.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
				while (i < n && s.charAt(i) != '\n')
					i++;
				tokens.add(new Token(s.substring(start, i), Token.COMMENT, start));
			} else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
				int end = s.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
				tokens.add(new Token(s.substring(start, i), Token.COMMENT, start));
			} else if (c == '\'') {
				StringBuilder sb = new StringBuilder();
				i++;
				while (true) {
					if (i >= n)
						throw new QueryException(ErrorFactory2.format("Unterminated string starting at {0}.", start));
					char d = s.charAt(i++);
					if (d == '\'') {
						if (i < n && s.charAt(i) == '\'') {
							sb.append('\'');
							i++;
						} else
							break;
					} else
						sb.append(d);
				}
				tokens.add(new Token(sb.toString(), Token.STRING, start));
			} else if (c == '`' || c == '"' || c == '[') {
				char close = c == '[' ? ']' : c;
				int end = s.indexOf(close, i + 1);
				if (end < 0)
					throw new QueryException(ErrorFactory2.format("Unterminated name starting at {0}.", start));
				tokens.add(new Token(s.substring(i + 1, end), Token.QUOTED_NAME, start));
				i = end + 1;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
				while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
					i++;
				if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
					i++;
					if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-'))
						i++;
					while (i < n && Character.isDigit(s.charAt(i)))
						i++;
				}
				tokens.add(new Token(s.substring(start, i), Token.NUMBER, start));
			} else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
				while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || "_@#$".indexOf(s.charAt(i)) >= 0))
					i++;
				tokens.add(new Token(s.substring(start, i), Token.WORD, start));
			} else if (c == '?') {
				i++;
				tokens.add(new Token("?", Token.PARAMETER, start));
			} else {
				String two = i + 1 < n ? s.substring(i, i + 2) : "";
				if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
					i += 2;
					tokens.add(new Token(two, Token.SYMBOL, start));
				} else {
					i++;
					tokens.add(new Token(String.valueOf(c), Token.SYMBOL, start));
				}
			}
		}
		// comments carry no meaning for the parsers; SqlParseHelper-style callers may still skip them
		for (int k = tokens.size() - 1; k >= 0; k--)
			if (tokens.get(k).type == Token.COMMENT)
				tokens.remove(k);
	}

	public String getSql() {
		return sql;
	}

	private Token at(int index) {
		if (index >= 0 && index < tokens.size())
			return tokens.get(index);
		return new Token("", Token.END, sql.length());
	}

	public Token current() {
		return at(pos);
	}

	public Token peek() {
		return at(pos + 1);
	}

	public Token next() {
		if (pos < tokens.size())
			pos++;
		return at(pos);
	}

	public Token advance() {
		return next();
	}

	public boolean atEnd() {
		return pos + 1 >= tokens.size();
	}

	/** Steps onto the next token, which must be the given word or symbol. */
	public Token expect(String s) throws QueryException {
		Token t = next();
		if (!t.equals(s))
			throw error(ErrorFactory2.format("Expected {0} but found {1}.", s, t.toString()));
		return t;
	}

	/** Steps past the next token when it is the given word or symbol. */
	public boolean accept(String s) {
		if (peek().equals(s)) {
			next();
			return true;
		}
		return false;
	}

	public QueryException error(String message) {
		return new QueryException(ErrorFactory2.format("{0} (at position {1} of [{2}])", message, current().position, sql));
	}
}
