/*
 * Exposes parts of the current query statement as named string items under the prefix _query. The
 * items cover the SQL text, select columns, table, join table, criteria, ordering, grouping, limit
 * and offset, returning-related column lists, null updates and a schema-only flag. getItem passes
 * the key to resolveQueryItem, which compares it against each item name with
 * StringUtil.equalsIgnoreCase and formats the matching part of the context's statement; any
 * exception becomes an ExecutionException. A key that matches nothing, or whose statement lacks
 * the needed part, yields an empty string. The mode given at construction affects only the
 * schema-only item.
 */
package DrabeTor;

public class QueryItemProvider
  implements
    ItemSource
{

    /**
     * Item names answered by resolveQueryItem. getItemNames lists the same strings except
     * ResolvedCriteria, which resolves but is not listed.
     */
    private static String queryKey = "Query";
    private static String selectColumnsKey = "SelectColumns";
    private static String tableKey = "Table";
    private static String isJoinKey = "Isjoin";
    private static String joinTableKey = "Jointable";
    private static String criteriaKey = "Criteria";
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
    /**
     * Only compared with 2, which makes Isschemaonly answer True.
     */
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
      throws ExecutionException
    {
        try
        {
            return resolveQueryItem(item);
        }
        catch (Exception e)
        {
            // Every failure is reported under the ADOQueryItem code with the formatted cause text,
            // and the original exception is passed along.
            throw new ExecutionException("ADOQueryItem", ExceptionFormatter.format(e), e);
        }
    }

    @Override
    public String evaluateItem(String item, String valueExpression)
      throws ExecutionException
    {
        // Value expressions get no evaluation: the result is an empty string whatever the item.
        return "";
    }

    @Override
    public String[] getItemNames()
    {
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
        // There are two formatters. base is the default; formatter is a clone with value
        // resolution switched on and is used only for ResolvedCriteria. As a result, Criteria and
        // ResolvedCriteria differ only in whether values are resolved.
        QueryFormatter base = QueryFormatter.getDefault();
        QueryFormatter formatter = base.clone();
        FormatOptions options = formatter.getOptions();
        options.setResolveValues(true);
        formatter.setOptions(options);

        HttpRequest request = context.getStatement();
        // Without a statement, every key resolves to an empty string.
        if (request != null)
        {
            if (StringUtil.equalsIgnoreCase(queryKey, key))
            {
                if (context != null)
                {
                    // Query returns the context's SQL text rather than a formatted statement.
                    return context.getSql();
                }
            }
            else if (StringUtil.equalsIgnoreCase(selectColumnsKey, key))
            {
                return base.formatColumns(request.getColumns());
            }
            else if (StringUtil.equalsIgnoreCase(tableKey, key))
            {
                return base.formatTable(request.getTable());
            }
            else if (StringUtil.equalsIgnoreCase(isJoinKey, key))
            {
                QueryTemplate table = request.getTable();
                // Boolean items are returned as the strings True and False.
                return table.isJoin() ? "True" : "False";
            }
            else if (StringUtil.equalsIgnoreCase(joinTableKey, key))
            {
                QueryTemplate table = request.getTable();
                // Jointable needs both the join flag and a join object; otherwise it falls through
                // to an empty string.
                if (table.isJoin() && table.getJoin() != null)
                {
                    return base.formatTable(table.getJoin().getTable());
                }
            }
            else if (StringUtil.equalsIgnoreCase(criteriaKey, key))
            {
                return base.formatCriteria(request.getWhere());
            }
            else if (StringUtil.equalsIgnoreCase(resolvedCriteriaKey, key))
            {
                return formatter.formatCriteria(request.getWhere());
            }
            else if (StringUtil.equalsIgnoreCase(orderByKey, key))
            {
                // Orderby applies only to SELECT statements, which are cast to CommandInfo to read
                // the ordering. For any other statement the key yields an empty string.
                if (CommandInfo.isType(request, StatementType.SELECT))
                {
                    return base.formatOrderBy(((CommandInfo)request).getOrderBy());
                }
            }
            else if (StringUtil.equalsIgnoreCase(groupByKey, key))
            {
                // Likewise only select statements carry a GROUP BY.
                if (CommandInfo.isType(request, StatementType.SELECT))
                {
                    return base.formatGroupBy(((CommandInfo)request).getGroupBy());
                }
            }
            else if (StringUtil.equalsIgnoreCase(limitKey, key))
            {
                // Limit and Offset need a CommandInfo statement of any type, and base formats the
                // number.
                if (request instanceof CommandInfo)
                {
                    return base.formatNumber(((CommandInfo)request).getLimit());
                }
            }
            else if (StringUtil.equalsIgnoreCase(offsetKey, key))
            {
                if (request instanceof CommandInfo)
                {
                    return base.formatNumber(((CommandInfo)request).getOffset());
                }
            }
            else if (StringUtil.equalsIgnoreCase(insertSelectKey, key))
            {
                // Each of the four *select keys returns the whole formatted statement only when
                // the statement has the matching type and a non-null getReturning. For example,
                // Updateselect on an UPDATE without a returning part gives an empty string.
                if (CommandInfo.isType(request, StatementType.INSERT))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.equalsIgnoreCase(updateSelectKey, key))
            {
                if (CommandInfo.isType(request, StatementType.UPDATE))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.equalsIgnoreCase(upsertSelectKey, key))
            {
                if (CommandInfo.isType(request, StatementType.UPSERT))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.equalsIgnoreCase(deleteSelectKey, key))
            {
                if (CommandInfo.isType(request, StatementType.DELETE))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatStatement(request);
                    }
                }
            }
            else if (StringUtil.equalsIgnoreCase(bulkOperationColumnsKey, key))
            {
                // For INSERT, UPDATE and UPSERT with a returning part, this gives the statement's
                // own columns; for DELETE it gives the returning part's columns.
                if (CommandInfo.isType(request, StatementType.INSERT))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(request.getColumns());
                    }
                }
                if (CommandInfo.isType(request, StatementType.UPDATE))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(request.getColumns());
                    }
                }
                if (CommandInfo.isType(request, StatementType.UPSERT))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(request.getColumns());
                    }
                }
                if (CommandInfo.isType(request, StatementType.DELETE))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(((CommandInfo)request).getReturning().getColumns());
                    }
                }
            }
            else if (StringUtil.equalsIgnoreCase(tempTableColumnsKey, key))
            {
                // Gives the returning part's columns for any of the four statement types that has
                // one. Other statements give an empty string.
                if (CommandInfo.isType(request, StatementType.INSERT))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(((CommandInfo)request).getReturning().getColumns());
                    }
                }
                if (CommandInfo.isType(request, StatementType.DELETE))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(((CommandInfo)request).getReturning().getColumns());
                    }
                }
                if (CommandInfo.isType(request, StatementType.UPDATE))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(((CommandInfo)request).getReturning().getColumns());
                    }
                }
                if (CommandInfo.isType(request, StatementType.UPSERT))
                {
                    if (((CommandInfo)request).getReturning() != null)
                    {
                        return base.formatColumns(((CommandInfo)request).getReturning().getColumns());
                    }
                }
            }
            else if (StringUtil.equalsIgnoreCase(nullUpdatesKey, key))
            {
                // A new SqlBuilder renders the null updates from the statement. Its result is
                // returned as is, with no empty-string fallback.
                SqlBuilder builder = new SqlBuilder();
                String columns = builder.formatNullUpdates(request);
                return columns;
            }
            else if (StringUtil.equalsIgnoreCase(isSchemaOnlyKey, key))
            {
                // Mode 2 answers True; any other mode, such as 0 or 1, answers False.
                return mode == 2 ? "True" : "False";
            }
        }

        // Reached when the key matches no item or the matched item's condition fails, for example
        // Orderby on an INSERT.
        return "";
    }

}
