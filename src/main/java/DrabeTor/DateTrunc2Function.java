/*
 * Implements DATE_TRUNC2(datepart, date [, week_start_day]), returning a new DateValue at the
 * start of the named part. The part name is lowercased and looked up in datePartCodes, and the
 * switch keeps only the fields down to that part. A null or empty part raises an error and a null
 * date returns null. An unknown part falls past the switch to the invalid date-part error.
 */
package DrabeTor;

import java.util.Hashtable;

/**
 * Truncates the specified date to the specified date part, returning a date value.
 * DATE_TRUNC( datepart, date, [ week_start_day ] )
 */
public class DateTrunc2Function extends Function
{
	private static final int MILLENNIUM = 0;
	private static final int CENTURY    = 1;
	private static final int DECADE     = 2;
	private static final int YEAR       = 3;
	private static final int QUARTER    = 4;
	private static final int MONTH      = 5;
	private static final int WEEK       = 6;
	private static final int DAY        = 7;
	private static final int HOUR       = 8;
	private static final int MINUTE     = 9;
	private static final int SECOND     = 10;
	
	/**
	 * Maps lowercase part names to the codes above. dayofyear, weekday and day all truncate to the
	 * day.
	 */
	private static Hashtable datePartCodes = new Hashtable();
	
	static {
		datePartCodes.put("millennium", MILLENNIUM);
		
		datePartCodes.put("century", CENTURY);
		
		datePartCodes.put("decade", DECADE);
		
		datePartCodes.put("year", YEAR);
		
		datePartCodes.put("quarter", QUARTER);
		
		datePartCodes.put("month", MONTH);
		
		datePartCodes.put("week", WEEK);
		
		datePartCodes.put("dayofyear", DAY);
		datePartCodes.put("weekday", DAY);
		datePartCodes.put("day", DAY);
		
		datePartCodes.put("hour", HOUR);
		
		datePartCodes.put("minute", MINUTE);
		
		datePartCodes.put("second", SECOND);
	}

	public DateTrunc2Function()
	{
		super("DATE_TRUNC2", 93, 2, 3);
	}

	@Override
	public Object evaluate(Object[] args) throws Exception
	{
		checkArgs(args);
		
		if (isNull(args[0]) || converter.asString(args[0], null).length() == 0) 
			throw ErrorFactory.create("Function", ErrorFactory.create("The date part cannot be null."), new Object[0]);
		if (isNull(args[1])) return null;
		
		// first day of the week: 0 = sunday ... 6 = saturday
		int firstDay = 0;
		// A missing third argument, or one that names no weekday, leaves firstDay at 0 (Sunday).
		// Names are compared through StringUtil.equalsIgnoreCase.
		if(args.length > 2 && !isNull(args[2])){
			String weekDay = converter.asString(args[2], null);
			
			if(StringUtil.equalsIgnoreCase(weekDay, "sunday")){
				firstDay = 0;
			}
			else if(StringUtil.equalsIgnoreCase(weekDay, "monday")){
				firstDay = 1;
			}
			else if(StringUtil.equalsIgnoreCase(weekDay, "tuesday")){
				firstDay = 2;
			}
			else if(StringUtil.equalsIgnoreCase(weekDay, "wednesday")){
				firstDay = 3;
			}
			else if(StringUtil.equalsIgnoreCase(weekDay, "thursday")){
				firstDay = 4;
			}
			else if(StringUtil.equalsIgnoreCase(weekDay, "friday")){
				firstDay = 5;
			}
			else if(StringUtil.equalsIgnoreCase(weekDay, "saturday")){
				firstDay = 6;
			}
		}
		
		DateValue date = converter.asDateValue(args[1], null);
		
		int datePartCode = -1;
		String value = converter.asString(args[0], null).toLowerCase();
		// Names not in the table leave the code at -1, which matches no case.
		if(datePartCodes.containsKey(value)){
			datePartCode = (Integer)datePartCodes.get(value.toLowerCase());
		}
		
		switch ( datePartCode )
		{
			case MILLENNIUM:
				int year = date.getYear();
				// Integer division floors to the boundary. For 2024 this gives 2000-01-01 for
				// millennium, 2000-01-01 for century and 2020-01-01 for decade.
				year = 1000 * (year / 1000);
				return new DateValue(year, 1, 1);
			case CENTURY:
				year = date.getYear();
				year = 100 * (year / 100);
				return new DateValue(year, 1, 1);
			case DECADE:
				year = date.getYear();
				year = 10 * (year / 10);
				return new DateValue(year, 1, 1);
			case YEAR:
				year = date.getYear();
				return new DateValue(year, 1, 1);
			case QUARTER:
				// This is the zero-based quarter index: month 8 gives (8 - 1) / 3 = 2, so the
				// result is the first of month 7.
				int quarter = (date.getMonth() - 1) / 3;
				return new DateValue(date.getYear(), quarter * 3 + 1, 1);
			case MONTH:
				return new DateValue(date.getYear(), date.getMonth(), 1);
			case WEEK:

				int weekDay = date.getDayOfWeek();
				// dist is how many days back the latest firstDay lies, and it is 0 when the
				// weekday already equals it. Example: weekDay 0 with firstDay 1 gives 0 - 1 + 7 =
				// 6.
				int dist = 0;

				if(weekDay > firstDay){
					dist = weekDay - firstDay;
				}
				else if(weekDay < firstDay){
					dist = weekDay - firstDay + 7;
				}
				
				// Building from year, month and day drops the time before stepping back, and only
				// this new value is shifted.
				DateValue returnDate = new DateValue(date.getYear(), date.getMonth(), date.getDay());
				returnDate.addDays(-(dist));
				
				return returnDate;

			case DAY:
				return new DateValue(date.getYear(), date.getMonth(), date.getDay());
			case HOUR:
				return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), 0, 0);
			case MINUTE:
				return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), 0);
			case SECOND:
				return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), date.getSecond());
		}

		throw ErrorFactory.create("Function", ErrorFactory.create("Invalid date-part string."), new Object[0]);
	}
}
