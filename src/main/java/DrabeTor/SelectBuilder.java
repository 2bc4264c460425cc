package DrabeTor;

/**
 * A SELECT statement as the parser builds it.
 */
public class SelectBuilder extends CommandInfo {

	public SelectBuilder(ParseContext parseContext) {
		super(parseContext, StatementType.SELECT);
	}
}
