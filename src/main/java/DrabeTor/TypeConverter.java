/*
 * Converts raw strings into typed Java objects keyed by java.sql.Types codes, and formats typed
 * values back into strings. A static default instance with the US locale is cloned by forClient
 * and forServer, which then apply connection settings such as GMT handling, date format strings,
 * preferred parse formats and timestamp scale. parseByType sends each type code to a private
 * parser. Dates go through tryParseDate, which reuses one per-thread DateValue as its parser, and
 * times go through a chain of numeric, clock-string and ISO duration parsers. The parsers stamp
 * each DateValue with a kind, and formatToString uses that kind to pick a date, time or date-time
 * pattern, so a parsed value formats back with the matching pattern.
 */
package DrabeTor;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Clob;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.UUID;

public class TypeConverter {
	/**
	 * Codes for timeMode, chosen by setParseFormats. A timeMode of 0 means neither, and then
	 * parseTimestamp skips numeric parsing.
	 */
	private static final int MODE_TIMETICKS = 1;
	private static final int MODE_UNIXMILLIS = 2;
	/**
	 * Prototype that forClient and forServer clone. The private constructor sets no locale or
	 * decimalFormat, so the static block below is what gives every clone a locale.
	 */
	public static TypeConverter defaultInstance;
	/**
	 * Filled lazily by tryParseDate, one DateValue per thread.
	 */
	private static ThreadLocal<DateValue> threadParser = new ThreadLocal<DateValue>();
	private boolean parseGmt;
	private boolean formatGmt;
	private String[] parseFormats;
	private String dateTimeFormat;
	private String dateFormat;
	private String timeFormat;
	private Locale locale;
	private boolean replaceInvalidDates;
	private boolean replaceInvalidTypes;
	private boolean useGmt;
	private String binaryFormat;
	private static Locale US_LOCALE = Locale.US;
	private static Locale cachedLocale;

	private Origin origin;

	/**
	 * When true, formatToString writes Boolean values as "1" or "0" instead of the toString text.
	 */
	private Boolean booleanAsBit;
	/**
	 * Number of fractional-second digits kept on parsed timestamps. parseDateTime truncates only
	 * for values 0 to 2, so 3 or more keeps every millisecond.
	 */
	private int scale;
	/**
	 * Ticks from the EmptyDateValue setting, or -1 when it is unset or unparseable. getBaseTime
	 * replaces a negative value with DateConstants.defaultBaseTime on first read.
	 */
	private long baseTime = -1;
	private int timeMode;
	/**
	 * Locale-specific formatter that parseDecimal clones before each use. setLocale rebuilds it so
	 * it always matches locale.
	 */
	private DecimalFormat decimalFormat;

	public enum Origin {
		Client, Server, Other;
	}

	static {
		// Without these lines, clones would carry a null locale and the locale.equals checks in
		// the number parsers would dereference null.
		defaultInstance = new TypeConverter();
		defaultInstance.locale = US_LOCALE;
		defaultInstance.decimalFormat = (DecimalFormat) DecimalFormat.getInstance(defaultInstance.locale);

	}

	/**
	 * Builds a converter for values coming from the client. Blank format settings fall back to
	 * fixed defaults, no preferred parse formats are used, and the scale is fixed at 3, so
	 * milliseconds are kept. The parse and format GMT flags both come from the one
	 * convertdatetimetogmt setting.
	 */
	public static TypeConverter forClient(Schema settings) {
		TypeConverter tc = defaultInstance.clone();
		tc.setUseGmt(settings.getProperty(ConnectionProperty.UseGMTForDates, false));
		tc.setParseGmt(getBoolean(settings, "convertdatetimetogmt", false));
		tc.setFormatGmt(getBoolean(settings, "convertdatetimetogmt", false));
		String dateTimeFormat = settings.getValue("DateTimeStringFormat");
		if (StringUtil.isEmpty(dateTimeFormat)) {
			dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
		}
		tc.setDateTimeFormat(dateTimeFormat);
		String dateFormat = settings.getValue("DateStringFormat");
		if (StringUtil.isEmpty(dateFormat)) {
			dateFormat = "yyyy-MM-dd";
		}
		tc.setDateFormat(dateFormat);
		String timeFormat = settings.getValue("TimeStringFormat");
		if (StringUtil.isEmpty(timeFormat)) {
			timeFormat = "HH:mm:ss.fff";
		}
		tc.setTimeFormat(timeFormat);
		// An empty array rather than null; setParseFormats also resets timeMode to 0 here.
		tc.setParseFormats(new String[0]);
		tc.setOrigin(Origin.Client);
		tc.setBooleanAsBit(getBoolean(settings, "BooleanAsBit", false));
		tc.setScale2(3);

		return tc;
	}

