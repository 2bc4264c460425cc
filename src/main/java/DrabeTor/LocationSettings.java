package DrabeTor;

/**
 * Where the cache is kept and how it names the columns of cached tables: format builds a name from
 * the table ({0}) and the column ({1}); strict refuses a name that two tables give.
 */
class LocationSettings {
	public final String location;
	public final String format;
	public final boolean strict;

	private LocationSettings(String location, String format, boolean strict) {
		this.location = location;
		this.format = format;
		this.strict = strict;
	}

	/** Without a format a column keeps its own name; without strict a repeated name is qualified. */
	public static LocationSettings create(String location, String format, Boolean strict) {
		return new LocationSettings(location, format == null ? "{1}" : format, strict != null && strict.booleanValue());
	}
}
