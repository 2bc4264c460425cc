/*
 * Builds a result set of primary key constraints by walking the schemas in tableList, listing each
 * schema's tables and emitting a row for each table in which any column reports isKey. The
 * filters, error handler, source name, columns and context it reads are inherited fields. Errors
 * while listing tables or columns are reported and skipped, so the result holds only the tables
 * that could be read.
 */
package DrabeTor;

import java.util.ArrayList;

/**
 *      Lists the primary key constraints of the tables in the current source.
 */
final class PrimaryKeyLister
  extends
      StaticTableBase
{

    /**
     * Create a new PrimaryKeyLister.
     *
     */

    public
      PrimaryKeyLister(
        CommandInfo dataDriver,
        QueryScope tableList,
        ColumnDef[] columnDef)
      throws Exception
    {
        super(dataDriver, tableList, columnDef);

    }

    /**
     * Builds one constraint row for each table that has a primary key column.
     */

    @Override
    public RecordReader getResults()
      throws Exception
    {
        ArrayList list = new ArrayList();

        boolean isTableFiltered = true;
        if (StringUtil.isBlank(tableFilter))
        {
            isTableFiltered = false;
        }

        // A table filter narrows the walk to the single entry that tableList.find returns. When
        // nothing matches, the list stays empty and the result has no rows.
        QueryScope filteredList = new QueryScope();
        if (isTableFiltered)
        {
            NameTypePair pair = tableList.find(tableFilter);

            if (pair != null)
            {
                filteredList.items.add(pair);
            }
        }
        else
        {
            filteredList = tableList;
        }

        boolean isIndexFiltered = true;
        if (StringUtil.isBlank(columnFilter))
        {
            isIndexFiltered = false;
        }

        ArrayList<String> tableNames = new ArrayList<String>();

        for (NameTypePair pair : filteredList.items)
        {
            tableNames.clear();

            // A column filter is taken as the single table name to check in every schema, and the
            // table listing is skipped.
            if (isIndexFiltered)
            {
                tableNames.add(columnFilter);
            }
            else
            {
                TableMetadata[] tables = new TableMetadata[0];
                try
                {
                    tables = pair.type.getTables((String)null, (String)null);
                }
                catch (Exception e)
                {
                    // A failed listing leaves tables empty and is reported with code 0, so that
                    // schema contributes no rows.
                    if (errorHandler != null)
                    {
                        errorHandler.report(0, sourceName, StringUtil.getMessage(e));
                    }
                }

                for (TableMetadata table : tables)
                {
                    tableNames.add(table.getTableName());
                }
            }

            for (String tableName : tableNames)
            {
                ColumnDef[] columnDefs = new ColumnDef[0];
                try
                {
                    columnDefs = pair.type.getColumns(null, null, tableName);
                }
                catch (Exception e)
                {
                    // A failed column read leaves columnDefs empty, so that table is treated as
                    // having no key.
                    if (errorHandler != null)
                    {
                        errorHandler.report(0, sourceName, StringUtil.getMessage(e));
                    }
                }

                // One key column is enough. A table with key columns id and code still yields a
                // single row, because the scan stops at the first key column.
                boolean isPrimary = false;
                for (ColumnDef col : columnDefs)
                {
                    if (col.isKey())
                    {
                        isPrimary = true;
                        break;
                    }
                }

                if (isPrimary)
                {
                    // The schema name fills both CONSTRAINT_SCHEMA and TABLE_SCHEMA, and every
                    // constraint is named PRIMARY.
                    ValueStore row = RowFactory.create();
                    row.setDefault("CONSTRAINT_SCHEMA", pair.name);
                    row.setDefault("CONSTRAINT_NAME", "PRIMARY");
                    row.setDefault("CONSTRAINT_TYPE", "PRIMARY KEY");
                    row.setDefault("TABLE_SCHEMA", pair.name);
                    row.setDefault("TABLE_NAME", tableName);
                    list.add(row);
                }
            }
        }

        return new ListResultSet(columns, list, context);

    }
}
