package DrabeTor;

/**
 * A table a statement reads or writes: schema, name and alias as written.
 */
public class QueryTemplate implements Cloneable {
	private String schema;
	private String name;
	private String alias;
	private String label;

	public QueryTemplate(String name) {
		this(null, name, null, null);
	}

	public QueryTemplate(String schema, String name, String alias) {
		this(schema, name, alias, alias);
	}

	/** The label is the name the statement refers to the table by: the alias as written. */
	public QueryTemplate(String schema, String name, String alias, String label) {
		this.schema = schema;
		this.name = name;
		this.alias = alias;
		this.label = label;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void accept(ExpressionVisitor visitor) throws Exception {
		visitor.visitTable(this);
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getTableName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	/** The alias, or the table name when there is none. */
	public String getLabel() {
		return label != null ? label : name;
	}

	public String getFullName() {
		return schema == null ? name : schema + "." + name;
	}
}
