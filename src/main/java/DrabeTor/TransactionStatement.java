package DrabeTor;

/**
 * Parses a transaction-control keyword; the statement keeps no other state from the token stream
 * and visits nothing.
 */
final class TransactionStatement extends HttpRequest
{
    private String name;
    private String[] parts;

    public TransactionStatement(TokenStream tokenStream, ParseContext parseContext) throws Exception
    {
        super(parseContext);
        Token token = tokenStream.next();
        // Only LOCK, COMMIT, ROLLBACK, UNLOCK, BEGIN and END are accepted, compared case as
        // Token.equals decides; anything else fails construction.
        if (!token.equals("LOCK") && !token.equals("COMMIT") && !token.equals("ROLLBACK") && !token.equals("UNLOCK") && !token.equals("BEGIN") && !token.equals("END"))
            throw ErrorFactory2.create("Macro", "Unrecognized keyword: '{0}'.", new Object[] { token.text });
    }

    private TransactionStatement()
    {
        super(null);
    }

    @Override
    public Object clone()
    {
        TransactionStatement transactionStatement = new TransactionStatement();
        transactionStatement.copyFrom(this);
        return transactionStatement;
    }

    @Override
    protected void copyFrom(HttpRequest copy)
    {
        super.copyFrom(copy);
        TransactionStatement transactionStatement = (TransactionStatement)copy;
        name = transactionStatement.name;
        // The parts array is shared with the source, not copied, so a change to its elements shows
        // in both objects.
        parts = transactionStatement.parts;
    }

    private String[] parseTarget(TokenStream tokenStream) throws Exception
    {
        String[] result = new String[2];
        result[0] = tokenStream.next().text;
        if (tokenStream.peek().equals("@"))
        {
            tokenStream.advance();
            result[1] = tokenStream.advance().text;
        }
        else if (result[0] != null)
        {
            // "bob@host" gives {"bob","host"}; "bob" gives {"bob","%"}; "a@b@c" splits into three
            // parts and leaves result as {"a@b@c", null}.
            String[] nameParts = result[0].split("@");
            if (nameParts.length == 2)
            {
                result[0] = nameParts[0];
                result[1] = nameParts[1];
            }
            else if (nameParts.length == 1)
            {
                result[0] = nameParts[0];
                result[1] = "%";
            }
        }
        return result;
    }

    @Override
    public void accept(ExpressionVisitor expressionVisitor) throws Exception
    {
    }
}
