package DrabeTor;

/**
 * The FROM clause of a statement over several tables, each as `schema`.`table`.
 */
class RelationList implements QueryPart {
	/** The schema of a table named without one, or null. */
	private final String defaultSchema;
	private ColumnList<QueryTemplate> relations = new ColumnList<QueryTemplate>();

	public RelationList(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	public void setRelations(ColumnList<QueryTemplate> aRelations) {
		relations = aRelations;
	}

	public void appendTo(StringBuilder sql) {
		for (int i = 0; i < relations.size(); i++) {
			QueryTemplate t = relations.get(i);
			String schema = t.getSchema() != null ? t.getSchema() : defaultSchema;
			sql.append(i == 0 ? " FROM " : ", ");
			if (schema != null)
				sql.append('`').append(schema).append("`.");
			sql.append('`').append(t.getName()).append('`');
		}
	}
}
