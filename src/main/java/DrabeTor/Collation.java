package DrabeTor;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A MySQL collation as the emulated information tables list it.
 */
public class Collation {
	public static final Collation[] ALL = {
		new Collation("utf8mb4_general_ci", "utf8mb4", 45, true, true, 1),
		new Collation("utf8mb4_bin", "utf8mb4", 46, false, true, 1),
		new Collation("utf8_general_ci", "utf8", 33, true, true, 1),
		new Collation("utf8_bin", "utf8", 83, false, true, 1),
		new Collation("latin1_swedish_ci", "latin1", 8, true, true, 1),
		new Collation("latin1_bin", "latin1", 47, false, true, 1),
		new Collation("ascii_general_ci", "ascii", 11, true, true, 1),
		new Collation("binary", "binary", 63, true, true, 1)
	};

	/** The charset of a session whose charset names no known collation. */
	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

	private final String name;
	private final String charsetName;
	private final int id;
	private final boolean isDefault;
	private final boolean compiled;
	private final int sortLength;

	public Collation(String name, String charsetName, int id, boolean isDefault, boolean compiled, int sortLength) {
		this.name = name;
		this.charsetName = charsetName;
		this.id = id;
		this.isDefault = isDefault;
		this.compiled = compiled;
		this.sortLength = sortLength;
	}

	/** The collation of the name, or the default collation of the charset of the name; null when none. */
	public static Collation forName(String name) {
		for (Collation c : ALL)
			if (c.name.equalsIgnoreCase(name) || c.isDefault && c.charsetName.equalsIgnoreCase(name))
				return c;
		return null;
	}

	/** The Java charset of the collation's charset; MySQL's latin1 is cp1252. */
	public Charset getCharset() {
		switch (charsetName) {
		case "latin1":
			return Charset.forName("windows-1252");
		case "ascii":
			return StandardCharsets.US_ASCII;
		case "binary":
			return StandardCharsets.ISO_8859_1;
		default:
			return StandardCharsets.UTF_8;
		}
	}

	/** The bits of a code unit of the charset: 7 for ascii, 8 for the others (utf8 and utf8mb4 included). */
	public int getWidth() {
		return charsetName.equals("ascii") ? 7 : 8;
	}

	public String getName() {
		return name;
	}

	public String getCharsetName() {
		return charsetName;
	}

	public int getId() {
		return id;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isCompiled() {
		return compiled;
	}

	public int getSortLength() {
		return sortLength;
	}
}