	/**
	 * Builds a converter for values read from the server. Parse GMT follows ReportsGMTTime, which
	 * defaults to true, and preferred formats are merged from both the property and the setting.
	 * dateFormat and timeFormat are not set here and clone does not carry them, so formatToString
	 * falls back to dateTimeFormat for every kind.
	 */
	public static TypeConverter forServer(Schema settings) {
		TypeConverter tc = defaultInstance.clone();

		tc.setUseGmt(settings.getProperty(ConnectionProperty.UseGMTForDates, false));
		tc.setFormatGmt(getBoolean(settings, "convertdatetimetogmt", false));
		tc.setParseGmt(settings.getProperty(ConnectionProperty.ReportsGMTTime, true));
		tc.setParseFormats(getPreferredDateFormats(settings));
		tc.setDateTimeFormat(settings.getProperty(ConnectionProperty.SourceDatetimeStringFormat, "yyyy-MM-dd'T'HH:mm:ss.fffzzz"));
		tc.setReplaceInvalidDates(getBoolean(settings, "replaceinvaliddateswithnull", false));
		tc.setReplaceInvalidTypes(getBoolean(settings, "ReplaceInvalidTypesWithNull", false));
		tc.setOrigin(Origin.Server);
		// getInt returns 3 when parsing the setting throws a ConversionException.
		tc.setScale2(getInt(settings, "defaulttimestampscale", 3));
		// A missing or unparseable value leaves baseTime at -1 through parseEpoch, which defers to
		// the default base time.
		tc.setBaseDate(StringUtil.valueOrDefault(settings.getValue("EmptyDateValue"), (String) null));

		return tc;
	}

	public static void resetLocale() {
		cachedLocale = null;
	}

	public static DateValue createDate(int year, int month, int day) {
		return new DateValue(year, month, day);
	}

	/**
	 * Pins the date to 1/1/1 so only the time of day matters, as the time parsers below also do.
	 */
	public static DateValue createDateTime(int hour, int minute, int second, int millisecond) {
		return new DateValue(1, 1, 1, hour, minute, second, millisecond);
	}

