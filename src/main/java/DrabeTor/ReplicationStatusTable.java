/*
 * Maps one replication status table, where each row records the last modification and run times,
 * status, info and affected row count for a query plus an optional source and destination. An
 * instance built with the no-argument constructor serves as a prototype, and its create method
 * returns a working instance bound to a connection, service, table definition and statement.
 * selectRow looks up a row by the serialized query and the names. getValue reads fields from that
 * row and derives _id and ReplicateId from the query.
 */
package DrabeTor;

import java.sql.Statement;
import java.sql.Types;

class ReplicationStatusTable extends TableBase {
    /**
     * Zero-based positions into Row.values, each one less than the ordinal in COLUMNS.
     */
    private static final int COL_SOURCE = 0;
    private static final int COL_DESTINATION = 1;
    private static final int COL_QUERY = 2;
    private static final int COL_LAST_MOD_TIME = 3;
    private static final int COL_LAST_RUN_TIME = 4;
    private static final int COL_STATUS = 5;
    private static final int COL_INFO = 6;
    private static final int COL_AFFECTED_ROWS = 7;
    private static final int COL_OTHER = 8;

    /**
     * Column order here must match the COL_ indexes, because selectRow builds rows from values in
     * this order and getValue reads them back by those indexes.
     */
    private static ColumnDef[] COLUMNS = {
        new ColumnDef(1, "", "", "", "", "Source", null, 12, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(2, "", "", "", "", "Destination", null, 12, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(3, "", "", "", "", "Query", null, 12, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(4, "", "", "", "", "LastModTime", null, 93, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(5, "", "", "", "", "LastRunTime", null, 93, 20, -1, -1, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(6, "", "", "", "", "Status", null, 12, 1, -1, -1, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(7, "", "", "", "", "Info", null, 12, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(8, "", "", "", "", "AffectedRows", null, 4, 11, 10, 0, false, false, false, true, true, false, false, null, null, null),
        new ColumnDef(9, "", "", "", "", "Other", null, 12, 4000, -1, -1, false, false, false, true, true, false, false, null, null, null)
    };

    private Schema connection;
    private ServiceBase session;
    private Statement statement;
    private QueryTemplate tableDef;

    ReplicationStatusTable() {
    }

    @Override
    public boolean isReplicationStatus() {
        // True because this object is itself a status table, whatever service is currently
        // located.
        return true;
    }

    @Override
    public boolean matchesColumns(ColumnDef[] columns) {
        return sameColumns(COLUMNS, columns);
    }

    @Override
    public TableBase create(Schema connection, ServiceBase service,
            QueryTemplate tableDef, Statement statement) {
        // Fields are set on a new instance rather than on this one, so the prototype stays
        // unbound.
        ReplicationStatusTable table = new ReplicationStatusTable();
        table.connection = connection;
        table.session = service;
        table.tableDef = tableDef;
        table.statement = statement;
        return table;
    }

    @Override
    public void createSchema() throws Exception {
        SchemaUtil.createTable(session, tableDef, false);
    }

    @Override
    public Row selectRow(CommandInfo query, String source, String destination) throws Exception {

        // Columns and the table name are formatted into the SQL text, while the values to match go
        // through named parameters.
        String sql = CoreUtils.format(
            "SELECT {0} FROM {1}",
            new String[] { columnList(COLUMNS), tableDef.getTableName() });
            
        TableRef params = new TableRef();

        String serialQuery = serializeQuery(query);
        String whereClause;
        // Three lookups. With both source and destination, a row with that destination or with no
        // destination matches. With only source, destination must be NULL. With no source, both
        // must be NULL; a destination given without a source falls into this last case and is
        // ignored.
        if ((source != null) && (destination != null)) {
            whereClause =
                " WHERE Query = @p1 AND Source = @p2" +
                " AND (Destination = @p3 OR Destination IS NULL)";
            params.add(new Parameter("p1", Types.VARCHAR, serialQuery));
            params.add(new Parameter("p2", Types.VARCHAR, source));
            params.add(new Parameter("p3", Types.VARCHAR, destination));
        }
        else if (source != null) {
            whereClause = " WHERE Query = @p1 AND Source = @p2 AND Destination IS NULL";
            params.add(new Parameter("p1", Types.VARCHAR, serialQuery));
            params.add(new Parameter("p2", Types.VARCHAR, source));
        }
        else {
            whereClause = " WHERE Query = @p1 AND Source IS NULL AND Destination IS NULL";
            params.add(new Parameter("p1", Types.VARCHAR, serialQuery));
        }

        sql += whereClause;
        Object[] values = queryValues(session, sql, params);
        // Null from queryValues means no matching row, so null is returned. A found row keeps this
        // table and the query so getValue can derive ids later.
        if (values != null) {
            Row row = new Row(COLUMNS, values);
            row.setTable(this);
            row.setQuery(query);
            return row;
        }
        return null;
    }

    @Override
    public Object getValue(String name, Row row) throws Exception {
        // _id combines the replicate id with the connection's catalog and server names.
        if (name.equals("_id")) {
            String catalog = QueryUtils.getCatalogName(connection);
            String server = QueryUtils.getServerName(connection);
            String replicateId = getReplicateId(row.getQuery());
            return QueryUtils.buildId(replicateId, catalog, server);
        }
        else if (name.equals("ReplicateId")) {
            return getReplicateId(row.getQuery());
        }
        else if (name.equals("Source")) {
            return row.values[COL_SOURCE];
        }
        else if (name.equals("Destination")) {
            // A NULL destination reads as the connection's server name.
            if (row.values[COL_DESTINATION] == null) {
                return QueryUtils.getServerName(connection);
            }
            return row.values[COL_DESTINATION];
        }
        else if (name.equals("Query")) {
            return row.values[COL_QUERY];
        }
        else if (name.equals("LastModTime")) {
            return row.values[COL_LAST_MOD_TIME];
        }
        else if (name.equals("LastRunTime")) {
            return row.values[COL_LAST_RUN_TIME];
        }
        else if (name.equals("Status")) {
            return row.values[COL_STATUS];
        }
        else if (name.equals("Info")) {
            return row.values[COL_INFO];
        }
        else if (name.equals("AffectedRows")) {
            return row.values[COL_AFFECTED_ROWS];
        }
        else if (name.equals("Other")) {
            return row.values[COL_OTHER];
        }
        else {
            // Field names are matched case-sensitively; any other name throws.
            throw new Exception("Unknown status table field.");
        }
    }

    /**
     * The selected columns are cleared on a clone, so two queries that differ only in their column
     * list serialize to the same text and share a status row. The caller's query is left
     * unchanged.
     */
    private static String serializeQuery(CommandInfo query) throws Exception {
        CommandInfo clone = (CommandInfo)query.clone();
        clone.setColumns(new ColumnList());
        String sql = QueryUtils.asString(QueryUtils.toSql(clone));
        return sql;
    }

    /**
     * An explicit id value on the query wins. Otherwise the id is a hash of the column-less clone,
     * so it stays the same when only the columns change.
     */
    private static String getReplicateId(CommandInfo query) throws Exception {
        String id = QueryUtils.asString(query.getIdValue());
        if (id == null) {
            CommandInfo clone = (CommandInfo)query.clone();
            clone.setColumns(new ColumnList());
            id = QueryUtils.hash(clone);
        }
        return id;
    }
}
