package DrabeTor;

import java.util.List;

/**
 * Equi inner join; errors go into the caller's list instead of being thrown.
 */
final class InnerJoinOperator extends AggregateFunction {
	 
	
	private List<java.lang.Exception> joinErrors;
	
	
	
	public InnerJoinOperator(QueryContext dc, List<java.lang.Exception> errors) {
		super(JoinType.INNER, dc);
		
		this.joinErrors = errors;
	}
	
	
	@Override
	protected void apply(HttpRequest arg0) {
		
		// The joiner shares the same error list, so its errors reach the caller.
		TableJoiner tabJoin = new TableJoiner(null, joinErrors);
		
		tabJoin.join((CommandInfo)arg0, joinKeys);
	}
	
	
	@Override
	protected boolean accepts(HttpRequest arg0) {
		return matches(arg0);
	}
	

}
