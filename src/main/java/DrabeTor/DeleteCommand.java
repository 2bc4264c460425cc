/*
 * Specializes the shared write task for DELETE statements. validate adds a provider capability
 * check. execute skips unfiltered deletes unless delete-all support is enabled. The remaining
 * overrides supply the DELETE-specific query template, SQL text and bulk-mode decision to the base
 * task.
 */
package DrabeTor;

class DeleteCommand extends AbstractTask {

    @Override
    protected void validate() throws Exception {
        // Base validation runs first. The capability error is raised only when checking is on, the
        // provider lacks the flag and the statement names a target.
        super.validate();
        // 16: provider capability flag for DELETE
        if (checkSupport && !provider.supports(16)) {
            if (statement.getTarget() != null) {
                throw ErrorFactory.create(
                    "DeleteStatement",
                    "The provider does not allow the \"{0}\" operation.",
                    new Object[] { "DELETE" }
                );
            }
        }
    }

    @Override
    protected int execute(UpdateCommand _cmd, HttpRequest _request) throws Exception {
        // With no WHERE clause and delete-all support not enabled, nothing is executed and 0 rows are
        // reported.
        if(statement.getQuery().getWhere() == null
            && !HarperDbCapabilities.capabilities.getBoolean(ConnectionProperty.SupportDeleteAll, false)
        ) {
            return 0;
        }
        // Otherwise the base task performs the delete, and its row count is returned.
        return super.execute(_cmd, _request);
    }


    @Override
    protected boolean hasQueryTemplate() {
        // getQueryTemplate guards with the same null chain, so it returns null exactly when this
        // method returns false.
        return statement != null && statement.getTarget() != null && statement.getTarget().getMapping() != null ;
    }

    @Override
    protected QueryTemplate getQueryTemplate() {
        if (statement != null && statement.getTarget() != null && statement.getTarget().getMapping() != null) {
            return statement.getTarget().getMapping().getTemplate();
        }
        return null;
    }

    @Override
    protected String buildBatchSql(ColumnList<BatchRow> cols, ColumnDef[] colDefs) throws Exception {
        // Lists each column of colDefs by name without a table qualifier. The target is a table
        // named after tableRef with a "#Temp" suffix in the same schema, so Orders becomes
        // Orders#Temp. The CommandInfo reads from tableRef into that table, and SqlBuilder renders
        // it as text.
        ColumnList list = new ColumnList();
        for (ColumnDef col : colDefs) {
            list.add(new ColumnExpr((String) null, col.getName()) );
        }
        IntoClause inXObject = new IntoClause(null);
        QueryTemplate selectTemplate =
            new QueryTemplate(
                tableRef.getSchema(),
                tableRef.getName() + "#Temp",
                null
            );
        inXObject.setTable(selectTemplate);
        inXObject.setColumns(list);

        CommandInfo abstractQuery = new CommandInfo(null);
        abstractQuery.setSource(tableRef);
        abstractQuery.setTarget(inXObject);

        SqlBuilder querier = new SqlBuilder();
        querier.build((HttpRequest) abstractQuery);
        String sql = querier.getSql();

        return sql;
    }

    @Override
    protected String buildSql(ColumnList<BatchRow> cols) throws Exception {
        // The text is only DELETE FROM plus the table as formatted by SqlBuilder; no WHERE clause
        // is appended here.
        String table = new SqlBuilder().formatTable(this.tableRef);
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append(table);

        return sql.toString();
    }

    @Override
    protected boolean useBulkDelete() {
        // Both comparisons ignore case. Bulk delete needs the provider's execution mode for this
        // query to be BULK_DELETE and BatchOperationMode to be anything other than General.
        return StringUtil.equalsIgnoreCase(provider.getExecutionMode(statement.getQuery()), "BULK_DELETE")
            && !StringUtil.equalsIgnoreCase(
                "General",
                provider.getProperty(ConnectionProperty.BatchOperationMode)
            );
    }

}
