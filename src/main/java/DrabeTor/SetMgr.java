package DrabeTor;

/**
 * The text settings of a component: the charset it reads and writes and the charset mode (1 for a
 * Japanese default locale, 0 otherwise).
 */
public class SetMgr {
	private final boolean fixed;
	private String charset = "UTF-8";
	private int charsetMode;

	/** With fixed set, the charset stays UTF-8. */
	public SetMgr(boolean fixed) {
		this.fixed = fixed;
	}

	public int getCharsetMode() {
		return charsetMode;
	}

	public void setCharsetMode(int charsetMode) {
		this.charsetMode = charsetMode;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		if (fixed)
			throw new WrappedException(202, "The charset cannot be changed.");
		if (!java.nio.charset.Charset.isSupported(charset))
			throw new WrappedException(202, "Unsupported charset \"" + charset + "\".");
		this.charset = charset;
	}
}
