package DrabeTor;

import java.util.Hashtable;

/**
 * Describes one column of a table or result: names, SQL type, sizes, flags and extra attributes.
 */
public class ColumnDef {
	private int ordinal;
	private String catalog;
	private String schema;
	private String table;
	private String tableAlias;
	private String name;
	private String alias;
	private int type;
	private int columnSize;
	private int precision;
	private int scale;
	private boolean dbGenerated;
	private boolean ownedByDb;
	private boolean hidden;
	private boolean nullable;
	private boolean readonly;
	private boolean key;
	private boolean autoIncrement;
	private String description;
	private String reference;
	private Hashtable attributes;

	public ColumnDef(String name, int type, int columnSize) {
		this(-1, "", "", "", "", name, null, type, columnSize, -1, -1, false, false, false, true, false, false,
				false, null, null, null);
	}

	/**
	 * The form the function result types use: a type modifier follows the type (0 in every caller; not kept).
	 */
	public ColumnDef(int ordinal, String catalog, String schema, String table, String tableAlias, String name,
			String alias, int type, int typeModifier, int columnSize, int precision, int scale, boolean dbGenerated,
			boolean ownedByDb, boolean hidden, boolean nullable, boolean readonly, boolean key, boolean autoIncrement,
			String description, String reference, Hashtable extraInfo) {
		this(ordinal, catalog, schema, table, tableAlias, name, alias, type, columnSize, precision, scale, dbGenerated,
				ownedByDb, hidden, nullable, readonly, key, autoIncrement, description, reference, extraInfo);
	}

	public ColumnDef(int ordinal, String catalog, String schema, String table, String tableAlias, String name,
			String alias, int type, int columnSize, int precision, int scale, boolean dbGenerated, boolean ownedByDb,
			boolean hidden, boolean nullable, boolean readonly, boolean key, boolean autoIncrement,
			String description, String reference, Hashtable extraInfo) {
		this.ordinal = ordinal;
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.tableAlias = tableAlias;
		this.name = name;
		this.alias = alias;
		this.type = type;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
		this.dbGenerated = dbGenerated;
		this.ownedByDb = ownedByDb;
		this.hidden = hidden;
		this.nullable = nullable;
		this.readonly = readonly;
		this.key = key;
		this.autoIncrement = autoIncrement;
		this.description = description;
		this.reference = reference;
		this.attributes = extraInfo == null ? new Hashtable() : extraInfo;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getTable() {
		return table;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	/** The alias when one is given, otherwise the name. */
	public String getLabel() {
		return alias == null || alias.length() == 0 ? name : alias;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return columnSize;
	}

	public int getPrecision() {
		return precision < 0 ? columnSize : precision;
	}

	public int getScale() {
		return scale < 0 ? 0 : scale;
	}

	public boolean isDbGenerated() {
		return dbGenerated;
	}

	public boolean isOwnedByDb() {
		return ownedByDb;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isReadOnly() {
		return readonly;
	}

	public boolean isKey() {
		return key;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public String getDescription() {
		return description;
	}

	public String getReference() {
		return reference;
	}

	/** Licensed columns are shown in clear past a trial row limit; the IsLicensed attribute marks them. */
	public boolean isLicensed() {
		return "true".equalsIgnoreCase(getAttribute("IsLicensed"));
	}

	public String getAttribute(String attrName) {
		Object v = attributes.get(attrName);
		return v == null ? null : v.toString();
	}

	public void setAttribute(String attrName, String value) {
		if (value == null)
			attributes.remove(attrName);
		else
			attributes.put(attrName, value);
	}

	/** The API operation the column is read through, from the other:operation attribute. */
	public String getApiOperation() {
		return getAttribute("other:operation");
	}
}
