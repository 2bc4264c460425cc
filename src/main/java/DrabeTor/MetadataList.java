package DrabeTor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of metadata items (tables, indexes, procedures, parameters) that can be narrowed by a
 * pattern on one of their named fields.
 */
public abstract class MetadataList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	/** Filter type 5: the pattern is a SQL LIKE pattern. */
	public static final int FILTER_LIKE = 5;

	/** The value of the named field (a sys_* column name such as "TableName") of the item. */
	protected abstract String valueOf(T item, String column);

	/** Keeps the items whose field matches the pattern. */
	public void filter(int type, String pattern, String column) {
		for (Iterator<T> it = iterator(); it.hasNext();) {
			if (!matches(type, valueOf(it.next(), column), pattern)) {
				it.remove();
			}
		}
	}

	/** LIKE patterns match as JDBC name patterns do, case and all; a null value matches no pattern. */
	public static boolean matches(int type, String value, String pattern) {
		if (type != FILTER_LIKE) {
			throw new IllegalArgumentException("Unknown filter type " + type);
		}
		return value != null && LikeMatcher.matches(value, StringUtil.toLikePattern(pattern));
	}
}
