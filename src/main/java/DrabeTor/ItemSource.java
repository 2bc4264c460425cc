package DrabeTor;

/**
 * Items a script reads under a prefix, such as _query.Table.
 */
public interface ItemSource {
	String getItem(String item) throws ExecutionException;

	String evaluateItem(String item, String valueExpression) throws ExecutionException;

	String[] getItemNames();

	String getPrefix();
}
