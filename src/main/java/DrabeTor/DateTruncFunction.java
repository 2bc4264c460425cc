/*
 * Implements DATE_TRUNC(date [, format]) with format codes such as CC, YYYY, Q, MM, WW, W, DD, D,
 * HH and MI, returning a timestamp at the start of the chosen period. A null date gives null and a
 * missing format defaults to DD. The code is matched exactly as given, so lowercase codes reach
 * the default branch and raise the invalid date-part error.
 */
package DrabeTor;

import java.sql.Types;
import java.util.Hashtable;

public class DateTruncFunction extends Function {
  private static final int CENTURY_PART = 0;

  private static final int YEAR_PART = 1;

  private static final int QUARTER_PART = 2;

  private static final int MONTH_PART = 3;

  private static final int DAY_PART = 4;

  private static final int WEEKDAY_PART = 5;

  private static final int WEEK_PART = 6;

  private static final int WEEK_OF_MONTH_PART = 7;

  private static final int HOUR_PART = 8;

  private static final int MINUTE_PART = 9;

  /**
   * Several codes share one truncation, e.g. YYYY, YEAR and Y all map to YEAR_PART. Lookups are
   * case-sensitive.
   */
  private static Hashtable partCodes = new Hashtable();

  static {
    partCodes.put("CC", CENTURY_PART);
    partCodes.put("SCC", CENTURY_PART);
    partCodes.put("SYYYY", YEAR_PART);
    partCodes.put("YYYY", YEAR_PART);
    partCodes.put("YEAR", YEAR_PART);
    partCodes.put("SYEAR", YEAR_PART);
    partCodes.put("YYY", YEAR_PART);
    partCodes.put("YY", YEAR_PART);
    partCodes.put("Y", YEAR_PART);
    partCodes.put("Q", QUARTER_PART);
    partCodes.put("MONTH", MONTH_PART);
    partCodes.put("MON", MONTH_PART);
    partCodes.put("MM", MONTH_PART);
    partCodes.put("RM", MONTH_PART);
    partCodes.put("WW", WEEK_PART);
    partCodes.put("W", WEEK_OF_MONTH_PART);
    partCodes.put("DDD", DAY_PART);
    partCodes.put("DD", DAY_PART);
    partCodes.put("J", DAY_PART);
    partCodes.put("DAY", WEEKDAY_PART);
    partCodes.put("DY", WEEKDAY_PART);
    partCodes.put("D", WEEKDAY_PART);
    partCodes.put("HH", HOUR_PART);
    partCodes.put("HH12", HOUR_PART);
    partCodes.put("HH24", HOUR_PART);
    partCodes.put("MI", MINUTE_PART);
  }

  public DateTruncFunction() {
    super("DATE_TRUNC", Types.TIMESTAMP, 1, 2);
  }

  @Override
  public Object evaluate(Object[] args) throws Exception {
    checkArgs(args);
    if (isNull(args[0])) {
      return null;
    }
    DateValue date = Converter.asDateValue(args[0], null);
    String partString = null;
    if (args.length > 1) {
      partString = Converter.asString(args[1], null);
    } else {
      partString = "DD";
    }
    int partType = -1;
    if (partCodes.containsKey(partString)) {
      partType = ((Integer) partCodes.get(partString)).intValue();
    }
    switch (partType) {
    case CENTURY_PART:
      // years above 99 go to the first year of their century (e.g. 2024 -> 2001, 2000 -> 1901)
      int century = date.getYear();
      // Years 0 to 99 are kept as they are.
      if (century > 99) {
        // Subtracting 1 first keeps the last year of a century in that century: 2100 gives (2099 /
        // 100) * 100 + 1 = 2001.
        century = ((century - 1) / 100) * 100 + 1;
      }
      return new DateValue(century, 1, 1, 0, 0, 0);

    case YEAR_PART:
      return new DateValue(date.getYear(), 1, 1, 0, 0, 0);

    case QUARTER_PART:
      // first month of the quarter: 1, 4, 7 or 10
      int month = date.getMonth();
      // For month 8: 8 - (7 % 3) = 8 - 1 = 7.
      return new DateValue(date.getYear(), month - (month - 1) % 3, 1, 0, 0, 0);

    case MONTH_PART:
      return new DateValue(date.getYear(), date.getMonth(), 1, 0, 0, 0);

    case DAY_PART:
      return new DateValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

    case WEEKDAY_PART:
      // addDays shifts date itself back by its getDayOfWeek value, to the day numbered 0, before
      // the fields are read.
      date.addDays(-date.getDayOfWeek());
      return new DateValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

    case WEEK_PART:
      // go back to the last day with the weekday of January 1st of the same year
      DateValue jan1 = new DateValue(date.getYear(), 1, 1, 0, 0, 0);
      // The +7 keeps the modulus nonnegative. With date on weekday 2 and Jan 1 on weekday 5, (2 -
      // 5 + 7) % 7 = 4 days back.
      date.addDays(-((date.getDayOfWeek() - jan1.getDayOfWeek() + 7) % 7));
      return new DateValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

    case WEEK_OF_MONTH_PART:
      // go back to the last day with the weekday of the first day of the same month
      DateValue monthDate = new DateValue(date.getYear(), date.getMonth(), 1, 0, 0, 0);
      // Same arithmetic as WEEK_PART, measured from the first day of the month.
      date.addDays(-((date.getDayOfWeek() - monthDate.getDayOfWeek() + 7) % 7));
      return new DateValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

    case HOUR_PART:
      return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), 0, 0);

    case MINUTE_PART:
      return new DateValue(date.getYear(), date.getMonth(), date.getDay(), date.getHour(), date.getMinute(), 0);

    default:
      // Reached for any code not in partCodes, including lowercase spellings of valid codes.
      throw ErrorFactory.create("Function", ErrorFactory.create("Invalid date-part string."), new Object[0]);
    }
  }
}
