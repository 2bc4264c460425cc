package DrabeTor;

/**
 * A table a statement reads or writes: schema, name and alias as written.
 */
public class QueryTemplate implements Cloneable {
	private String schema;
	private String name;
	private String alias;
	private String label;
	private Join join;
	private ColumnDef[] columns;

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

	/** None: HarperDB tables are named schema.table. */
	public String getCatalog() {
		return null;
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

	public String getTable() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	/** The alias, or the table name when there is none. */
	public String getLabel() {
		return label != null ? label : name;
	}

	/**
	 * A template names a table: the parser reads no subquery, union or table function in FROM, so
	 * it is never derived, a union or a function.
	 */
	public boolean isDerived() {
		return false;
	}

	public boolean isUnion() {
		return false;
	}

	public boolean isFunction() {
		return false;
	}

	/** The columns of a table the driver defines itself (such as a status table), else null. */
	public ColumnDef[] getColumns() {
		return columns;
	}

	public void setColumns(ColumnDef[] columns) {
		this.columns = columns;
	}

	/** A content table is one the driver defines the columns of. */
	public boolean isContentTable() {
		return columns != null;
	}

	/** Whether the statement joins another table to this one. */
	public boolean isJoin() {
		return join != null;
	}

	/** The first join of the statement from this table, or null. */
	public Join getJoin() {
		return join;
	}

	public void setJoin(Join join) {
		this.join = join;
	}

	/** The names the template stands for: a template names one table. */
	public String getPattern() {
		return name;
	}

	public String getFullName() {
		return schema == null ? name : schema + "." + name;
	}
}
