package DrabeTor;

/**
 * Resolves "_query" items from the current statement into text. An unknown key, or a statement of
 * the wrong kind for the key, yields "".
 */
public class QueryItemProvider
  implements
    ItemSource
{

    private static String queryKey = "Query";
    private static String selectColumnsKey = "SelectColumns";
    private static String tableKey = "Table";
    private static String isJoinKey = "Isjoin";
    private static String joinTableKey = "Jointable";
    private static String criteriaKey = "Criteria";
    /**
     * getItem resolves this key, but getItemNames does not include it in its list.
     */
    private static String resolvedCriteriaKey = "ResolvedCriteria";
    private static String orderByKey = "Orderby";
    private static String groupByKey = "Groupby";
    private static String limitKey = "Limit";
    private static String offsetKey = "Offset";

    private static String insertSelectKey = "Insertselect";
    private static String updateSelectKey = "Updateselect";
    private static String upsertSelectKey = "Upsertselect";
    private static String deleteSelectKey = "Deleteselect";

    private static String bulkOperationColumnsKey = "Bulkoperationcolumns";
    private static String tempTableColumnsKey = "Temptablecolumns";
    private static String nullUpdatesKey = "Nullupdates";
    private static String isSchemaOnlyKey = "Isschemaonly";

    private QueryContext context;
    private TableRef options;
    private int mode;

    public
      QueryItemProvider(
        QueryContext context,
        TableRef options,
        int mode)
    {
        this.context = context;
        this.options = options;
        this.mode = mode;
    }

    @Override
    public String getItem(String item)
      throws ScriptExecutionException
    {
        try
        {
            return resolveQueryItem(item);
        }
        catch (Exception e)
        {
            // Every failure is wrapped under the "ADOQueryItem" name, with the original exception
            // kept as the cause.
            throw new ScriptExecutionException("ADOQueryItem", ExceptionFormatter.format(e), e);
        }
    }

    @Override
    public String evaluateItem(String item, String valueExpression)
      throws ScriptExecutionException
    {
        // Items can only be read here, so evaluating any item always yields "".
        return "";
    }

    @Override
    public String[] getItemNames()
    {
        // A new array is built on each call, so callers can change the one they get.
        String[] res = {
            queryKey,
            selectColumnsKey,
            tableKey,
            isJoinKey,
            joinTableKey,
            criteriaKey,
            orderByKey,
            groupByKey,
            limitKey,
            offsetKey,
            insertSelectKey,
            updateSelectKey,
            upsertSelectKey,
            deleteSelectKey,
            bulkOperationColumnsKey,
            tempTableColumnsKey,
            nullUpdatesKey,
            isSchemaOnlyKey
            };

        return res;
    }

    @Override
    public String getPrefix()
    {
        return "_query";
    }

    private String
      resolveQueryItem(
        String key)
      throws Exception
    {
        // The shared default formats values as written. Only the clone has value resolution
        // switched on, and the clone is used for ResolvedCriteria alone.
        QueryFormatter base = QueryFormatter.getDefault();
        QueryFormatter formatter = base.clone();
        FormatOptions options = formatter.getOptions();
        options.setResolveValues(true);
        formatter.setOptions(options);

        QueryStatement request = context.getStatement();
        // With no current statement, every key resolves to "".
        if (request != null)
        {
            if (StringUtil.isEqual(queryKey, key))
            {
                if (context != null)
                {
                    return context.getQueryText();
                }
            }
            else if (StringUtil.isEqual(selectColumnsKey, key))
            {
                return base.formatColumns(request.getColumns());
            }
            else if (StringUtil.isEqual(tableKey, key))
            {
                return base.formatTable(request.getTable());
            }
            else if (StringUtil.isEqual(isJoinKey, key))
            {
                QueryTemplate table = request.getTable();
                // The flag is returned as the strings "True" or "False", not as a boolean.
                return table.isJoin() ? "True" : "False";
            }
            else if (StringUtil.isEqual(joinTableKey, key))
            {
                QueryTemplate table = request.getTable();
                // The result is "" unless the table is a join and has a join part.
                if (table.isJoin() && table.getJoin() != null)
                {
                    return base.formatTable(table.getJoin().getTable());
                }
            }
            else if (StringUtil.isEqual(criteriaKey, key))
            {
                return base.formatCriteria(request.getCriteria());
            }
            else if (StringUtil.isEqual(resolvedCriteriaKey, key))
            {
                return formatter.formatCriteria(request.getCriteria());
            }
            else if (StringUtil.isEqual(orderByKey, key))
            {
                // Only select statements carry an ORDER BY. Other statements fall through to "".
                if (request instanceof SelectItem)
                {
                    return base.formatOrderBy(((SelectItem)request).getOrderBy());
                }
            }
            else if (StringUtil.isEqual(groupByKey, key))
            {
                return base.formatGroupBy(((SelectItem)request).getGroupBy());
            }
            else if (StringUtil.isEqual(limitKey, key))
            {
                // Limit and offset are only available on CommandInfo statements.
                if (request instanceof CommandInfo)
                {
                    return base.formatNumber(((CommandInfo)request).getLimit());
                }
            }
            else if (StringUtil.isEqual(offsetKey, key))
            {
                if (request instanceof CommandInfo)
                {
                    return base.formatNumber(((CommandInfo)request).getOffset());
                }
            }
            else if (StringUtil.isEqual(insertSelectKey, key))
            {
                // The whole statement text is returned only when an insert actually carries a
                // select. The update, upsert and delete keys below follow the same rule for their
                // own kinds.
                if (request instanceof InsertItem)
                {
                    if (((InsertItem)request).getSelect() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.isEqual(updateSelectKey, key))
            {
                if (request instanceof UpdateItem)
                {
                    if (((UpdateItem)request).getSelect() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.isEqual(upsertSelectKey, key))
            {
                if (request instanceof UpsertItem)
                {
                    if (((UpsertItem)request).getSelect() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.isEqual(deleteSelectKey, key))
            {
                if (request instanceof DeleteItem)
                {
                    if (((DeleteItem)request).getSelect() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.isEqual(bulkOperationColumnsKey, key))
            {
                // Insert, update and upsert report the statement's own columns, while delete
                // reports the nested select's columns. In every case a select must be present.
                if (request instanceof InsertItem)
                {
                    if (((InsertItem)request).getSelect() != null)
                    {
                        return base.formatColumns(request.getColumns());
                    }
                }
                if (request instanceof UpdateItem)
                {
                    if (((UpdateItem)request).getSelect() != null)
                    {
                        return base.formatColumns(request.getColumns());
                    }
                }
                if (request instanceof UpsertItem)
                {
                    if (((UpsertItem)request).getSelect() != null)
                    {
                        return base.formatColumns(request.getColumns());
                    }
                }
                if (request instanceof DeleteItem)
                {
                    if (((DeleteItem)request).getSelect() != null)
                    {
                        return base.formatColumns(((DeleteItem)request).getSelect().getColumns());
                    }
                }
            }
            else if (StringUtil.isEqual(tempTableColumnsKey, key))
            {
                // Unlike the bulk columns, this key always reports the columns of the nested
                // select.
                if (request instanceof InsertItem)
                {
                    if (((InsertItem)request).getSelect() != null)
                    {
                        return base.formatColumns(((InsertItem)request).getSelect().getColumns());
                    }
                }
                if (request instanceof DeleteItem)
                {
                    if (((DeleteItem)request).getSelect() != null)
                    {
                        return base.formatColumns(((DeleteItem)request).getSelect().getColumns());
                    }
                }
                if (request instanceof UpdateItem)
                {
                    if (((UpdateItem)request).getSelect() != null)
                    {
                        return base.formatColumns(((UpdateItem)request).getSelect().getColumns());
                    }
                }
                if (request instanceof UpsertItem)
                {
                    if (((UpsertItem)request).getSelect() != null)
                    {
                        return base.formatColumns(((UpsertItem)request).getSelect().getColumns());
                    }
                }
            }
            else if (StringUtil.isEqual(nullUpdatesKey, key))
            {
                // A new builder is created for each call, so no state is shared between
                // resolutions.
                SqlBuilder builder = new SqlBuilder();
                String columns = builder.formatNullUpdates(request);
                return columns;
            }
            else if (StringUtil.isEqual(isSchemaOnlyKey, key))
            {
                // Reports "True" only when the provider was built with mode 2.
                return mode == 2 ? "True" : "False";
            }
        }

        return "";
    }

}
