package DrabeTor;

import java.util.List;

/**
 * Equi inner join; errors go into the caller's list instead of being thrown.
 */
final class InnerJoinOperator extends AggregateFunction {
	 
	
	private List<java.lang.Exception> joinErrors;
	
	
	
	public InnerJoinOperator(JoinContext dc, List<java.lang.Exception> errors) {
		super(JoinType.EquiInnerJoin, dc);
		
		this.joinErrors = errors;
	}
	
	
	@Override
	protected void performJoin(HttpRequest arg0) {
		
		// The joiner shares the same error list, so its errors reach the caller.
		TableJoiner tabJoin = new TableJoiner(null, joinErrors);
		
		tabJoin.join((CommandInfo)arg0, joinKeys);
	}
	
	
	@Override
	protected boolean isMatch(HttpRequest arg0) {
		return isJoinable(arg0);
	}
	

}
