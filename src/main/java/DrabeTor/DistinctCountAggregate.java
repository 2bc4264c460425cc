/*
 * Count-distinct aggregate: each row that passes the inherited matches check is fed, with the
 * shared error list, to a new RowEvaluator, which updates the inherited result.
 */
package DrabeTor;

import java.util.List;

final class DistinctCountAggregate extends AggregateFunction {
    private List<Exception> errors;

    public DistinctCountAggregate(QueryContext grouping, List<Exception> errors) {
        super(AggregateType.Count_Distinct, grouping);
        this.errors = errors;
    }

    @Override
    protected void apply(HttpRequest row) {
        new RowEvaluator(null, errors).apply((CommandInfo) row, result);
    }

    @Override
    protected boolean accepts(HttpRequest row) {
        return matches(row);
    }
}
