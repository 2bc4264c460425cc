package DrabeTor;

import java.util.Hashtable;

/**
 * Names the columns of cached tables.
 */
class CalculatedFields {

	/**
	 * The cache's name for the table's column, built with the format. A name an earlier table has
	 * taken (a value of the map) is qualified with the table's name when lenient, else refused.
	 */
	public static String resolve(Hashtable aNames, QueryTemplate aRelation, String aColumn, String aFormat,
			boolean aLenient) throws QueryException {
		String name = ErrorFactory.format(aFormat, aRelation.getTable(), aColumn);
		if (aNames.containsValue(name)) {
			if (!aLenient)
				throw new QueryException(ErrorFactory.format("The column name {0} is given by more than one table.", name));
			name = aRelation.getTable() + "_" + name;
		}
		return name;
	}
}
