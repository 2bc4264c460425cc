package DrabeTor;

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