	/**
	 * Fills defaults but leaves locale, decimalFormat, dateFormat and timeFormat null. useGmt and
	 * binaryFormat come from the shared capabilities settings.
	 */
	private TypeConverter() {
		parseGmt = false;
		formatGmt = false;
		parseFormats = new String[0];
		replaceInvalidDates = false;
		useGmt = HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.UseGMTForDates, false);
		replaceInvalidTypes = false;
		dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ss.fffzzz";
		binaryFormat = HarperDbCapabilities.capabilities.getProperty(ConnectionProperty.BinaryDataFormat, "BASE64");
		scale = 3;
		origin = Origin.Other;
		booleanAsBit = false;
		timeMode = 0;
	}

	@Override
	public TypeConverter clone() {
		TypeConverter tc = new TypeConverter();
		tc.parseGmt = this.parseGmt;
		tc.formatGmt = this.formatGmt;
		tc.parseFormats = this.parseFormats;
		tc.locale = this.locale;
		tc.replaceInvalidDates = this.replaceInvalidDates;
		tc.replaceInvalidTypes = this.replaceInvalidTypes;
		tc.dateTimeFormat = this.dateTimeFormat;
		tc.binaryFormat = this.binaryFormat;
		tc.origin = this.origin;
		tc.booleanAsBit = this.booleanAsBit;
		tc.baseTime = this.baseTime;
		tc.timeMode = this.timeMode;
		tc.decimalFormat = this.decimalFormat;

		return tc;
	}

	/**
	 * Sets whether short date-only values (no ':' and at most 10 characters) parsed for client or other origins are treated as GMT.
	 */
	public void setUseGmt(boolean useGmt) {
		this.useGmt = useGmt;
	}

	/**
	 * Sets whether timestamp values are parsed as GMT by default.
	 */
	public void setParseGmt(boolean parseGmt) {
		this.parseGmt = parseGmt;
	}

	/**
	 * When true, parsed timestamps are returned in UTC, and formatToString renders dates in UTC
	 * with a literal +00:00 offset.
	 */
	public void setFormatGmt(boolean formatGmt) {
		this.formatGmt = formatGmt;
	}

	public void setReplaceInvalidDates(boolean replaceInvalidDates) {
		this.replaceInvalidDates = replaceInvalidDates;
	}

	public void setReplaceInvalidTypes(boolean replaceInvalidTypes) {
		this.replaceInvalidTypes = replaceInvalidTypes;
	}

	/**
	 * Stores the formats and takes timeMode from the first TIMETICKS or UNIXMILIS marker found.
	 * For example, {"yyyyMMdd", "UNIXMILIS"} gives MODE_UNIXMILLIS. A null array is stored as null
	 * and leaves timeMode at 0.
	 */
	public void setParseFormats(String[] parseFormats) {
		this.parseFormats = parseFormats;
		this.timeMode = 0;

		if (parseFormats == null) {
			return;
		}

		for (int i = 0; i < parseFormats.length; i++) {
			if ("TIMETICKS".equals(parseFormats[i])) {
				this.timeMode = MODE_TIMETICKS;
				break;
			} else if ("UNIXMILIS".equals(parseFormats[i])) {
				this.timeMode = MODE_UNIXMILLIS;
				break;
			}
		}
	}

	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	/**
	 * Only values 0 to 2 cause millisecond truncation in parseDateTime.
	 */
	public void setScale2(int scale) {
		this.scale = scale;
	}

	/**
	 * A blank or unparseable date stores -1, so getBaseTime later uses the default base time.
	 */
	public void setBaseDate(String baseDate) {
		this.baseTime = parseEpoch(baseDate);
	}

	public void setOrigin(Origin origin) {
		this.origin = origin;
	}

	/**
	 * Rebuilds decimalFormat so that parseDecimal and the US-locale shortcuts in the integer
	 * parsers follow the same locale.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
		this.decimalFormat = (DecimalFormat) DecimalFormat.getInstance(this.locale);
	}

	public void setBooleanAsBit(Boolean booleanAsBit) {
		this.booleanAsBit = booleanAsBit;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Parses the specified string and converts it to an object specific for the given java.sql.Types value.
	 */
	public Object parseByType(String value, int valueType, int scale) throws ConversionException {
		// Uses the instance's parseGmt setting.
		return parseByType(value, valueType, scale, parseGmt);
	}

	/**
	 * Parses the specified string and converts it to an object specific for the given java.sql.Types value.
	 */
	public Object parseByType(String value, int valueType, int scale, boolean parseGmt) throws ConversionException {
		// if the type is string then no other conversion is needed.
		if (valueType == Types.VARCHAR) {
			return value;
		}

		// if the raw value is null then null is returned
		if (value == null) {
			return null;
		}

		// parse the value to a specific type.
		try {
			// Every failure inside reaches the catch below. Numeric parsers return zero for an
			// empty string, and the date and time parsers return null.
			Object result = null;
			switch (valueType) {
			case Types.NULL:
				result = null;
				break;
			case Types.INTEGER:
				result = parseInteger(value);
				break;
			case Types.BIGINT:
				result = parseLong(value);
				break;
			case Types.NUMERIC:
				result = parseDecimal(value, scale);
				break;
			case Types.DECIMAL:
				result = parseDecimal(value, scale);
				break;
			case Types.FLOAT:
				result = parseFloat(value, scale);
				break;
			case Types.DOUBLE:
				result = parseDouble(value, scale);
				break;
			case Types.SMALLINT:
				result = parseShort(value);
				break;
			case Types.TINYINT:
				result = parseByte(value);
				break;
			case Types.BOOLEAN:
				result = parseBoolean(value);
				break;
			case Types.DATE:
				try {
					// Parsed as a date only (kind 1) with GMT off, though tryParseDate can still
					// switch to GMT for short client values. With replaceInvalidDates set, the
					// failure is swallowed and result stays null.
					result = parseDateTime(value, false, parseFormats, true);
				} catch (ConversionException e) {
					if (!replaceInvalidDates)
						throw new ConversionException("", ErrorFactory.format("Error parsing date value [{0}].", new Object[] { value, e }));
				}
				break;
			case Types.TIME:
				// replaceInvalidDates does not apply to TIME. A TIME failure becomes null only
				// through replaceInvalidTypes.
				result = parseTimestamp(value);
				break;
			case Types.TIMESTAMP:
				try {
					result = parseDateTime(value, parseGmt, parseFormats, false);
					if (formatGmt && result != null) {
						DateValue dt = (DateValue) result;
						result = dt.toUtc();
					}
				} catch (ConversionException e1) {
					if (!replaceInvalidDates)
						throw new ConversionException("", ErrorFactory.format("Error parsing date value [{0}].", new Object[] { value }), e1);
				}
				break;
			case Types.BINARY:
			case Types.VARBINARY:
				// Decoding follows binaryFormat, which comes from the capabilities settings.
				result = parseBinary(value);
				break;
			case Types.LONGVARBINARY:
			case Types.BLOB:
				result = parseBinary(value);
				break;
			case 66647:
				// driver-specific type code for UUID values
				result = parseUuid(value);
				// Any type not listed falls back to the raw string; an invalid date gives null
				// when replaceInvalidDates is set.
				break;
			default:
				result = value;
				break;
			}
			return result;
		} catch (Exception e) {
			// replaceInvalidTypes takes precedence over rethrowing, even for ConversionExceptions
			// already raised by the DATE and TIMESTAMP branches.
			if (this.replaceInvalidTypes) {
				return null;
			} else if (e instanceof ConversionException) {
				throw (ConversionException) e;
			} else {
				throw new ConversionException("CoreTypeConverter", StringUtil.errorMessage(e), e);
			}
		}
	}

	/**
	 * Formats the specified value using the default format for specific type of data.
	 */
	/** A date as the server reads it. */
	public String convert(DateValue value) {
		// Relies on the kind-based format choice in formatToString(Object).
		return formatToString(value);
	}

	public String formatToString(Object value) {
		// Starts from dateTimeFormat, then uses dateFormat for kind 1 and timeFormat for kind 2
		// when those are set. For example, a DATE parsed by a client instance has kind 1 and
		// formats with yyyy-MM-dd. Objects that are not dates ignore the format.
		String format = this.dateTimeFormat;
		if (value instanceof DateValue) {
			DateValue dtv = (DateValue) value;
			int kind = dtv.getKind();
			// kind 1 is a date value, kind 2 a time value
			if (kind == 1) {
				if (!StringUtil.isEmpty(this.dateFormat)) {
					format = this.dateFormat;
				}
			} else if (kind == 2) {
				if (!StringUtil.isEmpty(this.timeFormat)) {
					format = this.timeFormat;
				}
			}
		}
		return formatToString(value, format);
	}

	/**
	 * Formats the specified value to string using the specified format.
	 */
	public String formatToString(Object value, String format) {
		if (value == null) {
			return null;
		}

		if (value instanceof BigDecimal) {
			// Scales above 255 go out in engineering notation. Smaller scales use the locale's
			// separator with no grouping and no cap on fraction digits, so 1234.50 in
			// Locale.GERMANY gives "1234,5".
			if (((BigDecimal) value).scale() > 255) {
				return ((BigDecimal) value).toEngineeringString();
			}

			NumberFormat nf = NumberFormat.getInstance(this.locale);
			nf.setMaximumFractionDigits(Integer.MAX_VALUE);
			nf.setGroupingUsed(false);
			return nf.format(value);

		} else if (value instanceof Float || value instanceof Double) {
			NumberFormat nf = NumberFormat.getInstance(this.locale);
			nf.setMaximumFractionDigits(Integer.MAX_VALUE);
			nf.setGroupingUsed(false);
			return nf.format(value);
		} else if (value instanceof DateValue) {
			DateValue dateTime = (DateValue) value;
			// Without formatGmt, the format is applied unchanged to the stored value.
			if (!formatGmt) {
				return dateTime.formatWith(format, false, this.locale);
			}

			DateValue utcDate = dateTime.toUtc();

			// trailing 'Z' / 'z' characters of the format are replaced by an
			// explicit +00:00 offset appended to the result

			int startPos = -1;
			// Walks back over the trailing run of Z or z only, leaving startPos at the first
			// letter of that run. For "yyyy-MM-dd'T'HH:mm:ss.fffzzz", the pattern becomes
			// "...ss.fff" and "+00:00" is appended to the UTC text.
			int length = format.length();
			for (int i = length - 1; i >= 0; i--) {
				char c = format.charAt(i);
				if (c == 'Z' || c == 'z') {
					startPos = i;
				} else {
					break;
				}
			}

			String fixedFormat = startPos > -1 ? format.substring(0, startPos) : format;
			String rslt = utcDate.formatWith(fixedFormat, false, this.locale);
			rslt = startPos != -1 ? rslt + "+00:00" : rslt;
			return rslt;
		} else if (value instanceof java.sql.Clob) {
			java.sql.Clob clob = (java.sql.Clob) value;
			// Reads in 255-character chunks. On any failure, the reader is closed and control
			// falls through to value.toString().
			StringBuffer sb = new StringBuffer();
			char[] buffer = new char[255];
			Reader r = null;
			int read = 0;
			try {
				r = clob.getCharacterStream();
				while ((read = r.read(buffer)) != -1) {
					sb.append(buffer, 0, read);
				}
				return sb.toString();
			} catch (Exception exception) {
			} finally {
				try {
					if (r != null) {
						r.close();
					}
				} catch (IOException ioe) {
				}
			}
		} else if (value instanceof Boolean && this.booleanAsBit == true) {
			// Booleans reach this line only when booleanAsBit is true; otherwise they format
			// through toString.
			return ((Boolean) value).booleanValue() ? "1" : "0";
		} else if (value instanceof byte[]) {
			return StringUtil.bytesToString((byte[]) value);
		}

		return value.toString();
	}

	/**
	 * Reads a named setting and returns dflt when parsing throws a ConversionException.
	 */
	private static boolean getBoolean(SettingReader reader, String name, boolean dflt) {
		try {
			return StringUtil.parseBoolean(reader.getValue(name), dflt);
		} catch (ConversionException e) {
			return dflt;
		}
	}

	/**
	 * Appends the entries of the PreferredDateFormats property to the setting of the same name,
	 * adding ';' unless the text already ends with one, then splits on ';'. For example, setting
	 * "yyyyMMdd;" and property {"TIMETICKS"} give "yyyyMMdd;TIMETICKS". When both are empty it
	 * returns null, which setParseFormats accepts.
	 */
	private static String[] getPreferredDateFormats(Schema settings) {
		String[] array1 = settings.getProperty(ConnectionProperty.PreferredDateFormats, new String[0]);
		String string1 = settings.getValue("PreferredDateFormats");

		StringBuilder sb = new StringBuilder();
		sb.append(string1 == null ? "" : string1);

		for (String element : array1) {
			if (sb.length() > 0) {
				if (sb.charAt(sb.length() - 1) != ';') {
					sb.append(";");
				}
			}

			sb.append(element);
		}

		if (sb.length() == 0) {
			return null;
		}

		return StringUtil.split(sb.toString(), ";");
	}

	/**
	 * Same fallback as getBoolean, for integer settings.
	 */
	private static int getInt(SettingReader reader, String name, int dflt) {
		try {
			return StringUtil.parseInt(reader.getValue(name), dflt);
		} catch (ConversionException e) {
			return dflt;
		}
	}

	/**
	 * Joins entries with ';' between them, so {"a","b"} gives "a;b".
	 */
	private static String joinFormats(String[] formats) {
		StringBuilder sb = new StringBuilder();
		for (String element : formats) {
			sb.append((sb.length() > 0 ? ";" : "") + element);
		}

		return sb.toString();
	}

	/**
	 * For the US locale, tries Integer.parseInt first and falls back to the locale-aware parser;
	 * other locales use that parser directly. If that parser throws a ConversionException, a
	 * boolean word is tried instead, so "TRUE" gives 1 and "false" gives 0.
	 */
	private int parseInteger(String value) throws ConversionException {
		if (value == null || value.equals("")) {
			// if the value is null or empty string the zero is returned
			return 0;
		} else {
			try {
				if (!this.locale.equals(TypeConverter.US_LOCALE)) {
					return StringUtil.parseInt(value, 0, this.locale);
				} else {
					try {
						return Integer.parseInt(value);
					} catch (Exception e) {
						return StringUtil.parseInt(value, 0, this.locale);
					}
				}
			} catch (ConversionException e) {
				if (StringUtil.equalsIgnoreCase(value, "true")) {
					return 1;
				} else if (StringUtil.equalsIgnoreCase(value, "false")) {
					return 0;
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Same order as parseInteger, with one more US step: text that Long.parseLong rejects but
	 * BigInteger accepts is narrowed exactly. The overflow error is not a ConversionException, so
	 * it skips the boolean-word fallback and reaches the catch in parseByType.
	 */
	private long parseLong(String value) throws ConversionException {
		if (value == null || value.equals("")) {
			return 0;
		} else {
			try {
				if (!this.locale.equals(TypeConverter.US_LOCALE)) {
					return StringUtil.parseLong(value, (long) 0, this.locale);
				} else {
					try {
						return Long.parseLong(value);
					} catch (Exception e) {
						java.math.BigInteger big;
						try {
							big = new java.math.BigInteger(value);
						} catch (Exception e1) {
							return StringUtil.parseLong(value, (long) 0, this.locale);
						}
						// A value too large for long raises an ArithmeticException.
						return big.longValueExact();
					}
				}
			} catch (ConversionException e) {
				if (StringUtil.equalsIgnoreCase(value, "true")) {
					return (long) 1;
				} else if (StringUtil.equalsIgnoreCase(value, "false")) {
					return 0;
				} else {
					throw e;
				}
			}
		}
	}

	private boolean parseBoolean(String value) throws ConversionException {
		return StringUtil.parseBoolean(value, false);
	}

	/**
	 * Trims the text, returns zero for blank input, caps the target scale at 28, and parses with a
	 * DecimalFormat that returns BigDecimal. Text that DecimalFormat cannot parse at all gives
	 * null, not an exception; DecimalFormat.parse(String) stops at the first invalid character, so
	 * "12abc" gives 12. A positive scale rounds half-even, so "2.345" at scale 2 becomes 2.34. A
	 * scale of zero or less keeps the parsed scale.
	 */
	private java.math.BigDecimal parseDecimal(String value, int targetScale) {

		if (value != null) {
			value = value.trim();
		}

		if (value == null || value.equals("")) {
			return java.math.BigDecimal.ZERO;
		} else {
			targetScale = Math.min(targetScale, 28);
			// Works on a private copy of the instance's DecimalFormat, so the shared formatter is
			// never changed or used concurrently.
			DecimalFormat decimalFormat = (DecimalFormat) this.decimalFormat.clone();
			long maxPossibleScale = Integer.MAX_VALUE;
			decimalFormat.setMaximumFractionDigits((int) maxPossibleScale);
			decimalFormat.setParseBigDecimal(true);
			BigDecimal number = null;
			try {
				number = (BigDecimal) decimalFormat.parse(value);
			} catch (Exception e) {
				// if it was non-number the null value is returned
			}

			if (targetScale > 0) {
				if (number != null) {
					number = number.setScale(targetScale, BigDecimal.ROUND_HALF_EVEN);
				}
			}

			return number;
		}
	}

	/**
	 * Parses through StringUtil with 0.0 as the default. A positive scale rounds half-up on the
	 * double's decimal text, so 2.345 at scale 2 becomes 2.35, unlike the half-even rounding in
	 * parseDecimal.
	 */
	private double parseDouble(String value, int targetScale) throws ConversionException {
		if (value == null || value.equals("")) {
			return 0;
		} else {
			Double number;
			if (this.locale.equals(TypeConverter.US_LOCALE)) {
				number = StringUtil.parseDouble(value.toString(), 0.0);
			} else {
				number = StringUtil.parseDouble(value.toString(), (double) 0, this.locale);
			}

			if (targetScale > 0) {
				BigDecimal decimal = new java.math.BigDecimal(Double.toString(number));
				decimal = decimal.setScale(targetScale, RoundingMode.HALF_UP);
				return decimal.doubleValue();
			}
			return number;
		}
	}

	/**
	 * Float counterpart of parseDouble. Rounding goes through Float.toString, so 1.005f at scale 2
	 * gives 1.01.
	 */
	private float parseFloat(String value, int targetScale) throws ConversionException {
		if (value == null || value.equals("")) {
			return 0;
		} else {
			Float number;
			if (this.locale.equals(TypeConverter.US_LOCALE)) {
				number = StringUtil.parseFloat(value.toString(), 0.0F);
			} else {
				number = StringUtil.parseFloat(value.toString(), (float) 0, this.locale);
			}

			if (targetScale > 0) {
				BigDecimal decimal = new java.math.BigDecimal(Float.toString(number));
				decimal = decimal.setScale(targetScale, RoundingMode.HALF_UP);
				return decimal.floatValue();
			}

			return number;
		}
	}

	/**
	 * Same steps as parseInteger within the short range, with the same true/false fallback.
	 */
	private short parseShort(String value) throws ConversionException {
		if (value == null || value.equals("")) {
			return 0;
		} else {
			try {
				if (!this.locale.equals(TypeConverter.US_LOCALE)) {
					return StringUtil.parseShort(value.toString(), (short) 0, this.locale);
				} else {
					try {
						return Short.parseShort(value);
					} catch (Exception e) {
						return StringUtil.parseShort(value.toString(), (short) 0, this.locale);
					}
				}
			} catch (ConversionException e) {
				if (StringUtil.equalsIgnoreCase(value, "true")) {
					return 1;
				} else if (StringUtil.equalsIgnoreCase(value, "false")) {
					return 0;
				} else {
					throw e;
				}
			}
		}
	}

	/**
	 * Unlike the other integer parsers, there is no true/false fallback; a ConversionException
	 * from StringUtil.parseByte propagates.
	 */
	private byte parseByte(String value) throws ConversionException {
		if (value == null || value.equals("")) {
			return 0;
		} else {
			if (this.locale.equals(TypeConverter.US_LOCALE)) {
				try {
					return Byte.parseByte(value);
				} catch (Exception e) {
					return StringUtil.parseByte(value.toString(), (byte) 0, this.locale);
				}
			} else {
				return StringUtil.parseByte(value.toString(), (byte) 0, this.locale);
			}
		}
	}

	/**
	 * Returns null for empty input. Otherwise it parses through tryParseDate, marks the result as
	 * a date or a date-time, and truncates timestamp milliseconds to scale digits. With scale 1
	 * the divisor is 10^(3-1) = 100, so 456 ms loses 56 and becomes 400.
	 */
	private DateValue parseDateTime(String value, boolean parseGmt, String[] parseFormats, boolean toLocalCultureWithoutTimeZone)
			throws ConversionException {

		DateValue result = null;

		if (value != null && !value.equals("")) {
			DateValue dateTime = tryParseDate(value.toString(), parseGmt, parseFormats, toLocalCultureWithoutTimeZone);

			if (toLocalCultureWithoutTimeZone) {
				// kind 1 marks a date value
				dateTime.setKind(1);
			} else {
				// kind 0 marks an unspecified date time value
				dateTime.setKind(0);
			}

			// the datetime value has to be truncated to scale
			if ((!toLocalCultureWithoutTimeZone) && (this.scale > -1) && (this.scale < 3)) {
				dateTime.addMillis(0 - (dateTime.getMillisecond() % (int) Math.pow(10, 3 - this.scale)));
			}

			result = dateTime;

		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Tries numeric ticks or Unix millis when timeMode is set, then a clock string such as
	 * "13:45:10.5", then an ISO duration such as "PT1H30M". Each failure is swallowed so the next
	 * parser gets a try, and an error is raised only when all of them fail.
	 */
	private DateValue parseTimestamp(String value) throws ConversionException {
		if (value == null || value.equals("")) {
			return null;
		} else {
			DateValue result = null;
			if (timeMode != 0) {
				try {
					result = parseNumericDate(value, getBaseTime(), timeMode);
				} catch (Exception e) {
				}
			}

			if (result == null) {
				try {
					result = parseTimeString(value, getBaseTime());
				} catch (Exception e) {
				}
			}

			if (result == null) {
				try {
					result = parseDuration(value, getBaseTime());
				} catch (Exception e) {
				}
			}

			if (result == null) {
				throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[] { value });
			} else {
				// kind 2 marks a time value
				result.setKind(2);

				return result;
			}
		}
	}

	/**
	 * BASE64 and HEXTEXT match in any case. Any other binaryFormat keeps the ISO-8859-1 bytes of
	 * the text, one byte per character.
	 */
	private byte[] parseBinary(String value) throws ConversionException {
		if (value == null) {
			return null;
		} else {
			if (StringUtil.equalsIgnoreCase("BASE64", this.binaryFormat)) {
				return StringUtil.decodeBase64(value);
			} else if (StringUtil.equalsIgnoreCase("HEXTEXT", this.binaryFormat)) {
				return StringUtil.decodeHex(StringUtil.getBytes(value, "ISO-8859-1"));
			} else {
				return StringUtil.getBytes(value, "ISO-8859-1");
			}
		}
	}

	/**
	 * UUID.fromString throws on malformed text, and parseByType then wraps the error or returns
	 * null.
	 */
	public UUID parseUuid(String value) throws Exception {
		return UUID.fromString(value);
	}

	/**
	 * Uses one DateValue per thread as the parser, so concurrent callers never share parser
	 * state.
	 */
	private DateValue tryParseDate(String value, boolean parseGmt, String[] parseFormats, boolean toLocalCultureWithoutTimeZone)
			throws ConversionException {
		DateValue result = null;

		if (TypeConverter.threadParser.get() == null) {
			TypeConverter.threadParser.set(new DateValue());
		}

		DateValue dateValue = TypeConverter.threadParser.get();

		// For client or other origins with useGmt set, a value of at most 10 characters with no
		// ':' (a bare date in yyyy-MM-dd form) is forced to GMT. Server values keep the flag they
		// were given.
		if ((this.useGmt) && ((this.origin == Origin.Client) || (this.origin == Origin.Other)) && !StringUtil.isEmpty(value)) {
			if (value.length() <= 10 && value.indexOf(':') == -1) {
				parseGmt = true;
			}
		}

		// Exceptions from parseAnyPattern are dropped so parseStrict gets a try; anything
		// parseStrict throws propagates.
		try {
			result = dateValue.parseAnyPattern(value, parseFormats, parseGmt, true, true, locale, toLocalCultureWithoutTimeZone);
		} catch (Exception e) {
		}

		if (result == null) {
			result = dateValue.parseStrict(value, parseGmt, locale);
		}

		return result;
	}

	/**
	 * Fixes the default into baseTime on first use; a later setBaseDate call still overrides it.
	 */
	private long getBaseTime() {
		if (baseTime < 0) {
			baseTime = DateConstants.defaultBaseTime;
		}

		return baseTime;
	}

	/**
	 * Parses with the pattern MMM/dd/yyyy into ticks. Blank or unparseable text returns -1, the
	 * "unset" marker that getBaseTime checks.
	 */
	private static long parseEpoch(String value) {
		if (StringUtil.isEmpty(value)) {
			return -1;
		}

		try {
			return DateValue.parseWithPattern(value, "MMM/dd/yyyy").getTicks();
		} catch (ConversionException e) {
			return -1;
		}
	}

	/**
	 * Reads hour ':' minute [':' second ['.' fraction]], then optional spaces and a suffix of am,
	 * pm, z or a signed offset. The first pass finds positions and the second cuts substrings at
	 * them; missing parts count as zero and the result sits on 1/1/1. For example, "9:05 pm" gives
	 * 21:05, and "10:30:15.25-05:30" gives 10:30:15.250 with an offset of -5 h -30 min.
	 */
	public static DateValue parseTimeString(String value, long baseTime) throws ConversionException {
		if (StringUtil.isEmpty(value)) {
			return new DateValue(1, 1, 1, 0, 0, 0, 0);
		}

		int index = 0;
		int length = value.length();
		int hourEnd = -1;
		int minuteEnd = -1;
		int millisecondStart = -1;
		int millisecondEnd = -1;

		hourEnd = value.indexOf(':');

		if (hourEnd == -1) {
			throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[] { value });
		}

		index = hourEnd + 1;

		minuteEnd = value.indexOf(':', index);

		// With only one colon, the scan below ends the minutes instead of a second ':'.
		if (minuteEnd > -1) {
			index = minuteEnd + 1;
		}

		for (; index < length; index++) {
			char c = value.charAt(index);
			if (c == '.') {
				millisecondStart = index;
			} else if (c == ' ' || c < '0' || c > '9') {
				break;
			}
		}

		// When there is no '.', the scan end closes the minutes for one colon, or the seconds for
		// two. For "1:02:03", the seconds are cut at index 7 and millisecond stays null.
		if (millisecondStart == -1) {
			if (minuteEnd == -1) {
				minuteEnd = index;
			} else {
				millisecondStart = index;
			}
		} else {
			millisecondEnd = index;
		}

		while (index < length && value.charAt(index) == ' ') {
			index++;
		}

		char multiplier = '+';

		if (index < length) {
			if (value.charAt(index) == '-') {
				multiplier = '-';
				index++;
			} else if (value.charAt(index) == '+') {
				index++;
			}
		}

		String timeZone = null;

		if (index < length) {
			timeZone = value.substring(index, length);
		}

		index = 0;
		String hour = null;
		String minute = null;
		String second = null;
		String millisecond = null;

		hour = value.substring(index, hourEnd);

		index = hourEnd + 1;

		if (minuteEnd > 0) {
			minute = value.substring(index, minuteEnd);

			index = minuteEnd + 1;
		}

		if (millisecondStart > 0) {
			second = value.substring(index, millisecondStart);

			index = millisecondStart + 1;
		}

		if (millisecondEnd > 0) {
			millisecond = value.substring(index, millisecondEnd);

			// Pads or cuts the fraction to exactly three digits, so ".5" gives 500 ms and ".1234"
			// gives 123.
			char[] chars = new char[3];
			for (int i = 0; i < 3; i++) {
				if (i < millisecond.length()) {
					chars[i] = millisecond.charAt(i);
				} else {
					chars[i] = '0';
				}
			}

			millisecond = String.valueOf(chars);
		}

		int hourValue;
		int minuteValue;
		int secondValue;
		int millisecondValue;
		try {
			hourValue = Integer.parseInt(hour);
			minuteValue = minute == null ? 0 : Integer.parseInt(minute);
			secondValue = second == null ? 0 : Integer.parseInt(second);
			millisecondValue = millisecond == null ? 0 : Integer.parseInt(millisecond);
			DateValue result = new DateValue(1, 1, 1, hourValue, minuteValue, secondValue, millisecondValue);

			if (!StringUtil.isEmpty(timeZone)) {
				// "pm" adds 12 hours to hours below 12, so "12:00 pm" stays at noon. "am" maps
				// "12:00" to midnight.
				if (StringUtil.equalsIgnoreCase("pm", timeZone)) {
					// add 12 hours
					if (hourValue < 12) {
						result.addHours(12);
					}
				} else if (StringUtil.equalsIgnoreCase("am", timeZone)) {
					if (hourValue == 12) {
						result = new DateValue(1, 1, 1, 0, minuteValue, secondValue, millisecondValue);
					}
				} else {
					// Any other suffix is an offset. "z" means zero, colons are removed, more than
					// four digits fail, and shorter offsets are right-padded with zeros, so "05"
					// becomes 0500, five hours.
					if (StringUtil.equalsIgnoreCase("z", timeZone)) {
						timeZone = "0000";
					}

					timeZone = StringUtil.replace(timeZone, ":", "");

					if (timeZone.length() > 4) {
						throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[] { value });
					}

					char[] chars = new char[4];
					for (int i = 0; i < 4; i++) {
						if (i < timeZone.length()) {
							chars[i] = timeZone.charAt(i);
						} else {
							chars[i] = '0';
						}
					}

					timeZone = String.valueOf(chars);

					int timeZoneHours = Integer.parseInt(timeZone.substring(0, 2));
					int timeZoneMinutes = Integer.parseInt(timeZone.substring(2, 4));

					// The sign applies to both the hours and the minutes.
					if (multiplier == '-') {
						timeZoneHours = -timeZoneHours;
						timeZoneMinutes = -timeZoneMinutes;
					}

					result = result.withOffset(timeZoneHours, timeZoneMinutes, 0);
				}
			}

			return result;
		} catch (Exception e) {
			// Any number or offset failure above is rethrown as a ConversionException naming the
			// whole input.
			throw new ConversionException("", ErrorFactory.format("Error parsing date value [{0}].", new Object[] { value }), e);
		}
	}

	/**
	 * Text that is not a number returns null, so parseTimestamp moves on. In TIMETICKS mode, the
	 * number is divided by 10000 to get milliseconds added to 1/1/1, so 36000000000 gives 3600000
	 * ms, one hour.
	 */
	private static DateValue parseNumericDate(String value, long baseTimeTicks, int timeMode) throws ConversionException {
		long number;
		try {
			number = Long.parseLong(value);
		} catch (NumberFormatException e) {
			return null;
		}

		if (MODE_TIMETICKS == timeMode) {
			DateValue dv = new DateValue(1, 1, 1, 0, 0, 0);
			dv.addMillisLong(number / 10000L);
			return dv;
		} else if (MODE_UNIXMILLIS == timeMode) {
			return DateValue.fromUnixMillis(number, true);
		}

		return null;
	}

	/**
	 * Keeps only the time fields of the duration; the sign, years, months and days in slots 0 to 3
	 * are dropped, so "P1DT2H" gives 02:00.
	 */
	private static DateValue parseDuration(String value, long baseTimeTicks) throws ConversionException {
		int[] parts = splitDuration(value);

		int hours;
		int minutes;
		int seconds;
		int milliseconds;

		hours = parts[4];
		minutes = parts[5];
		seconds = parts[6];
		milliseconds = parts[7];

		return new DateValue(1, 1, 1, hours, minutes, seconds, milliseconds);
	}

	public static Locale parseLocale(String name) throws ConversionException {
		return resolveLocale(name, Locale.getDefault());
	}

	public static Locale parseLocaleUs(String name) throws ConversionException {
		return resolveLocale(name, Locale.US);
	}

	/**
	 * Blank names return dflt, and "Current" in any case returns the JVM default. Other names have
	 * '-' turned into '_' and are matched in any case against the available locales, so "en-us"
	 * finds en_US. A name with no match raises an error.
	 */
	private static Locale resolveLocale(String name, Locale dflt) throws ConversionException {
		if (!StringUtil.isEmpty(name)) {
			if (name.equalsIgnoreCase("Current")) {
				return Locale.getDefault();
			} else {
				name = name.replace("-", "_");

				for (Locale locale : Locale.getAvailableLocales()) {
					if (name.equalsIgnoreCase(locale.toString())) {
						return locale;
					}
				}

				throw ErrorFactory.create("GetRealException", "The culture setting [{0}] is not supported.", new Object[] { name });
			}
		} else {
			return dflt;
		}
	}

	/**
	 * Collects digits and '.' until a designator letter consumes them. 'M' means months before 'T'
	 * and minutes after it. Seconds may carry a fraction taken as milliseconds, so "PT1.25S" gives
	 * 1 s and 250 ms. A designator with no digits before it makes Integer.parseInt throw.
	 */
	private static int[] splitDuration(String duration) throws ConversionException {
		if (StringUtil.isEmpty(duration)) {
			String value = "";
			throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[] { value });
		}

		String normalized = duration.trim().toUpperCase();

		if (!normalized.startsWith("P") && !normalized.startsWith("-P")) { // must start with P
			throw ErrorFactory.create("ParseException", "Error parsing date value [{0}].", new Object[] { duration });
		}

		int sign = 0; //1 negative, 0 positive
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		int millisecond = 0;
		boolean inTime = false;

		StringBuilder sb = new StringBuilder();
		for (char c : normalized.toCharArray()) {
			// A '-' anywhere in the text sets the sign flag, not just a leading one.
			if (c == '-') {
				sign = 1;
			} else if (c == 'P') {
				// ignore
			} else if (c == 'Y') {
				year = Integer.parseInt(sb.toString());
				sb.delete(0, sb.length());
			} else if (c == 'M' && !inTime) {
				month = Integer.parseInt(sb.toString());
				sb.delete(0, sb.length());
			} else if (c == 'D') {
				day = Integer.parseInt(sb.toString());
				sb.delete(0, sb.length());
			} else if (c == 'T') {
				inTime = true;
			} else if (c == 'H') {
				hour = Integer.parseInt(sb.toString());
				sb.delete(0, sb.length());
			} else if (c == 'M' && inTime) {
				minute = Integer.parseInt(sb.toString());
				sb.delete(0, sb.length());
			} else if (c == 'S') {
				String secStr = sb.toString();
				int indexOfDot = secStr.indexOf(".");
				if (indexOfDot > -1) {
					second = Integer.parseInt(secStr.substring(0, indexOfDot));
					millisecond = (int) (1000 * Double.parseDouble("0" + secStr.substring(indexOfDot, secStr.length())));
				} else {
					second = Integer.parseInt(secStr);
				}
				sb.delete(0, sb.length());
			} else {
				sb.append(c);
			}
		}

		return new int[] { sign, year, month, day, hour, minute, second, millisecond };
	}

}
