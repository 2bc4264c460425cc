package DrabeTor;

public class SelectStatement extends CommandInfo
{
    private Expression where;
    protected ColumnList<ColumnExpr> columns = new ColumnList<>();
    protected ClauseList groupBy;
    protected ClauseList orderBy;

    public SelectStatement(TokenStream tokenStream, ParseContext parseContext) throws Exception
    {
        super(parseContext);
        // Skips the leading keyword; FROM must follow it directly.
        tokenStream.advance();
        tokenStream.expect("FROM");
        parseFrom(tokenStream);
        where = ParserUtils.parseWhere(tokenStream, this);
        SelectBuilder selectBuilder = new SelectBuilder(getParseContext());
        ParserUtils.parseGroupBy((CommandInfo) selectBuilder, tokenStream);
        ParserUtils.parseOrderBy(selectBuilder, tokenStream);
        // Columns are replaced by what the builder collected, discarding the initial empty list.
        this.columns = selectBuilder.getColumns();
        this.groupBy = selectBuilder.getGroupBy();
        this.orderBy = selectBuilder.getOrderBy();

    }

    public SelectStatement(ParseContext parseContext)
    {
        super(parseContext);
    }

    @Override
    public Object clone()
    {
        SelectStatement selectStatement = new SelectStatement(null);
        selectStatement.copyFrom(this);
        return selectStatement;
    }

    @Override
    protected void copyFrom(HttpRequest copy)
    {
        super.copyFrom(copy);
        SelectStatement selectStatement = (SelectStatement)copy;
        where = (selectStatement.where == null) ? null : (Expression)selectStatement.where.clone();
        columns = (selectStatement.columns == null) ? null : (ColumnList)selectStatement.columns.clone();
        groupBy = (selectStatement.groupBy == null) ? null : (ClauseList)selectStatement.groupBy.clone();
        orderBy = (selectStatement.orderBy == null) ? null : (ClauseList)selectStatement.orderBy.clone();
    }

    @Override
    public void accept(ExpressionVisitor visitor) throws Exception
    {
        // Visits the table template before the WHERE expression; both may be null.
        if (template != null)
        {
            template.accept(visitor);
        }
        if (where != null)
        {
            where.accept(visitor);
        }
    }

    @Override
    public Expression getWhere()
    {
        return where;
    }

    @Override
    public void setWhere(Expression where)
    {
        this.where = where;
    }

    @Override
    public void addWhere(Expression expression)
    {
        // Repeated calls nest to the left: adding A then B then C yields ((A And B) And C).
        if (where == null)
        {
            where = expression;
        }
        else
        {
            where = new BinaryExpression(where, BinaryOperator.And, expression);
        }
    }

    public void setColumns(ColumnList<ColumnExpr> columns)
    {
        this.columns = columns;
    }

    public ColumnList<ColumnExpr> getColumns()
    {
        return columns;
    }

    public void setGroupBy(ClauseList groupBy)
    {
        this.groupBy = groupBy;
    }

    public ClauseList getGroupBy()
    {
        return groupBy;
    }

    public void setOrderBy(ClauseList orderBy)
    {
        this.orderBy = orderBy;
    }

    public ClauseList getOrderBy()
    {
        return orderBy;
    }

    private void parseFrom(TokenStream tokenStream) throws Exception
    {
        Token token = tokenStream.peek();
        // Checked before WHERE so a statement ending right after FROM gets its own message.
        if (token.isEmpty())
        {
            throw tokenStream.error(ErrorFactory2.format("Expected table name but statement ended prematurely."));
        }
        if (token.equals("WHERE"))
        {
            throw tokenStream.error(ErrorFactory2.format("Expected table name before WHERE keyword."));
        }
        // parseTableName returns at least three entries; the third is the alias, used both as
        // alias and as the template's fourth argument.
        String[] temp = ParserUtils.parseTableName(tokenStream, getParseContext());
        tableAlias = temp[2];
        template = new QueryTemplate(temp[0], temp[1], tableAlias, tableAlias);
    }
}
