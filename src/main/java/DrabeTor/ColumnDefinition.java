package DrabeTor;

import java.sql.Types;

/**
 * A column of a metadata table: its name, its position in a row, its SQL type and size.
 */
public class ColumnDefinition {
	public final String name;
	public final int ordinal;
	public final int type;
	public final int size;

	/** A VARCHAR(255) column. */
	public ColumnDefinition(String name, int ordinal) {
		this(name, ordinal, Types.VARCHAR, 255);
	}

	public ColumnDefinition(String name, int ordinal, int type, int size) {
		this.name = name;
		this.ordinal = ordinal;
		this.type = type;
		this.size = size;
	}
}
