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
        if(!(command instanceof SelectCommand))
        {
            return null;
        }
        if(command.getGroupBy() != null && command.getGroupBy().size() > 0 || command.getJoins() != null && command.getJoins().size() > 0)
        {
            return null;
        }
        SelectCommand select = (SelectCommand)command;
        if(select.getLimit() != null)
        {
            return null;
        }
        ColumnList columns = select.getTables();
        if(columns == null || columns.size() != 1)
        {
            return null;
        }
        QueryTemplate table = command.getTable();
        if(table.isDerived() || table.isJoin() || table.isUnion() || table.isFunction())
        {
            return null;
        }
        for(SelectItem column : command.getColumns())
        {
            if(!isMinMaxAggregate(column))
            {
                return null;
            }
        }

        ColumnExpression prototype = null;
        FunctionCall originalColumn = null;
        ColumnList newColumns = null;
        for(Iterator<FunctionCall> it = candidates.iterator(); it.hasNext();)
        {
            FunctionCall column = (FunctionCall)it.next();
            ColumnList parameters = column.getArguments();
            if(parameters == null || parameters.size() > 1)
            {
                return null;
            }

            Expression expr = (Expression)parameters.get(0);
            if(!(expr instanceof ColumnExpression))
            {
                return null;
            }

            ColumnExpression columnRef = (ColumnExpression)expr;
            if(prototype == null)
            {
                prototype = columnRef;
                originalColumn = column;
            }
            else if(!StringCompare.matches(prototype.getName(), columnRef.getName()) || !StringCompare.matches(originalColumn.getName(), column.getName()))
            {
                return null;
            }

            ColumnExpression ref = new ColumnExpression((QueryTemplate)table.clone(), columnRef.getName(), ((FunctionCall) (column)).getAlias());
            if(newColumns == null)
            {
                newColumns = new ColumnList();
            }
            newColumns.add(ref);
        }

        if(prototype == null)
        {
            return null;
        }
        boolean asc = StringCompare.matches(originalColumn.getName(), MIN_MARKER);
        select = (SelectCommand)command.clone();
        select.setColumns(newColumns);

        ColumnExpression sortColumn = new ColumnExpression((QueryTemplate)table.clone(), prototype.getName());
        OrderByItem sortExpr = new OrderByItem(sortColumn, asc ? SortOrder.Asc : SortOrder.Desc, true, false);
        ColumnList sortExprs = new ColumnList();
        sortExprs.add(sortExpr);
        select.setOrderBy(sortExprs);
        select.setLimit(new TypedValue(DataType.NUMBER, "1"));
        command = select;

        return command;
    }

    @Override
    protected QueryResult execute(ServiceContext context, CommandInfo command) throws Exception
    {
        ServiceBase service = context.getService();
        if(!(service instanceof CapabilityService))
        {
            return null;
        }

        SupportRequest streamContext = new SupportRequest(new QueryContext(command), 1);
        SupportResult result = ((CapabilityService)service).checkSupport(streamContext);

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

    private boolean isMinMaxAggregate(Expression expression) throws Exception
    {
        FunctionInfo schema = findFunction(expression);
        if(schema == null)
        {
            return false;
        }
        if(StringCompare.matches(schema.getName(), MIN_MARKER) || StringCompare.matches(schema.getName(), MAX_MARKER))
        {
            ColumnList parameters = ((FunctionCall)expression).getArguments();
            if(parameters != null && parameters.size() == 1 && (parameters.get(0) instanceof ColumnExpression))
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
