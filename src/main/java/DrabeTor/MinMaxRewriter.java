/*
 * Rewrites a SELECT whose output columns are all MIN or MAX over the same column of one plain
 * table into a query that orders by that column and keeps one row. It runs that query only when
 * the parent service reports enough support for it. The column check in rewrite calls
 * isMinMaxAggregate, which appends qualifying calls to the candidates list. The build loop that
 * follows reads that list, so the check must run before it. The list belongs to the instance and
 * is only appended to.
 */
package DrabeTor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MinMaxRewriter extends QueryRewriter {
    private static String MIN_MARKER = "MIN";
    private static String MAX_MARKER = "MAX";

    // Turns MIN/MAX over one column into a query ordered by that column and limited to one row
    @Override
    protected CommandInfo rewrite(CommandInfo command) throws Exception
    {
        // Every rejection in this method returns null instead of a command. Non-SELECT statements
        // and queries with GROUP BY or joins stop here.
        if(!CommandInfo.isType(command, StatementType.SELECT))
        {
            return null;
        }
        if(command.getGroupBy() != null && command.getGroupBy().size() > 0 || command.getJoins() != null && command.getJoins().size() > 0)
        {
            return null;
        }
        CommandInfo select = command;
        // Only a negative limit passes. Any limit of zero or more rejects the rewrite.
        if(select.getLimit() >= 0)
        {
            return null;
        }
        ColumnList columns = select.getTables();
        if(columns == null || columns.size() != 1)
        {
            return null;
        }
        QueryTemplate table = command.getTable();
        // The single source must be a plain table, not a derived, join, union or function source.
        if(table.isDerived() || table.isJoin() || table.isUnion() || table.isFunction())
        {
            return null;
        }
        // One output column that is not MIN or MAX rejects the whole query. The check also fills
        // candidates as a side effect.
        for(ColumnExpr column : command.getColumns())
        {
            if(!isMinMaxAggregate(column.getItem()))
            {
                return null;
            }
        }

        ColumnExpr prototype = null;
        FunctionCall originalColumn = null;
        ColumnList newColumns = null;
        // Each collected call must take one column argument and match the first call in both
        // column name and function name. MIN(a), MIN(a) AS m passes; MIN(a), MAX(a) or MIN(a),
        // MIN(b) returns null.
        for(Iterator<FunctionCall> it = candidates.iterator(); it.hasNext();)
        {
            FunctionCall column = it.next();
            ColumnList parameters = column.getParameters();
            if(parameters == null || parameters.size() > 1)
            {
                return null;
            }

            Expression expr = (Expression)parameters.get(0);
            if(!(expr instanceof ColumnExpr))
            {
                return null;
            }

            ColumnExpr columnRef = (ColumnExpr)expr;
            if(prototype == null)
            {
                prototype = columnRef;
                originalColumn = column;
            }
            else if(!StringUtil.matches(prototype.getName(), columnRef.getName()) || !StringUtil.matches(originalColumn.getName(), column.getName()))
            {
                return null;
            }

            // Each call becomes a bare reference to its column on a copy of the table, keeping the
            // call's alias. MIN(price) AS lo becomes price AS lo.
            ColumnExpr ref = new ColumnExpr((QueryTemplate)table.clone(), columnRef.getName(), column.getAlias());
            if(newColumns == null)
            {
                newColumns = new ColumnList();
            }
            newColumns.add(ref);
        }

        // No candidates means every MIN or MAX call was excluded by isExcluded, so there is
        // nothing to build.
        if(prototype == null)
        {
            return null;
        }
        // MIN sorts ascending so the smallest value comes first. Any other name, here MAX, passes
        // true as the second OrderByItem argument.
        boolean asc = StringUtil.matches(originalColumn.getName(), MIN_MARKER);
        // The clone carries the new columns, order and limit, and the incoming command is left
        // unchanged.
        select = (CommandInfo)command.clone();
        select.setColumns(newColumns);

        ColumnExpr sortColumn = new ColumnExpr((QueryTemplate)table.clone(), prototype.getName());
        OrderByItem sortExpr = new OrderByItem(sortColumn, !asc);
        ColumnList sortExprs = new ColumnList();
        sortExprs.add(sortExpr);
        select.setOrderBy(sortExprs);
        // Limit 1 keeps only the first row, which holds the extreme value.
        select.setLimit(1);
        command = select;

        return command;
    }

    @Override
    protected RecordReader execute(ServiceContext context, CommandInfo command) throws Exception
    {
        // Runs only under a CapabilityService. Other parents get null.
        ServiceBase service = context.getParent();
        if(!(service instanceof CapabilityService))
        {
            return null;
        }

        SupportRequest streamContext = new SupportRequest(new QueryContext(command), 1);
        SupportResult result = ((CapabilityService)service).checkSupport(streamContext);

        // Partial support is tried through a QueryPlanner and breaks out only if the planner
        // accepts it; otherwise it falls into None and returns null. Any other level goes straight
        // to the inherited execute.
        switch(result.getLevel())
        {
            case Partial:
                QueryPlanner fetcher = new QueryPlanner(command, context.getConnection(), context.getOutput());
                fetcher.apply(result, false);
                if(fetcher.isSupported())
                {
                    break;
                }
                // falls through when the partial support is not enough
            case None:
                return null;
        }

        return super.execute(context, command);
    }

    public MinMaxRewriter(CommandInfo streamPrototype, QueryOptions command)
    {
        super(streamPrototype, command);
        candidates = new ArrayList();
    }

    /**
     * Returns true for a MIN or MAX call with exactly one column argument. Excluded functions
     * still return true but are not added to candidates, so they pass the column check without
     * producing an output column.
     */
    private boolean isMinMaxAggregate(Expression expression) throws Exception
    {
        FunctionDefinition schema = findFunction(expression);
        if(schema == null)
        {
            return false;
        }
        if(StringUtil.matches(schema.getName(), MIN_MARKER) || StringUtil.matches(schema.getName(), MAX_MARKER))
        {
            ColumnList parameters = ((FunctionCall)expression).getParameters();
            if(parameters != null && parameters.size() == 1 && (parameters.get(0) instanceof ColumnExpr))
            {
                if(!isExcluded(schema))
                {
                    candidates.add((FunctionCall)expression);
                }
                return true;
            }
        }
        return false;
    }

    private List<FunctionCall> candidates;
}
