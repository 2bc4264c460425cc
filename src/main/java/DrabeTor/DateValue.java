package DrabeTor;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Instances change in place through the add and set methods. The parse methods, toUtc,
 * toUtcInZone, withOffset and convertToZone return other instances, while toLocal, toUtcInZone and
 * convertToZone hand back this same object in the cases they skip.
 */
public class DateValue
{
  /**
   * Stays null only for the Date constructors until ensureCalendar builds it from date; the other
   * constructors create it in the default zone and default locale.
   */
  private GregorianCalendar calendar = null;
  /**
   * Holds the value only until ensureCalendar copies it into calendar and sets this field back to
   * null; while it is non-null, getDate returns this very object instead of a Date from the
   * calendar.
   */
  private java.util.Date date;
  /**
   * True on copies made by toUtcInZone and on values built with the two-argument Date constructor.
   * Read in the default zone, such a value shows another zone's clock. For it, getTicks adds the
   * default offset back, toUtcInZone and convertToZone return it untouched, toLocal rebuilds it
   * (unflagged values are returned as they are), and format does not convert it to utc a second
   * time.
   */
  private boolean sqlTimestamp = false;
  /**
   * Hundred-nanosecond ticks below the millisecond, 0 through 9999 when set from a non-negative
   * tick count; getTicks and the file format add it to the tick count built from the calendar's
   * milliseconds.
   */
  private int fractionTicks = 0;
  /**
   * Digit text of the same sub-millisecond part; format appends it after the three millisecond
   * digits for six- and seven-digit fractions, and each converted copy receives it when it is
   * non-empty.
   */
  private String fractionText = "";
  /**
   * Selectors for diffIn: days down to milliseconds divide the elapsed milliseconds, weeks first
   * adjusts that difference, and months, quarters and years subtract calendar fields.
   */
  public static final int INTERVAL_DAYS = 0;
  public static final int INTERVAL_HOURS = 1;
  public static final int INTERVAL_MINUTES = 2;
  public static final int INTERVAL_SECONDS = 3;
  public static final int INTERVAL_MILLISECONDS = 4;
  public static final int INTERVAL_WEEKS = 5;
  public static final int INTERVAL_MONTHS = 6;
  public static final int INTERVAL_QUARTERS = 7;
  public static final int INTERVAL_YEARS = 8;
  /**
   * A .net pattern, used when format gets a null or empty pattern and by toString; toJavaPattern
   * turns its zzz into ZZZ, so the colon step at the end of format prints an offset such as
   * +01:00.
   */
  private static String defaultPattern = "yyyy-MM-dd'T'HH:mm:sszzz";

  /**
   * Values stored by setKind and returned by getKind.
   */
  public static final int KIND_UNSPECIFIED = 0;
  public static final int KIND_LOCAL = 1;
  public static final int KIND_UTC = 2;
  private int kind = KIND_UNSPECIFIED;
  
  /**
   * Each value equals the slot that initFormats fills in formats. Slots run four per date style
   * from SHORT to FULL, each ordered by time style from SHORT to FULL, then four date-only and
   * four time-only slots. format picks slots by these numbers, e.g. 13 for F.
   */
  private static final int DATETIME_SHORT_SHORT = 0;
  private static final int DATETIME_SHORT_MEDIUM = 1;
  private static final int DATETIME_SHORT_LONG = 2;
  private static final int DATETIME_SHORT_FULL = 3;
  private static final int DATETIME_MEDIUM_SHORT = 4;
  private static final int DATETIME_MEDIUM_MEDIUM = 5;
  private static final int DATETIME_MEDIUM_LONG = 6;
  private static final int DATETIME_MEDIUM_FULL = 7;
  private static final int DATETIME_LONG_SHORT = 8;
  private static final int DATETIME_LONG_MEDIUM = 9;
  private static final int DATETIME_LONG_LONG = 10;
  private static final int DATETIME_LONG_FULL = 11;
  private static final int DATETIME_FULL_SHORT = 12;
  private static final int DATETIME_FULL_MEDIUM = 13;
  private static final int DATETIME_FULL_LONG = 14;
  private static final int DATETIME_FULL_FULL = 15;
  private static final int DATE_SHORT = 16;
  private static final int DATE_MEDIUM = 17;
  private static final int DATE_LONG = 18;
  private static final int DATE_FULL = 19;
  private static final int TIME_SHORT = 20;
  private static final int TIME_MEDIUM = 21;
  private static final int TIME_LONG = 22;
  private static final int TIME_FULL = 23;

  private final static String EMPTY = "";

  /**
   * Null until initFormats fills all 24 slots on the first call of the main format method. The
   * instances use the default locale of that moment and are shared by every DateValue, so format
   * puts back any zone it changes on them.
   */
  private static DateFormat formats[] = null;
  /**
   * One shared zone object for reading and printing utc; TimeZone.getTimeZone also returns a GMT
   * zone for ids it does not know, and resolveTimeZone detects that case by the id GMT.
   */
  private static TimeZone gmt = TimeZone.getTimeZone("GMT");
  
  /**
   * Maps each .net pattern passed to toJavaPattern to its java form; entries are added on first
   * use, and clearPatternCache does not touch this map.
   */
  private static HashMap patternCache = new HashMap();

  /**
   * One formatter per DateValue, reused by patternFormat for both parsing and formatting; each
   * call resets its zone to the default and replaces its pattern when it differs, so a caller
   * cannot rely on its state after another call.
   */
  private SimpleDateFormat patternFormat = null;
  /**
   * Short date format of the locale passed on the first parseStrict call of this object; later
   * calls reuse it whatever locale they pass.
   */
  private SimpleDateFormat defaultFormat = null;
  
  /**
   * Java zone id to windows zone name, read by resolveWindowsZone; the three zone maps and
   * abbreviationOffsets are filled by initZoneTables from the static block.
   */
  private static HashMap<String,String> javaToWindowsZone = new HashMap<String,String>();
  /**
   * Windows zone name to one java zone id, read by resolveJavaZone after at most one alias step.
   */
  private static HashMap<String,String> windowsToJavaZone = new HashMap<String,String>();
  /**
   * Alternate windows names mapped to the name used as key in windowsToJavaZone.
   */
  private static HashMap<String,String> windowsZoneAliases = new HashMap<String, String>();
  /**
   * Zone abbreviation to an offset written as a sign, two hour digits and two minute digits.
   */
  private static HashMap abbreviationOffsets = new HashMap();

  /**
   * Tried in this order by parseStrict after the remembered, short-date and integer stages, each
   * through parseWithFormat with Locale.US and no translation. The first pattern that consumes the
   * whole normalized text wins and is remembered for its length, so an earlier entry shadows a
   * later one that would also match. trimAndNormalize has already cut fractions to three digits
   * and rewritten trailing offsets as +hhmm, so a text ending in 12:00:00Z reaches these entries
   * as 12:00:00+0000.
   */
  protected final static String[] knownPatterns = {
    "yyyy-MM-dd'T'HH:mm:sszzz",
    "yyyy-MM-dd'T'HH:mm:ss ZZZZ",
    "yyyy-MM-dd'T'HH:mm:ss ZZZ",
    "yyyy-MM-dd'T'HH:mm:ss ZZ",
    "yyyy-MM-dd'T'HH:mm:ss Z",
    "yyyy-MM-dd'T'HH:mm:ssZZZZ",
    "yyyy-MM-dd'T'HH:mm:ssZZZ",
    "yyyy-MM-dd'T'HH:mm:ssZZ",
    "yyyy-MM-dd'T'HH:mm:ssZ",
    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ",
    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZ",
    "yyyy-MM-dd'T'HH:mm:ss.SSSZZ",
    "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
    "yyyy-MM-dd'T'HH:mm:ss.SSS",
    "yyyy-MM-dd'T'HH:mm:ss",
    "yyyy-MM-dd'T'HHmmss.SSSZZZZ",
    "yyyy-MM-dd'T'HHmmss.SSSZZZ",
    "yyyy-MM-dd'T'HHmmss.SSSZZ",
    "yyyy-MM-dd'T'HHmmss.SSSZ",
    "yyyy-MM-dd'T'HHmmss.SSS",
    "yyyy-MM-dd'T'HH:mmZZZZ",
    "yyyy-MM-dd'T'HH:mmZZZ",
    "yyyy-MM-dd'T'HH:mmZZ",
    "yyyy-MM-dd'T'HH:mmZ",
    "yyyy-MM-dd'T'HH:mm",

    "yyyy-MM-dd hh:mm:ss.SSS a",
    "yyyy-MM-dd hh:mm:ss a",

    "MM/dd/yy hh:mm:ss.SSS a",
    "MM/dd/yy HH:mm:ss.SSS a",
    "MM/dd/yy HH:mm:ss a",
    "MM/dd/yy hh:mm:ss a",
    "MM/dd/yy HH:mm:ss.SSS",
    "MM/dd/yy HH:mm:ss",
    "MM/dd/yy HH:mm",
    "MM/dd/yy",
    
    "MM/dd/yyyy hh:mm:ss.SSS a",
    "MM/dd/yyyy hh:mm:ss a",
    "MM/dd/yyyy HH:mm:ss.SSS a",
    "MM/dd/yyyy HH:mm:ss a",
    "MM/dd/yyyy HH:mm:ss.SSS",
    "MM/dd/yyyy HH:mm:ss",
    "MM/dd/yyyy HH:mm",
    "MM/dd/yyyy",
    
    "MMM dd, yyyy",

    "MMM dd yyyy",
    "MMM dd yyyy hh:mma",
    "MMM dd yyyy hh:mm a",

    "MMM dd yyyy h:mm a ZZZ",

    "MMM dd HH:mm",
    
    "yyyy-MM-dd HH:mm:ss ZZZZ",
    "yyyy-MM-dd HH:mm:ss ZZZ",
    "yyyy-MM-dd HH:mm:ss ZZ",
    "yyyy-MM-dd HH:mm:ss Z",
    "yyyy-MM-dd HH:mm:ssZZZZ",
    "yyyy-MM-dd HH:mm:ssZZZ",
    "yyyy-MM-dd HH:mm:ssZZ",
    "yyyy-MM-dd HH:mm:ssZ",
    "yyyy-MM-dd HH:mm:ss.SSSZZZZ",
    "yyyy-MM-dd HH:mm:ss.SSSZZZ",
    "yyyy-MM-dd HH:mm:ss.SSSZZ",
    "yyyy-MM-dd HH:mm:ss.SSSZ",
    "yyyy-MM-dd HH:mm:ss.SSS",
    "yyyy-MM-dd HH:mm:ss",
    "yyyy-MM-dd HHmmss.SSSZZZZ",
    "yyyy-MM-dd HHmmss.SSSZZZ",
    "yyyy-MM-dd HHmmss.SSSZZ",
    "yyyy-MM-dd HHmmss.SSSZ",
    "yyyy-MM-dd HHmmss.SSS",
    "yyyy-MM-dd HH:mmZZZZ",
    "yyyy-MM-dd HH:mmZZZ",
    "yyyy-MM-dd HH:mmZZ",
    "yyyy-MM-dd HH:mmZ",
    "yyyy-MM-dd HH:mm",
    "yyyy-MM-dd",
    "yyyy-MM-dd z",
    "yyyy/MM/dd HH:mm:ss ZZZ",
    "yyyy/MM/dd HH:mm:ssZZZ",
    "yyyy/MM/dd HH:mm:ss",
    "yyyy/MM/dd'T'HH:mm:ss ZZZ",
    "yyyy/MM/dd'T'HH:mm:ssZZZ",
    "yyyy/MM/dd'T'HH:mm:ss",
    "yyyy/MM/dd",
    "yyyy/MM/dd z",
    "MM-dd-yy HH:mm:ss a",
    "MM-dd-yy HH:mm:ss",
    "MM-dd-yy hh:mmaa",
    "MM-dd-yy HH:mm",
    "MM-dd-yy",
    "MM-dd-yyyy hh:mm:ss a",
    "MM-dd-yyyy HH:mm:ss a",
    "MM-dd-yyyy HH:mm:ss",
    "MM-dd-yyyy HH:mm",
    "MM-dd-yyyy",
    "d-MMM-yy",
    "HH:mm:ss",
    "EEE, dd MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.SSSSS ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.SSSS ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.SSS ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.SS ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.S ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.S ZZZ",
    "EEE, dd MMM yyyy HH:mm:ss.S ZZ",
    "EEE, dd MMM yyyy HH:mm:ss ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss ZZZ",
    "EEE, dd MMM yyyy HH:mm:ss ZZ",
    "EEE, dd MMM yy HH:mm:ss.SSSSSSS ZZZZ",
    "EEE, dd MMM yy HH:mm:ss.SSSSSS ZZZZ",
    "EEE, dd MMM yy HH:mm:ss.SSSSS ZZZZ",
    "EEE, dd MMM yy HH:mm:ss.SSSS ZZZZ",
    "EEE, dd MMM yy HH:mm:ss.SSS ZZZZ",
    "EEE, dd MMM yy HH:mm:ss.SSS ZZZ",
    "EEE, dd MMM yy HH:mm:ss.SSS ZZ",
    "EEE, dd MMM yy HH:mm:ss.SS ZZZZ",
    "EEE, dd MMM yy HH:mm:ss.S ZZZZ",
    "EEE, dd MMM yy HH:mm:ss ZZZZ",
    "EEE, dd MMM yy HH:mm:ss ZZZ",
    "EEE, dd MMM yy HH:mm:ss ZZ",
    "EEE, d MMM yyyy HH:mm:ss.SSSSSSS ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss.SSSSSS ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss.SSSSS ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss.SSSS ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss.SSS ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss.SSS ZZZ",
    "EEE, d MMM yyyy HH:mm:ss.SSS ZZ",
    "EEE, d MMM yyyy HH:mm:ss.SS ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss.S ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss ZZZZ",
    "EEE, d MMM yyyy HH:mm:ss ZZZ",
    "EEE, d MMM yyyy HH:mm:ss ZZ",
    "EEE, d MMM yy HH:mm:ss.SSSSSSS ZZZZ",
    "EEE, d MMM yy HH:mm:ss.SSSSSS ZZZZ",
    "EEE, d MMM yy HH:mm:ss.SSSSS ZZZZ",
    "EEE, d MMM yy HH:mm:ss.SSSS ZZZZ",
    "EEE, d MMM yy HH:mm:ss.SSS ZZZZ",
    "EEE, d MMM yy HH:mm:ss.SSS ZZZ",
    "EEE, d MMM yy HH:mm:ss.SSS ZZ",
    "EEE, d MMM yy HH:mm:ss.SS ZZZZ",
    "EEE, d MMM yy HH:mm:ss.S ZZZZ",
    "EEE, d MMM yy HH:mm:ss ZZZZ",
    "EEE, d MMM yy HH:mm:ss ZZZ",
    "EEE, d MMM yy HH:mm:ss ZZ",
    "EEE dd MMM yyyy HH:mm:ss ZZZZ",
    "EEE dd MMM yyyy HH:mm:ss ZZZ",
    "EEE dd MMM yyyy HH:mm:ss ZZ",
    "EEE dd MMM yyyy HH:mm:ss Z",
    "EEE dd MMM yyyy HH:mm:ss",
    "EEE, dd MMM yy HH:mm ZZZZ",
    "EEE, dd MMM yy HH:mm ZZZ",
    "EEE, dd MMM yy HH:mm ZZ",
    "EEE, dd MMM yy HH:mm Z",
    "EEE, dd MMM yy HH:mm:ss ZZZZ",
    "EEE, dd MMM yy HH:mm:ss ZZZ",
    "EEE, dd MMM yy HH:mm:ss ZZ",
    "EEE, dd MMM yy HH:mm:ss Z",
    "EEE, dd MMM yyyy HH:mm:ss ZZZZ",
    "EEE, dd MMM yyyy HH:mm:ss ZZZ",
    "EEE, dd MMM yyyy HH:mm:ss ZZ",
    "EEE, dd MMM yyyy HH:mm:ss Z",
    "EEE, dd MMM yy HH:mm:ss ZZZ",
    "EEE, dd MMM yy HH:mm:ss ZZ",
    "EEE, dd MMM yy HH:mm:ss Z",
    "EEE, dd MMM yy HH:mm:ss",
    "EEE, MMM dd yy HH:mm:ss ZZZ",
    "EEE, MMM dd yy HH:mm:ss ZZ",
    "EEE, MMM dd yy HH:mm:ss Z",
    "EEE, MMM dd yy HH:mm:ss",

    "dd MMM yy HH:mm:ss ZZZ",
    "dd MMM yy HH:mm:ss ZZ",
    "dd MMM yy HH:mm:ss Z",
    "dd MMM yy HH:mm ZZZZ",
    "dd MMM yy HH:mm ZZZ",
    "dd MMM yy HH:mm ZZ",
    "dd MMM yy HH:mm Z",
    "dd MMM yyyy HH:mm:ss ZZZZ",
    "dd MMM yyyy HH:mm:ss ZZZ",
    "dd MMM yyyy HH:mm:ss ZZ",
    "dd MMM yyyy HH:mm:ss Z",
    "dd MMM yyyy HH:mm ZZZZ",
    "dd MMM yyyy HH:mm ZZZ",
    "dd MMM yyyy HH:mm ZZ",
    "dd MMM yyyy HH:mm Z",
    "EEE MMM d HH:mm:ss ZZZ yyyy",
    
    "dd.MM.yyyy"
  };
  /**
   * Maps a raw input length, taken before trimming, to a Vector of java patterns that fully
   * matched an input of that length, in order of first success and without duplicates. It is
   * static, so every instance shares it; parseStrict tries these first, and only clearPatternCache
   * empties it.
   */
  protected static Hashtable patternsByLength = new Hashtable();

  /**
   * Runs once at class load, after the static field initializers written above it.
   */
  static
  {
    // The zone maps are declared with initializers above this block; static initializers run in
    // text order, so declaring them below would replace the filled maps with empty ones.
    initZoneTables();
  }
 
 
  /**
   * Initializes a new instance to the current date and time of the local computer.
   */
  public DateValue() 
  {
    // Takes the current instant in the default zone and locale.
    calendar = new GregorianCalendar();
    // Every constructor that creates a calendar calls this right after, so week numbers follow the
    // same first-week rule for all instances.
    applyCalendarSettings();
  }
  
  
  /**
   * Initializes a new instance using the specified number of .net ticks.
   * @param ticks 
   */
  public DateValue(long ticks) { this(ticks, false); }
  
  
  /**
   * Either kind of tick count is turned into epoch milliseconds as if it were utc, while the
   * calendar stays in the default zone. The division drops the last four tick digits, and
   * setFractionTicks keeps them, so a .net tick count ending in 5678 is truncated to its
   * millisecond and fractionTicks becomes 5678.
   */
  public DateValue(long ticks, boolean fileticks) 
  {
    calendar = new GregorianCalendar();
    applyCalendarSettings();
    
    if (fileticks)
    {
      // windows file time ticks
      calendar.setTimeInMillis(toMillisFromFileTicks(ticks));
      // Uses the same tick count as the conversion above, so getTicks or the file format can
      // rebuild the full count.
      setFractionTicks(ticks);
    }
    else 
    {
      // .net ticks
      calendar.setTimeInMillis(toMillisFromTicks(ticks));
      setFractionTicks(ticks);
    }
  }
  
  
  /**
   * Initializes a new instance using the specified number of ticks for the specified kind (local or utc)
   * @param ticks 
   */
  public DateValue(long ticks, boolean fileTicks, boolean kindLocal) 
  {
    // Builds the instant with the tick clock read as utc; the branch below either keeps that
    // instant in gmt or moves it so the default zone shows that clock.
    this(ticks, fileTicks);
    
    // With the default zone at +01:00 and no daylight time, ticks whose clock reads 12:00 first
    // give the instant 12:00 utc. Subtracting the raw offset of 3600000 ms gives 11:00 utc, which
    // the default zone shows as 12:00. When the shifted instant falls in daylight time, the saving
    // is subtracted as well.
    if (kindLocal)
    {
      // if local, set the time zone to the local machine setting 
      calendar.setTimeZone(TimeZone.getDefault());
      
      // correct for the constructor above which set the local time with the utc timezone 
      addMillis((-1 * TimeZone.getDefault().getRawOffset()));

      // dst can only be checked after setting the timezone
      if (calendar.getTimeZone().inDaylightTime(calendar.getTime()))
        addMillis((-1 * TimeZone.getDefault().getDSTSavings()));        
    }
    else 
    {
      // if utc, set the right timezone
      calendar.setTimeZone(gmt);
    }
  }
  
  
  /**
   * Keeps the given Date reference and leaves calendar null; applyCalendarSettings only runs when
   * ensureCalendar builds the calendar from it.
   */
  public DateValue(Date date) { this.date = date; }
  
  
  /**
   * Initializes a new instance of the DateValue class.
   * @param date
   * @param sqlTimestamp 
   */
  public DateValue(Date date, boolean sqlTimestamp)
  {
    this(date);
    // Set after the delegated constructor; a true flag makes toUtcInZone return this object
    // unchanged and getTicks add the default offset.
    this.sqlTimestamp = sqlTimestamp;
  }  

  /**
   * Initializes a new instance to the specified year, month, and day.
   * @param year The year. 
   * @param month The month (1 through 12). 
   * @param day The day of the month. 
   */
  public DateValue(int year, int month, int day) 
  {
    // Calendar months count from 0, so month 1 becomes 0. The fields are read in the default zone,
    // and the lenient calendar rolls overflow, so day 32 of a 31-day month lands on the first day
    // of the next month.
    calendar = new GregorianCalendar(year, month - 1, day);
    applyCalendarSettings();
  }

  /**
   * Initializes a new instance to the specified year, month, day, hour, minute, and second.
   * @param year The year. 
   * @param month The month (1 through 12). 
   * @param day The day of the month. 
   * @param hour The hours (0 through 23). 
   * @param minute The minutes (0 through 59). 
   * @param second The seconds (0 through 59). 
   */
  public DateValue(int year, int month, int day, int hour, int minute, int second) 
  {
    // Same month shift; hour uses the 24-hour field, and values past their range roll into the
    // next field.
    calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
    applyCalendarSettings();
  }

  /**
   * Initializes a new instance to the specified year, month, day, hour, minute, second, and millisecond.
   * @param year The year. 
   * @param month The month (1 through 12). 
   * @param day The day of the month. 
   * @param hour The hours (0 through 23). 
   * @param minute The minutes (0 through 59). 
   * @param second The seconds (0 through 59). 
   * @param millisecond The milliseconds. 
   */
  public DateValue(int year, int month, int day, int hour, int minute, int second, int millisecond)
  {
    calendar = new GregorianCalendar(year, month - 1, day, hour, minute, second);
    // GregorianCalendar has no constructor taking milliseconds, so they are set afterwards; 1500
    // rolls over into one more second and 500 ms.
    calendar.set(Calendar.MILLISECOND, millisecond);
    applyCalendarSettings();
  }
 
  /**
   * Returns the astronomical year: AD years unchanged, 5 BC as 1 - 5 = -4.
   */
  private static int signedYear(Calendar cal) {
    int year = cal.get(Calendar.YEAR);
    if (cal.get(Calendar.ERA)==GregorianCalendar.BC) {
      year = 1 - year; // should return 0 for 1BC, -1 for 2BC etc
    }
    return year;
  }
  
  /**
   * Creates one Calendar per thread on first use, in the default zone, and keeps it for later
   * calls on that thread; callers clear it before setting fields.
   */
  private static Calendar threadCalendarGet() {
    Calendar cal = threadCalendar.get();
    if (cal == null) {
      cal = Calendar.getInstance();
      threadCalendar.set(cal);
    }
    return cal;
  }
  
  /**
   * Sets era and year before the other fields. Month is 1-based here and shifted to the calendar's
   * 0-based field. A year of -4 becomes era BC, year 5, the inverse of signedYear.
   */
  private static void setCalendarFields(Calendar cal, int year, int month, int day,
      int hourOfDay, int minute, int second, int millis)
  {
    int era;
    if (year<=0) { // map 0=1BC, -1=2BC etc
      era = GregorianCalendar.BC;
      year = 1 - year;
      cal.set(Calendar.ERA, era);
      cal.set(Calendar.YEAR, year);
    }
    else{
      era = GregorianCalendar.AD;
      cal.set(Calendar.ERA, era);
      cal.set(Calendar.YEAR, year);
    }
    cal.set(Calendar.MONTH, month-1);
    cal.set(Calendar.DAY_OF_MONTH, day);
    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
    cal.set(Calendar.MINUTE, minute);
    cal.set(Calendar.SECOND, second);
    cal.set(Calendar.MILLISECOND, millis);
  }
  
  /**
   * Returns millis since the epoch for the date components passed in.
   */
  private static long toMillis(int year, int month, int day, int hourOfDay, int minute, int second, int millis) {
    // Reuses this thread's calendar instead of allocating one per call; its zone is the default
    // one, so the result is the instant at which the default zone shows these fields.
    Calendar cal = threadCalendarGet();
    // Drops every field left from the previous use on this thread, so only the fields set next
    // decide the result.
    cal.clear();
    setCalendarFields(cal, year, month, day, hourOfDay, minute, second, millis);
    return cal.getTime().getTime();
  }
  
  /**
   * Returns a date in default TimeZone containing date a of sqlDate in centralTimezone
   * note that the time of day will be set to 00:00:00.000
   */
  public static java.sql.Date truncateToDate(java.util.Date date, Calendar centralCal) {
    // clone input central time to be thread safe - changing timezone would be bad
    Calendar cal = (Calendar) centralCal.clone();
    // Places the instant in the caller's zone, so the fields read next are that zone's clock.
    cal.setTimeInMillis(date.getTime());
    
    // Rebuilds midnight of that calendar day in the default zone. With a central zone at +10:00
    // and an instant at 20:00 utc, the central day is already the next one, so the result is
    // midnight of that next day in the default zone.
    long truncMillis = toMillis(signedYear(cal), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
    return new java.sql.Date(truncMillis);
  }
  
  /**
   * Returns a timestamp in default TimeZone containing same time of sqlTimestamp in centralTimezone
   */
  public static java.sql.Timestamp truncateToTimestamp(java.sql.Timestamp sqlTimestamp, Calendar centralCal) {
    // clone input central time to be thread safe - changing timezone would be bad
    Calendar cal = (Calendar) centralCal.clone();
    // Same step as in truncateToDate: the fields read next are the central zone's clock.
    cal.setTimeInMillis(sqlTimestamp.getTime());
    
    // Keeps the time fields, so with a central zone at +10:00 an instant at 20:00 utc becomes
    // 06:00 of the next day on the default zone's clock.
    long truncMillis = toMillis(
        signedYear(cal), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH), 
        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND));
    java.sql.Timestamp truncateDate = new java.sql.Timestamp(truncMillis);
    // Timestamp stores the sub-second part in nanos; copying them restores the full fraction that
    // the rebuild from fields cut to whole milliseconds.
    truncateDate.setNanos(sqlTimestamp.getNanos());
    return truncateDate;
  }
  
  // keep cal instances for changing fields around
  private static final ThreadLocal<Calendar> threadCalendar = new ThreadLocal<Calendar>();
  
  public static DateValue parse(String value) throws ConversionException
  {
    // Reads the text in the default zone with Locale.US.
    return parse(value, false);
  }

  public static DateValue parse(String value, boolean utc, boolean useDefaultLocale) throws ConversionException
  {
    // Chooses the default locale or Locale.US for the pattern symbols, such as month and day
    // names.
    return parse(value, utc, useDefaultLocale ? Locale.getDefault() : Locale.US);
  }

  public static DateValue parse(String value, boolean utc) throws ConversionException
  {
    return parse(value, utc, Locale.US);
  }	

  public static DateValue parse(String value, boolean utc, Locale locale) throws ConversionException
  {
    // The new instance, holding the current time, only carries the per-instance formatters;
    // parseStrict returns a separate value and leaves this one's time unchanged.
    DateValue dt = new DateValue();
    return dt.parseStrict(value, utc, locale);
  }
  
  public static DateValue parseWithPattern(String value, String pattern) throws ConversionException
  {
    return parseWithPattern(value, pattern, false);
  }
	
  public static DateValue parseWithPattern(String value, String pattern, boolean utc) throws ConversionException
  {
    // Turns on translation of .net pattern letters and uses Locale.US.
    return parseWithPattern(value, pattern, utc, true, Locale.US);
  }
	
  public static DateValue parseWithPattern(String value, String pattern, boolean utc, boolean translatePattern, Locale locale) throws ConversionException
  {
    return parseWithPattern(value, pattern, utc, translatePattern, true, locale);
  }
  
  public static DateValue parseWithPattern(String dateTime, String pattern, boolean utc, boolean translatePattern, boolean canThrowException, Locale locale) throws ConversionException
  {
    return parseWithPattern(dateTime, pattern, utc, translatePattern, canThrowException, locale, false);
  }
	
  /**
   * Parses the value with the first of the ';' separated patterns that matches it,
   * falling back to the general parse.
   * @param dateTime
   * @param pattern
   * @param utc
   * @param translatePattern
   * @param canThrowException
   * @param locale
   * @param ignoreDefaultOffset
   * @return
   * @throws ConversionException
   */
  public static DateValue parseWithPattern(String dateTime, String pattern, boolean utc, boolean translatePattern, boolean canThrowException, Locale locale, boolean ignoreDefaultOffset) throws ConversionException
  {
    // The raw length, taken before trimming, is the key under which a matching pattern is
    // remembered; parseStrict looks patterns up by the same raw length.
    int originalLength = dateTime.length();
    DateValue value = null;
    // Matching runs on the normalized text, while the fraction steps below read digits from the
    // raw dateTime.
    String trimmed = trimAndNormalize(dateTime);
    DateFormatException lastException = null;

    if (!StringUtil.isNullOrEmpty(pattern))
    {
      // Each ';'-separated pattern is tried in order, so dd/MM/yyyy;yyyy-MM-dd tries the first
      // pattern before the second; the first full match ends the loop.
      String[] patterns = StringUtil.split(pattern, true, ';');
      for (int i = 0; i < patterns.length; i++)
      {
        try
        {
          String formatPattern = patterns[i];

          // the numeric formats are only recognized when they are the whole pattern
          if (pattern.equals("UNIX") || pattern.equals("UNIXMILIS") || pattern.equals("TICKS") || pattern.equals("FILETICKS"))
          {
            // A sign is allowed by checking the text again without its first character, so -1500
            // is tested as 1500.
            boolean isNumber = StringUtil.isNumeric(trimmed, true);
            if (!isNumber && trimmed.length() > 1 && (trimmed.charAt(0) == '-' || trimmed.charAt(0) == '+'))
              isNumber = StringUtil.isNumeric(trimmed.substring(1), true);

            if (!isNumber)
            {
              lastException = new DateFormatException("Error parsing Date value [" + trimmed + "].");
              continue;
            }

            double dbldtv = StringUtil.toDouble(trimmed, 0.5);

            if (dbldtv != 0.5)
            {
              // The cast drops any fraction, so 1000000000.25 gives 1000000000 seconds; a value at
              // or above the bound gives no result in this branch.
              if (formatPattern.equals("UNIX") && (long) dbldtv < 10000000000L)
                value = fromUnixSeconds((long) dbldtv, !ignoreDefaultOffset);

              // An exponent such as 1.5E9 shifts the digits, so the fixed-position fraction split
              // below is skipped for it.
              boolean hasExp = dateTime.contains("E") || dateTime.contains("e");

              // A '.' exactly eight characters from the end means seven fraction digits:
              // 1000000000.1234567 adds 123 ms from the three digits after the point and sets
              // fractionTicks to 4567 from the last four.
              if (value != null && !ignoreDefaultOffset && !hasExp && dateTime.indexOf('.') == dateTime.length() - 8)
              {
                // 1427312816.3363857: whole_part_of_seconds.fraction_part_of_seconds
                value.addMillis(StringUtil.toInt(dateTime.substring((dateTime.length() - 7), (dateTime.length() - 4))));
                value.setFractionTicks(StringUtil.toInt(dateTime.substring((dateTime.length() - 4))));
              }
              else if (formatPattern.equals("UNIXMILIS") && (long) dbldtv < 10000000000000L)
                value = fromUnixMillis((long) dbldtv, !ignoreDefaultOffset);
              else if (formatPattern.equals("TICKS") && (long) dbldtv > 500000000000000000L)
                value = fromTicks((long) dbldtv, !ignoreDefaultOffset);
              else if (formatPattern.equals("FILETICKS") && (long) dbldtv > 50000000000000000L && (long) dbldtv < 200000000000000000L)
                value = new DateValue((long) dbldtv, true);

              // When the number fails every bound, value stays null, and after the loop the text
              // goes to the general parse.
              if (value != null)
                return value;
            }
          }
          else if (formatPattern.equals("ODATA"))
          {
            // The pattern ODATA only applies when the text contains Date(; otherwise the next
            // pattern is tried.
            if (StringUtil.isNullOrEmpty(trimmed) || trimmed.indexOf("Date(") <= -1)
              continue;
            // Passes false, so parseJsonDate adds the default zone's offset back after applying
            // the offset written in the text.
            return parseJsonDate(trimmed, false);
          }
          else
          {
            // Translation maps .net letters to java ones, e.g. fff to SSS and tt to aa, and caches
            // the result in patternCache.
            if (translatePattern)
              formatPattern = toJavaPattern(formatPattern);

            ParsePosition pp = new ParsePosition(0);
            // A new formatter per pattern, built with the caller's locale so month and day names
            // follow it.
            SimpleDateFormat sdf = new SimpleDateFormat(formatPattern, locale);
            sdf.setLenient(false); // important
            // Without utc the new formatter keeps the default zone, the zone in which a text with
            // no offset is read.
            if (utc)
              sdf.setTimeZone(gmt);

            // SimpleDateFormat.parse returns null when nothing matches; the wrapper built on null
            // is discarded by the index check below.
            value = new DateValue(sdf.parse(trimmed, pp));

            // The parse position must reach the end of the trimmed text; extra characters after a
            // valid date stop the position early, and the match is rejected.
            if (trimmed.length() != pp.getIndex())
            {
              value = null;
              lastException = canThrowException ? new DateFormatException("Error parsing Date value [" + trimmed + "].") : null;
            }
            else
            {
              // Restores the fraction from the raw text: trimAndNormalize left at most three
              // digits, and SimpleDateFormat reads .5 as 5 ms.
              applyFraction(value, dateTime, formatPattern);
            }

            if (value != null)
            {
              // Stores the translated java pattern, which is why parseStrict retries remembered
              // patterns with translation off.
              rememberPattern(originalLength, formatPattern);
              break;
            }
          }
        }
        catch (Exception x)
        {
          // Any exception, such as SimpleDateFormat rejecting an invalid pattern with
          // IllegalArgumentException, only moves on to the next pattern.
          lastException = new DateFormatException("Error parsing Date value [" + trimmed + "].");
        }
      }
    }

    // Without a match the input goes to the general parse.
    if (value == null)
      return parse(dateTime, utc);
    return value;
  }
  
  public DateValue parseStrict(String dateTime) throws ConversionException
  {
    // Reads in the default zone with Locale.US.
    return parseStrict(dateTime, false);
  }
  
  public DateValue parseStrict(String dateTime, boolean utc, boolean useDefaultLocale) throws ConversionException
  {
    return parseStrict(dateTime, utc, useDefaultLocale ? Locale.getDefault() : Locale.US);
  }
  
  public DateValue parseStrict(String dateTime, boolean utc) throws ConversionException
  {
    return parseStrict(dateTime, utc, Locale.US);
  }
  
  /**
   * Parses the value with the patterns remembered for its length, the short date pattern of the locale,
   * a number of file ticks, the known patterns and finally the date and time styles of the default locale.
   * @param dateTime
   * @param utc
   * @param locale
   * @return
   * @throws ConversionException
   */
  public DateValue parseStrict(String dateTime, boolean utc, Locale locale)throws ConversionException
  {
    // Only null and empty text fail here; text made only of blanks passes and is trimmed to empty
    // below.
    if (StringUtil.isNullOrEmpty(dateTime))
      throw new DateFormatException("The date value is null or empty");

    // The raw length is the key for both the lookup below and every rememberPattern call in this
    // method.
    int originalLength = dateTime.length();
    DateValue value = null;
    String trimmed = trimAndNormalize(dateTime);
    
    // Patterns that fully matched earlier inputs of this exact raw length; once an eight-character
    // text has matched M/d/yyyy, every later eight-character text tries M/d/yyyy first.
    Vector patterns = (Vector)patternsByLength.get(originalLength);
    
    if (patterns != null)
    {
      for (String remembered : (Vector<String>) patterns)
      {
        try 
        { 
          // Translation is off because remembered patterns are stored in java form. A mismatch
          // throws, the exception is swallowed and the next remembered pattern is tried; the first
          // full match returns at once.
          return parseWithFormat(dateTime, remembered, utc, false, locale);
        }
        catch (Exception ou) { }
      }
    }
  	
    // One position object serves the stages below, and each later stage resets its index to 0
    // before parsing.
    ParsePosition pp = new ParsePosition(0);

    try
    {
      // The locale's short date format, cached on this instance by the first call.
      SimpleDateFormat sdf = defaultDateFormat(locale);
      sdf.setLenient(false); // important
      if (utc)
        sdf.setTimeZone(gmt);

      value = new DateValue(sdf.parse(trimmed, pp));

      // A full match here sets value and remembers the pattern but does not return, so the
      // integer, known-pattern and style stages below still run, and the style loops reassign
      // value.
      if (trimmed.length() != pp.getIndex())
        value = null;
      else
      {
        // toPattern yields the locale's pattern text, which is remembered like any explicit
        // pattern.
        String s = sdf.toPattern();
        rememberPattern(originalLength, s);
        applyFraction(value, dateTime, s);
      }
    }
    catch (Exception ou) { }

    try
    {
      // A text accepted by StringUtil.isInteger with a positive value is read as file ticks and
      // returned before any pattern list is tried, so even 12345 becomes a file-time instant; zero
      // or a negative value falls through.
      if (StringUtil.isInteger(trimmed))
      {
        long ticks = StringUtil.toLong(trimmed, -1);
        if (ticks > 0)
        {
          value = new DateValue(ticks, true);
          return value;
        }
      }
    }
    catch (Exception ou) { }

    // Each known pattern goes through the instance parseWithPattern, which throws on a mismatch;
    // the first full match returns, already remembered by parseWithFormat.
    for (int i = 0; i < DateValue.knownPatterns.length; i++)
    {
      try { return parseWithPattern(dateTime, DateValue.knownPatterns[i], utc, false); } 
      catch (Exception ou) { }
    }

    // DateFormat.FULL is 0 and SHORT is 3, so these loops go from the shortest styles to the
    // fullest. They try all sixteen date-time pairs, then four date-only and four time-only
    // formats, all in the default locale, not the locale argument.
    for (int dateStyle = 3; dateStyle >= 0; dateStyle--)
    {
      for (int timeStyle = 3; timeStyle >= 0; timeStyle--)
      {
        DateFormat sdf = DateFormat.getDateTimeInstance(dateStyle, timeStyle);
        sdf.setLenient(false); // important
        // Resets the shared position, which the previous attempt may have moved.
        pp.setIndex(0);
        if (utc)
          sdf.setTimeZone(gmt);
        // A failed parse returns null and leaves the index at 0, so the length check discards the
        // result.
        value = new DateValue(sdf.parse(trimmed, pp));

        if (trimmed.length() != pp.getIndex())
          value = null;
        else
        {
          String s = ((SimpleDateFormat)sdf).toPattern();
          rememberPattern(originalLength, s);
          applyFraction(value, dateTime, s);
          return value;
        }
      }
    }

    // Date-only styles; a match sets the time of day to midnight in the formatter's zone.
    for (int dateStyle = 3; dateStyle >= 0; dateStyle--)
    {
      DateFormat sdf = DateFormat.getDateInstance(dateStyle);
      sdf.setLenient(false); // important
      pp.setIndex(0);
      if (utc)
        sdf.setTimeZone(gmt);
      value = new DateValue(sdf.parse(trimmed, pp));

      if (trimmed.length() != pp.getIndex())
        value = null;
      else
      {
        String s = ((SimpleDateFormat)sdf).toPattern();
        rememberPattern(originalLength, s);
        applyFraction(value, dateTime, s);
        
        return value;
      }
    }

    // Time-only styles; a match keeps the formatter's default date fields, which put it on the
    // epoch day.
    for (int dateStyle = 3; dateStyle >= 0; dateStyle--)
    {
      DateFormat sdf = DateFormat.getTimeInstance(dateStyle);
      sdf.setLenient(false); // important
      pp.setIndex(0);
      if (utc)
        sdf.setTimeZone(gmt);
      value = new DateValue(sdf.parse(trimmed, pp));

      if (trimmed.length() != pp.getIndex())
        value = null;
      else
      {
        String s = ((SimpleDateFormat)sdf).toPattern();
        rememberPattern(originalLength, s);
        applyFraction(value, dateTime, s);
        
        return value;
      }
    }

    // Each style loop sets value back to null on a mismatch, so reaching here without a return
    // means that no stage matched.
    if (value == null)
      throw new DateFormatException("Error parsing Date value [" + dateTime + "].");
    
    return value;
  }

  /**
   * Used by parseStrict's known-pattern stage: it uses Locale.US, and parseWithFormat throws when
   * the pattern does not consume the whole text.
   */
  public DateValue parseWithPattern(String value, String pattern, boolean utc, boolean translatePattern) throws Exception
  {
    return parseWithFormat(value, pattern, utc, translatePattern, Locale.US);
  }

  /**
   * Parses the whole value with the pattern or throws.
   * @param value
   * @param pattern
   * @param utc
   * @param translatePattern
   * @param locale
   * @return
   * @throws ConversionException
   */
  public DateValue parseWithFormat(String value, String pattern, boolean utc, boolean translatePattern, Locale locale) throws ConversionException
  {
    // Raw length for rememberPattern, taken before trimming.
    int originalLength = value.length();
    SimpleDateFormat sdf = null;
    String trimmed = trimAndNormalize(value);
    if (translatePattern)
      pattern = toJavaPattern(pattern);
    // patternFormat reuses this instance's formatter and resets its zone to the default before
    // applying the pattern.
    sdf = patternFormat(pattern, locale);
    // Non-lenient parsing rejects out-of-range fields, so month 13 fails instead of rolling into
    // the next year.
    sdf.setLenient(false); // important
    ParsePosition pp = new ParsePosition(0);
    // With utc the text is read on the utc clock, unless it carries its own offset.
    if (utc)
      sdf.setTimeZone(gmt);
    else
    {
      // parse in the default zone
      if (sdf.getTimeZone().equals(gmt))
        sdf.setTimeZone(TimeZone.getDefault());
    }
    DateValue result = new DateValue(sdf.parse(trimmed, pp));
    // Unlike the static pattern loop, a mismatch here throws, so callers such as parseStrict catch
    // it and try their next pattern.
    if (trimmed.length() != pp.getIndex())
    {
      throw new DateFormatException("Error parsing Date value [" + trimmed + "].");
    }
    else
    {
      // The fraction is applied first, and the pattern is remembered only after a full match.
      applyFraction(result, value, pattern);
      rememberPattern(originalLength, pattern);
    }
    return result;
  }
  
  /**
   * The first success for a length creates its Vector; later distinct patterns are appended and
   * repeats are ignored, so parseStrict retries them in the order they first matched. The int key
   * is boxed to Integer, which matches the boxed lookup in parseStrict.
   */
  private static void rememberPattern(int length, String pattern)
  {
    if (!patternsByLength.containsKey(length))
    {
      Vector v = new Vector();
      v.add(pattern);
      patternsByLength.put(length, v);
    }
    else
    {
      Vector v = (Vector)patternsByLength.get(length);
      if (!v.contains(pattern))
        v.add(pattern);
    }
  }
  
  /**
   * Cuts the text at the first '(' and drops one trailing space: name (x) becomes name, fn()
   * becomes fn, and a text without '(' comes back unchanged.
   */
  private static String stripArgs(String fn)
  {
    String result = fn;
    if (fn.indexOf('(') > -1)
    {
      result = fn.substring(0, fn.indexOf("("));
      if (result.endsWith(" "))
        result = result.substring(0, result.length()-1);
    }
    return result;
  }
  
  /**
   * Builds the locale's short date format on the first call and keeps it, so the locale of later
   * calls is not applied.
   */
  private SimpleDateFormat defaultDateFormat(Locale locale)
  {
    if (defaultFormat == null)
    {
      defaultFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      defaultFormat.setLenient(false); // important
    }
    return defaultFormat; 
  }
  
  /**
   * The formatter starts as the locale's short date format on the first call; applyPattern
   * replaces only the pattern text, so the date symbols of that first locale stay for later calls.
   */
  private SimpleDateFormat patternFormat(String p, Locale locale)
  {
    if (patternFormat == null)
    {
      patternFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale);
      patternFormat.setLenient(false); // important
    }
    // Parsing with utc, or format, may have left gmt or another zone on this shared formatter, so
    // each call starts from the default zone.
    patternFormat.setTimeZone(TimeZone.getDefault());
    // applyPattern is skipped when the pattern is already in place.
    if (!patternFormat.toPattern().equals(p))
      patternFormat.applyPattern(p);
    return patternFormat;
  }
  
  public DateValue parseWithPattern2(String value, String pattern, boolean utc) throws Exception
  {
    // Translation of .net letters is on.
    return parseWithPattern(value, pattern, utc, true);
  }
  
  /**
   * use the specified .net pattern to parse the value string in the default zone
   * @param value
   * @param pattern
   * @return
   * @throws ConversionException
   */
  public DateValue parseUtc(String value, String pattern) throws ConversionException
  {
    // Goes through parseInUTC, parseWithPattern, parseWithFormat and parseWithPatternFlags to
    // parseAnyPattern with Locale.US and translation on, or to parseStrict when the pattern is
    // empty.
    return parseInUTC(value, pattern, false);
  }
  
  /**
   * use the specified .net pattern to parse the value string in utc or local time
   * @param value
   * @param pattern
   * @param utc
   * @return
   * @throws ConversionException
   */
  public DateValue parseInUTC(String value, String pattern, boolean utc) throws ConversionException
  {
    return parseWithPattern(value, pattern, utc, true, true);
  }
  
	
  /**
   * use the specified pattern to parse the value string
   * @param value
   * @param pattern
   * @param utc
   * @param translateP12toPattern translate the .net pattern to a java pattern
   * @param canThrowException
   * @return
   * @throws ConversionException
   */
  public DateValue parseWithPattern(String value, String pattern, boolean utc, boolean translateP12toPattern, boolean canThrowException) throws ConversionException
  {
    // Locale.US supplies the names used in the pattern.
    return parseWithFormat(value, pattern, utc, translateP12toPattern, canThrowException, Locale.US);
  }
	
  public DateValue parseWithFormat(String value, String pattern, boolean utc, boolean translateP12toPattern, boolean canThrowException, Locale locale) throws ConversionException
  {
    // Both the default-offset flag and the offset-as-zone flag are off.
    return parseWithPatternFlags(value, pattern, utc, translateP12toPattern, canThrowException, locale, false, false);
  }
		
  public DateValue parseWithPatternFlags(String value, String pattern, boolean utc, boolean translateP12toPattern, boolean canThrowException, Locale locale, boolean ignoreDefaultOffset) throws ConversionException
  {
    return parseWithPatternFlags(value, pattern, utc, translateP12toPattern, canThrowException, locale, ignoreDefaultOffset, false);
  }
  
  /**
   * parse the date with the ';' separated patterns, or strictly when there are none
   * @param value
   * @param pattern
   * @param utc
   * @param translateP12toPattern
   * @param canThrowException
   * @param locale
   * @param ignoreDefaultOffset
   * @param offsetAsInZone
   * @return
   * @throws ConversionException
   */
  public DateValue parseWithPatternFlags(String value, String pattern, boolean utc, boolean translateP12toPattern, boolean canThrowException, Locale locale, boolean ignoreDefaultOffset, boolean offsetAsInZone) throws ConversionException
  {
    DateValue result = null;
    // An empty pattern goes to parseStrict; otherwise the patterns are split on ';' and tried in
    // order.
    if (!StringUtil.isNullOrEmpty(pattern))
      result = parseAnyPattern(value, StringUtil.split(pattern, true, ';'), utc, translateP12toPattern, canThrowException, locale, offsetAsInZone);
    else
      result = parseStrict(value, utc, locale);
    return result;
  }
	
	/**
   * iterate over a list of patterns and return the first that parses the date value successfully
   * @param value
   * @param patterns
   * @param utc
   * @return
   * @throws ConversionException
   */
  public DateValue parseAnyPattern(String value, String[] patterns, boolean utc, boolean translateP12toPattern, boolean canThrowException, Locale locale) throws ConversionException
  {
    return parseAnyPattern(value, patterns, utc, translateP12toPattern, canThrowException, locale, false);
  }
  
  /**
   * Differs from the static parseWithPattern in three ways. Each ';'-separated element may itself
   * be UNIX, UNIXMILIS, TICKS, FILETICKS or ODATA. Text patterns go through this instance's shared
   * formatter. Without a match the value falls back to parseStrict with the caller's locale.
   */
  public DateValue parseAnyPattern(String value, String[] patterns, boolean utc, boolean translate12toPattern, boolean canThrowException, Locale locale, boolean offsetAsInZone) throws ConversionException
  {
    int originalLength = value.length();
    DateValue result = null;
    String trimmed = trimAndNormalize(value);
    DateFormatException lastException = null;
    
    if (patterns != null)
    {
      for (int i = 0; i < patterns.length; i++)
      {
        try
        {
          String pattern = patterns[i];
          // The numeric names are recognized per element, so yyyy-MM-dd;UNIX tries a date pattern
          // first and then unix seconds.
          if (pattern.equals("UNIX") || pattern.equals("UNIXMILIS") || pattern.equals("TICKS") || pattern.equals("FILETICKS"))
          {
            // A leading sign is allowed by checking the rest of the text again.
            boolean isNumber = StringUtil.isNumeric(trimmed, true);
            if (!isNumber && trimmed.length() > 1 && (trimmed.indexOf('-') == 0 || trimmed.indexOf('+') == 0))
              isNumber = StringUtil.isNumeric(trimmed.substring(1), true);
            if (isNumber)
            {
              double dbldtv = StringUtil.toDouble(trimmed, 0.5);
              if (dbldtv != 0.5)
              {
                // offsetAsInZone false keeps the result in the default zone; true returns the
                // flagged toUtc copy and skips the fraction digits below.
                if (pattern.equals("UNIX") && (long)dbldtv < 10000000000L) // whole_part_of_seconds
                {
                  result = fromUnixSeconds((long)dbldtv, !offsetAsInZone);
                  
                  boolean hasExp = value.contains("E") || value.contains("e");
                  // Same seven-digit split as in the static version: 1000000000.1234567 adds 123
                  // ms and sets fractionTicks to 4567.
                  if (!offsetAsInZone && !hasExp && value.indexOf('.') == value.length() - 8)
                  {
                    // 1427312816.3363857: whole_part_of_seconds.fraction_part_of_seconds
                    result.addMillis(StringUtil.toInt(value.substring((value.length()-7), (value.length() - 4))));
                    result.setFractionTicks(StringUtil.toInt(value.substring((value.length()-4))));
                  }
                }
                else if (pattern.equals("UNIXMILIS") && (long)dbldtv < 10000000000000L)
                  result = fromUnixMillis((long)dbldtv, !offsetAsInZone);
                else if (pattern.equals("TICKS") && (long)dbldtv > 500000000000000000L)
                  result = fromTicks((long)dbldtv, !offsetAsInZone);
                else if (pattern.equals("FILETICKS") && (long)dbldtv > 50000000000000000L && (long)dbldtv < 200000000000000000L)
                  result = new DateValue((long)dbldtv, true);

                // A number outside every bound leaves result null, and the loop goes on to the
                // next element.
                if (result != null)
                  return result;
              }
            }
            else
              lastException = new DateFormatException("Error parsing Date value [" + trimmed + "].");
          }
          else if (pattern.equals("ODATA"))
          {
            if (StringUtil.isNullOrEmpty(trimmed) || trimmed.indexOf("Date(") <= -1)
              continue;
            // Returns at once with ignoreDefaultOffset off.
            return parseJsonDate(trimmed, false);
          }
          else
          {
            if (translate12toPattern)
              pattern = toJavaPattern(pattern);
					
            // This instance's shared formatter, non-lenient since it was created; unlike the
            // static version, no new formatter is made per pattern.
            SimpleDateFormat sdf = patternFormat(pattern, locale);
            ParsePosition pp = new ParsePosition(0);
            if (utc)
              sdf.setTimeZone(gmt);
            else
            {
              // parse in the default zone
              if (sdf.getTimeZone().equals(gmt))
                sdf.setTimeZone(TimeZone.getDefault());
            }
            result = new DateValue(sdf.parse(trimmed, pp));
            // The pattern must consume the whole trimmed text; a partial match counts as a
            // failure.
            if (pp.getIndex() != trimmed.length())
            {
              result = null;
              lastException = canThrowException ? new DateFormatException("Error parsing the Date value [" + trimmed + "].") : null;
            }
            else
            {
              // Digits beyond milliseconds come from the raw value, because trimAndNormalize cut
              // them.
              applyFraction(result, value, pattern);
            }
            if (result != null)
            {
              // The translated pattern is remembered under the raw length, and the loop stops at
              // the first success.
              rememberPattern(originalLength, pattern);
              break;
            }
          }
        }
        catch (Exception x)
        {
          // An error from one element, such as an invalid pattern, moves on to the next element.
          lastException = new DateFormatException("Error parsing the Date value [" + trimmed + "].");
        }
      }
    }
    
    // Without a match the value goes to parseStrict.
    if (result != null)
      return result;
    
    // fall back to the strict parse
    return parseStrict(value, utc, locale);
  }
  
  /**
   * Applies the up to seven fraction digits after the '.' of the value: the first three as
   * milliseconds, the rest as fraction ticks.
   * @param dt
   * @param dateTime
   * @param pattern
   * @throws ConversionException
   */
  public static void applyFraction(DateValue dt, String dateTime, String pattern) throws ConversionException
  {
    String fractionSeconds = null;
    String fractionTicks = null;
    // Millisecond digits, right-padded with '0', so .5 yields 500, not 5.
    char[] chars = {'0','0','0'};
    // The next four digits, also right-padded, so .12345 yields 4500 for the ticks.
    char[] chars2 = {'0','0','0','0'};
    int y = 0;
    int z = 0;
    // Runs only when the pattern reads a fraction (.S) or is UNIX, and the raw text contains '.';
    // the digits after the first '.' are read.
    if ((pattern.indexOf(".S") > -1 || pattern.equals("UNIX")) && dateTime != null && dateTime.indexOf('.') > -1)
    {
      y = dateTime.indexOf('.') + 1;
      z = 0;
      // Collects up to seven digits and stops at the first non-digit, such as a space before an
      // offset.
      for (int i = y; i < dateTime.length(); i++)
      {
        if (dateTime.charAt(i) >= '0' && dateTime.charAt(i) <= '9')
        {
          z += 1;
          // Digits 1 to 3 fill the millisecond slots, and digits 4 to 7 fill the tick slots at
          // index z - 4.
          if (z <= chars.length)
            chars[z-1] = dateTime.charAt(i);
          else
            chars2[z-4] = dateTime.charAt(i);
        }
        else
          break;
        if (z == 7)
          break;
      }
      if (z > 0)
        fractionSeconds = new String(chars);
      if (z > 3)
        fractionTicks = new String(chars2);
    }
    // Overwrites the milliseconds that SimpleDateFormat parsed: 45.5, read as 5 ms, becomes 500
    // ms, and 45.1234567 gives 123 ms.
    if (fractionSeconds != null)
      dt.setMillisecond(StringUtil.toInt(fractionSeconds));
    // With more than three digits the tick text is set: 45.1234567 gives 4567, and 45.12345 gives
    // 4500.
    if (fractionTicks != null)
      dt.setFractionText(fractionTicks);
  }
	
  /**
   * Gets a DateValue that is set to the current date and time on this computer, expressed as the local time.
   * @return 
   */
  public static DateValue now()
  {
    return new DateValue();
  }
  
  /**
   * Gets a DateValue that is set to the current date and time on this computer, expressed as the utc time.
   * @return
   */
  public static DateValue today()
  {
    // Keeps the time of day: the result is the toUtc copy of now, flagged so that its default-zone
    // clock shows the current utc clock.
    return new DateValue().toUtc();
  }

  public static boolean isLeapYear(int year) throws ConversionException
  {
    // Years outside 1 to 9999 throw instead of returning false.
    if (year < 1 || year > 9999)
      throw new DateFormatException("The year is out of range. (0 < year < 9999)");

    // Gregorian rule: 2004 is divisible by 4 but not by 100, so true; 200 is divisible by 100 but
    // not by 400, so false.
    if (year % 4 != 0)
      return false;
    else if (year % 100 == 0)
      return year % 400 == 0;
    else
      return true;
  }
  
  public static void clearPatternCache() {
	  // Clears only the patterns remembered by length; the translated patterns in patternCache
	  // stay.
	  patternsByLength.clear();
  }

  public void setDate(java.util.Date date)
  {
    calendar = new GregorianCalendar();
    calendar.setTime(date);
  }
  
  public void addDays(int days) 
  {
    ensureCalendar();
    // Calendar.add carries into months and years, and adding days keeps the time of day across a
    // daylight-saving change.
    calendar.add(Calendar.DAY_OF_YEAR, days);
  }
  
  public void addHours(int hours) 
  {
    ensureCalendar();
    calendar.add(Calendar.HOUR_OF_DAY, hours);
  }
  
  public void addMillis(int n)
  {
    ensureCalendar();
    // Negative amounts move back in time; the int range limits one call to about 24 days, and
    // addMillisLong splits larger amounts.
    calendar.add(Calendar.MILLISECOND, n);
  }
 
  public void addMillisLong(long n)
  {
    ensureCalendar();
    // Calendar.add takes an int, so positive amounts above Integer.MAX_VALUE go in chunks:
    // 5000000000 is added as 2147483647 twice and then 705032706.
    while (n > Integer.MAX_VALUE)
    {
      n -= Integer.MAX_VALUE;
      calendar.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
    }
    calendar.add(Calendar.MILLISECOND, (int)n);
  }
   
  public void addMinutes(int n)
  {
    ensureCalendar();
    calendar.add(Calendar.MINUTE, n);
  }
  
  public void addMonths(int months) 
  {
    ensureCalendar();
    // Calendar.add pins the day to the target month's length, so day 31 plus one month into a
    // 30-day month gives day 30.
    calendar.add(Calendar.MONTH, months);
  }
  
  public void addSeconds(int n) 
  {
    ensureCalendar();
    calendar.add(Calendar.SECOND, n);
  }
  
  public void addSecondsLong(long n) 
  {
    ensureCalendar();
    // Positive amounts above Integer.MAX_VALUE are added in chunks of that size, as in
    // addMillisLong.
    while (n > Integer.MAX_VALUE)
    {
      n -= Integer.MAX_VALUE;
      calendar.add(Calendar.SECOND, Integer.MAX_VALUE);
    }
    calendar.add(Calendar.SECOND, (int)n);
  }

  public void addTicksLong(long n)
  {
    ensureCalendar();
    // Integer division drops the sub-millisecond ticks: 25000 ticks add 2 ms, and fractionTicks
    // does not change.
    n = n / 10000; // convert to millis
    while (n > Integer.MAX_VALUE)
    {
      n -= Integer.MAX_VALUE;
      calendar.add(Calendar.MILLISECOND, Integer.MAX_VALUE);
    }
    calendar.add(Calendar.MILLISECOND, (int)n);
  }
 
  protected void setMillisecond(int millisecond)
  {
    ensureCalendar();
    // Used by applyFraction to overwrite the parsed milliseconds with the three digits read from
    // the raw text.
    calendar.set(Calendar.MILLISECOND, millisecond);
  }
  
  /**
   * Reduces a full tick count to its sub-millisecond part with % 10000; a negative count gives a
   * negative remainder.
   */
  public void setFractionTicks(long ticks)
  {
    // keeps the last four digits
    fractionTicks = (int)(ticks % 10000);
    // The text has no leading zeros: ticks ending in 0042 give fractionTicks 42 and the text 42.
    fractionText = fractionTicks + "";
  }
  
  public void setFractionText(String fractionText) throws ConversionException 
  {
    // The text is kept as given and parsed into the int, so 4500 gives fractionTicks 4500.
    this.fractionText = fractionText; 
    this.fractionTicks = StringUtil.toInt(fractionText);
  }
  
  public void addYears(int n) 
  {
    ensureCalendar();
    // Day 29 of the second month in a leap year is pinned to day 28 when the target year is not a
    // leap year.
    calendar.add(Calendar.YEAR, n);
  }
  
  public int compareTo(DateValue value)
  {
    ensureCalendar();
    value.ensureCalendar();
    // Compares instants only, giving a negative, zero or positive result; fractionTicks is
    // ignored.
    return calendar.compareTo(value.calendar);
  }
  
  public boolean equalsDate(DateValue value)
  {
    ensureCalendar();
    value.ensureCalendar();
    // Calendar.equals also compares zone and calendar settings, so equal instants are not equal
    // when the zones differ, as with a calendar set to gmt by the ticks constructor with kindLocal
    // false; fractionTicks is ignored.
    return calendar.equals(value.calendar);
  }
    
  /**
   * Returns the difference between this value and the given one in the units of the interval.
   * @param value
   * @param kind one of the INTERVAL_ constants
   * @return
   * @throws DateFormatException
   */
  public long diffIn(DateValue value, int kind) throws DateFormatException
  {
    ensureCalendar();
    value.ensureCalendar();
    // Positive when this value is later than the argument.
    long e = calendar.getTimeInMillis() - value.calendar.getTimeInMillis();

    switch (kind)
    {
      case INTERVAL_DAYS:
        // Long division truncates toward zero: 36 hours give 1 day, and -36 hours give -1.
        return e / 86400000; // 24 x 60 x 60 x 1000
      case INTERVAL_HOURS:
        return e / 3600000; // 60 x 60 x 1000
      case INTERVAL_MINUTES:
        return e / 60000; // 60 x 1000
      case INTERVAL_SECONDS:
        return e / 1000;
      case INTERVAL_MILLISECONDS:
        return e;
      case INTERVAL_WEEKS:
        {
          // Checks daylight time for both instants in the default zone; when only one of them is
          // in daylight time, the one-hour difference is offset before dividing.
          boolean local = TimeZone.getDefault().inDaylightTime(this.getDate());
          boolean utc = TimeZone.getDefault().inDaylightTime(value.getDate());
          if (local && !utc) 
            e += 3600000;
          else if (!local && utc)
            e = e - 3600000;

          // A remainder that crosses a weekday boundary counts one more week: eleven days after a
          // Thursday (4) is a Monday (1), so 1 full week plus 1 gives 2; the negative case mirrors
          // this.
          if (e > 0 && getDayOfWeek() < value.getDayOfWeek())
            return (e / 604800000) + 1; // 7 x 24 x 3600 x 1000
          if (e < 0 && getDayOfWeek() > value.getDayOfWeek())
            return (e / 604800000) - 1; // 7 x 24 x 3600 x 1000

          return e / 604800000;
        }
      case INTERVAL_MONTHS:
        // Field difference only: the last day of one month and the first day of the next differ by
        // 1, and the days are not compared.
        return getMonth() - value.getMonth() + (getYear() - value.getYear()) * 12;
      case INTERVAL_QUARTERS:
        // Quarter 4 of one year and quarter 1 of the next give 1 - 4 + 4 = 1.
        return getQuarter() - value.getQuarter() + (getYear() - value.getYear()) * 4;
      case INTERVAL_YEARS:
        // Year fields only, so two instants a day apart across a new year give 1.
        return getYear() - value.getYear();
      default:
        throw new DateFormatException("An unsupported interval type was specified.");
    }
  }
  
  public String format(String pattern) 
  {
    // Goes through formatUtc and formatWith to the main format method with Locale.US, utc off and
    // .net translation on.
    return formatUtc(pattern, false);
  }
  
  public String formatWith(String pattern, boolean utc, Locale locale) 
  {
    return format(pattern, utc, true, locale);
  }
  
  public String format(String pattern, boolean utc, boolean universal12Pattern, Locale locale) 
  {
    return format(pattern, utc, universal12Pattern, locale, null);
  }
  
  /**
   * Formats this value with a .net standard format letter, UNIX, UNIXMILIS, file or a pattern.
   * @param pattern
   * @param utc
   * @param universal12Pattern translate the .net pattern to a java pattern
   * @param locale
   * @param timeZoneId
   * @return
   */
  public String format(String pattern, boolean utc, boolean universal12Pattern, Locale locale, String timeZoneId) 
  {
    if (StringUtil.isNullOrEmpty(pattern))
      pattern = DateValue.defaultPattern;
    
    boolean alreadyUtc = false;
    
    // Builds the shared standard formats on first use.
    initFormats();
    DateFormat format = null;
    DateValue converted = null;

    // Moves a Date-held value into the calendar, which the zone checks and formatting below read.
    ensureCalendar();
    // The standard letters use shared formats in the default locale, not the locale argument: d
    // and short take slot 16, D and full 19, f 12, F 13, g 0, G 1, t 20, T 21, and U slot 13 on
    // the utc clock.
    if (pattern.equals("d") || pattern.equalsIgnoreCase("short"))
      format = DateValue.formats[16];
    else if (pattern.equals("D") || pattern.equalsIgnoreCase("full"))
      format = DateValue.formats[19];
    else if (pattern.equals("f"))
      format = DateValue.formats[12];
    else if (pattern.equals("F"))
      format = DateValue.formats[13];
    else if (pattern.equals("g"))
      format = DateValue.formats[0];
    else if (pattern.equals("G"))
      format = DateValue.formats[1];
    else if (pattern.equalsIgnoreCase("r"))
    {
      // r builds a new format on each call with English names and forces utc, so the zone prints
      // as GMT.
      format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", new DateFormatSymbols(Locale.ENGLISH));
      utc = true;
    }
    else if (pattern.equals("s"))
    {
      // s prints this value's clock with no zone; it uses the default zone unless utc was asked, a
      // zone id was given or the calendar is in gmt.
      format = patternFormat("yyyy-MM-dd'T'HH:mm:ss", locale); 
    }
    else if (pattern.equals("t"))
      format = DateValue.formats[20];
    else if (pattern.equals("T"))
      format = DateValue.formats[21];
    else if (pattern.equals("u"))
    {
      // u prints a literal Z and forces the utc clock.
      format = patternFormat("yyyy-MM-dd HH:mm:ss'Z'", locale);
      utc = true;
    }
    else if (pattern.equals("U"))
    {
      format = DateValue.formats[13];
      utc = true;
    }
    else if (pattern.toUpperCase().equals("UNIX"))
      return getUnixSeconds() + "";
    else if (pattern.toUpperCase().equals("UNIXMILIS"))
      return this.getUnixMillis() + "";
    else if (pattern.toLowerCase().equals("file"))
      return StringUtil.valueOf(fileTicksOf(calendar.getTimeInMillis(), fractionTicks));
    else
    {
      // With translation on, the .net pattern is turned into java letters first.
      if (universal12Pattern)
      {
        String old = pattern;
        pattern = toJavaPattern(pattern);
        // A .net pattern ending in Z means utc. yyyy-MM-dd'T'HH:mm:ssZ translates to ...ssZZZ,
        // which is cut at its first Z to ...ss'Z', and the value is printed through its toUtc copy
        // so that the clock shown is utc.
        if (old.endsWith("Z"))
        {
          // important - otherwise render zone
          pattern = pattern.substring(0, pattern.indexOf('Z')) + "'Z'";
          // A value already flagged as sql timestamp shows the utc clock, so it is not converted
          // again; either way alreadyUtc keeps the gmt branch below from shifting the clock a
          // second time.
          alreadyUtc = sqlTimestamp;
          if (!alreadyUtc)
          {
            converted = toUtc();
            alreadyUtc = true;
          }
        }
      }

      // SimpleDateFormat's S prints the millisecond count, not a fraction, so longer fractions are
      // written into the pattern as literal digits, which are not pattern letters. The longest
      // form is checked first because it contains the shorter ones.
      if (pattern.indexOf(".SSSSSSS") > -1)
      {
        String fraction = getMillisecond() + "";
        while (fraction.length() < 3)
          fraction = "0" + fraction;
        // Seven digits: 7 ms and fractionText 3857 give .0073857; with no fraction text the tick
        // digits print as 0000.
        pattern = pattern.replace(".SSSSSSS", "." + fraction + (!StringUtil.isNullOrEmpty(fractionText) ? fractionText : "0000"));
      }
      else if (pattern.indexOf(".SSSSSS") > -1)
      {
        String fraction = getMillisecond() + "";
        while (fraction.length() < 3)
          fraction = "0" + fraction;
        // Six digits take the first three tick digits when the text has four: 16 ms and 3857 give
        // .016385.
        pattern = pattern.replace(".SSSSSS", "." + fraction.toString() + (fractionText != null && fractionText.length() == 4 ? fractionText.substring(0, 3) : (!StringUtil.isNullOrEmpty(fractionText) ? fractionText : "000")));
      }
      else if (pattern.indexOf(".SSS") > -1)
      {
        String fraction = getMillisecond() + "";
        while (fraction.length() < 3)
          fraction = "0" + fraction;
        // 7 ms prints as .007.
        pattern = pattern.replace(".SSS", "." + fraction);
      }
      else if (pattern.indexOf(".SS") > -1)
      {
        // Two digits print tenths and hundredths, so 650 ms gives .65 and 16 ms gives .01; a
        // single S prints the tenths, so 650 ms gives .6.
        String fraction = getMillisecond() / 10 + "";
        while (fraction.length() < 2)
          fraction = "0" + fraction;
        pattern = pattern.replace(".SS", "." + fraction);
      }
      else if (pattern.indexOf(".S") > -1)
        pattern = pattern.replace(".S", "." + (getMillisecond() / 100));
      // A given locale gets a fresh formatter; otherwise this instance's shared formatter with
      // Locale.US is used.
      if (locale != null)
        format = new SimpleDateFormat(pattern, locale);
      else
      {
        format = patternFormat(pattern, Locale.US);
      }
    }
    
    String zoneSuffix = EMPTY;
    // Keeps the formatter's previous zone so the shared formatters, the static slots and
    // patternFormat, get it back after printing.
    TimeZone saved = null;

    if (alreadyUtc && (pattern.equals("u") || !StringUtil.isNullOrEmpty(zoneSuffix) && zoneSuffix.endsWith("Z")))
      converted = toLocal();
    else if (!StringUtil.isNullOrEmpty(timeZoneId))
    {
      // An unknown zone name throws inside resolveTimeZone and is ignored, leaving the formatter's
      // zone as it was.
      try
      {
        saved = format.getTimeZone();
        format.setTimeZone(resolveTimeZone(timeZoneId));
      }
      catch (Exception e) { }
    }
    else if (!alreadyUtc && utc || calendar.getTimeZone().equals(gmt))
    {
      // && binds tighter than ||, so this runs when utc was asked without a toUtc conversion, or
      // whenever this value's calendar is in gmt, as after the ticks constructor with kindLocal
      // false.
      saved = format.getTimeZone();
      format.setTimeZone(gmt);
    }

    String result;
    // A toUtc copy is printed in place of this value; it holds a Date, so its date branch is
    // taken.
    if (converted != null)
    {
      if (converted.date != null)
        result = format.format(converted.date);
      else
        result = format.format(converted.calendar.getTime());
    }
    else if (date != null)
      result = format.format(date);
    else
      result = format.format(calendar.getTime());
    
    // Puts back the zone changed above on the shared formatter.
    if (saved != null)
      format.setTimeZone(saved);

    // fix +0100 up to +01:00
    if (pattern.endsWith("zzz") || pattern.endsWith("ZZZ"))
      result = result.substring(0, result.length() - 2) + ":" + result.substring(result.length() - 2);

    return result;    
  }
	  
  public String formatUtc(String pattern, boolean utc) 
  {
    return formatWith(pattern, utc, Locale.US);
  }
  
  @Override
  public String toString() 
  {
    // The default pattern becomes yyyy-MM-dd'T'HH:mm:ssZZZ, and the final colon step turns an
    // offset such as +0100 into +01:00.
    return format(defaultPattern);
  }
  
  /**
   * return copy of this date converted to utc
   * @return
   */
  public DateValue toUtc()
  {
    return toUtcInZone(null);
  }
  
  /**
   * return copy of this date converted to utc in zone
   * @param zone a TimeZone (optional)
   * @return a DateValue
   */
  public DateValue toUtcInZone(Object zone)
  {
    DateValue local = this;
    
    //assumes that these timestamps are already utc times but at local time
    if (sqlTimestamp)
      return local;

    // ensureCalendar may move a Date-held value into calendar, whose milliseconds the steps below
    // read.
    ensureCalendar();
    Calendar c = Calendar.getInstance();
    
    java.util.Date value = null;

    if (zone == null)
    {
      // Reads this instant's fields on the utc clock, then builds a Timestamp from them. The
      // deprecated field constructor reads them in the default zone, so with the default zone at
      // +02:00 an instant at 10:00 utc becomes the instant 08:00 utc, which the default zone shows
      // as 10:00.
      c.setTimeZone(gmt);
      c.setTimeInMillis(calendar.getTimeInMillis());
      // The Timestamp constructor takes year minus 1900, a 0-based month and nanoseconds, hence
      // the subtraction and the millisecond times 1000000.
      value = new Timestamp(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) * 1000000);
    }
    else
    {
      // zone must be a TimeZone, as the cast requires. The offset of that zone at this instant,
      // raw plus daylight, is subtracted, so with a zone at +09:00 the instant moves back nine
      // hours.
      c.setTimeZone((TimeZone)zone);
      c.setTime(local.calendar.getTime());
      c.add(Calendar.MILLISECOND, -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)));
      value = c.getTime();
    }

    // The copy is flagged, so calling toUtcInZone on it again returns it unchanged, and its
    // getTicks adds the default offset back.
    local = new DateValue(value, true);
    // Copies the sub-millisecond digits when there are any; a failure to parse them is ignored.
    if (fractionText.length() > 0)
    {
      try
      {
        local.setFractionText(fractionText);
      }
      catch (Exception e) { }
    }

    return local;
  }
 
  /**
   * Parses the value and converts it to utc in the given time zone.
   * @param dateTime
   * @param timeZone
   * @return
   * @throws ConversionException
   */
  public static DateValue parseRoundTrip(String dateTime, String timeZone) throws ConversionException
  {
    // A fixed instance carries the per-instance formatters; its own time is not used.
    DateValue dt = new DateValue(1970, 1, 1, 0, 0, 0, 0);
    // parseStrict with the default locale.
    dt = dt.parseStrict(dateTime, false, true);
    // resolveTimeZone accepts java ids and windows names and throws for other names; the parsed
    // instant is moved back by that zone's offset at that instant.
    dt = dt.toUtcInZone(resolveTimeZone(timeZone));
    return dt;
  }
  
  /**
   * Returns a copy of this value as local time; a value that is not a sql timestamp is returned as is.
   * @return 
   */
  public DateValue toLocal()
  {
    // Values not flagged as sql timestamps come back as this same object.
    DateValue utc = this;
    
    //assumes that these timestamps are already local time
    if (!sqlTimestamp)
      return utc;

    ensureCalendar();
    Calendar c = Calendar.getInstance();
    c.setTimeZone(TimeZone.getDefault());
    // Reads the fields on the default-zone clock; the Timestamp constructor below reads them in
    // that same zone, with year minus 1900, a 0-based month and nanoseconds.
    c.setTimeInMillis(calendar.getTimeInMillis());
    
    java.util.Date value = null;

    value = new Timestamp(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), c.get(Calendar.MILLISECOND) * 1000000);
    // The copy is not flagged.
    utc = new DateValue(value, false);
    if (fractionText.length() > 0)
    {
      try
      {
        utc.setFractionText(fractionText);
      }
      catch (Exception e) { }
    }
    return utc;
  }
  
  /**
   * Returns a copy of this value moved from the default zone's offset to the given offset.
   * @param offsetInHours
   * @param offsetInMinutes
   * @param offsetInSeconds
   * @return
   */
  public DateValue withOffset(int offsetInHours, int offsetInMinutes, int offsetInSeconds)
  {
    // this doesnt handle dst
    ensureCalendar();
    
    // Adds the default zone's offset at this instant and subtracts the given one: with the default
    // zone at +01:00 and no daylight time, a target of 5 h 30 min moves the instant by 1 - 5.5 =
    // -4.5 hours.
    Calendar c = Calendar.getInstance();
    c.setTime(this.calendar.getTime());
    c.add(Calendar.MILLISECOND, c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET) - (offsetInHours * 3600 * 1000 + offsetInMinutes * 60 * 1000 + offsetInSeconds * 1000));
    // The result holds a Date, so its calendar is built on first use.
    DateValue result = new DateValue(c.getTime());
    if (fractionText.length() > 0)
    {
      try
      {
        result.setFractionText(fractionText);
      }
      catch (Exception e) { }
    }
    return result;
  }
  
  /**
   * Returns a copy of this value shifted by the difference between the given zone's offset and this value's zone offset.
   * @param timeZone
   * @return
   */
  public DateValue convertToZone(TimeZone timeZone) 
  {
    //assumes that these timestamps are already local time
    if (sqlTimestamp)
      return this;
    ensureCalendar();
    Calendar c = Calendar.getInstance();
    c.setTime(this.calendar.getTime());
    c.setTimeZone(timeZone);
    // Reads the target zone's raw and daylight offsets at this instant.
    int zoneOffset = c.get(Calendar.ZONE_OFFSET);
    int dstOffset = c.get(Calendar.DST_OFFSET);
    c.setTimeZone(this.calendar.getTimeZone());
    // Shifts by the target offsets minus this calendar's offsets: with this calendar at +01:00 and
    // a target at +09:00, both without daylight time, the instant moves forward eight hours, so a
    // calendar at +01:00 then shows the target's clock.
    c.add(Calendar.MILLISECOND, zoneOffset - c.get(Calendar.ZONE_OFFSET) + (dstOffset - c.get(Calendar.DST_OFFSET)));
    java.util.Date value = c.getTime();
    DateValue result = new DateValue(value);
    if (fractionText.length() > 0)
    {
      try
      {
        result.setFractionText(fractionText);
      }
      catch (Exception e) { }
    }
    return result;
  }
  
  public String toLongDate()
  {
    return format("D");
  }
  
  public String toShortDate()
  {
    return format("d");
  }
    
  public String toLongTime()
  {
    return format("T");
  }

  public String toShortTime()
  {
    return format("t");
  }
  
  public String toRfc1123()
  {
    // Uses the r format: English names, the utc clock and the zone printed as GMT.
    return format("r");
  }

  /**
   * Represents the number of 100-nanosecond intervals that have elapsed since January 1, 0001 at 00:00:00.000 in the Gregorian calendar.
   * @return 
   */
  public long getTicks()
  {
    ensureCalendar();
    int offset = 0;
    // For a flagged value, the default zone's offset at its instant, raw plus daylight, is added
    // back; this reverses the toUtc shift when the offset is the same at both instants.
    if (sqlTimestamp)
      offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    // ticksOf computes milliseconds plus 62135596800000, times 10000, plus fractionTicks, so a
    // value built from a non-negative tick count returns that same count.
    return ticksOf(calendar.getTimeInMillis() + offset, fractionTicks);
  }
 
  /**
   * Gets the year component of the date represented by this instance.
   * @return 
   */
  public int getYear()
  {
    ensureCalendar();
    // Calendar.YEAR is the era year, so 5 BC gives 5, while signedYear gives -4.
    return calendar.get(Calendar.YEAR);
  }
 
  /**
   * Gets the ISO 8601 week-based year of the date represented by this instance.
   * @return 
   */
  public int getWeekYear()
  {
    // The copy is built from getTicks, so for a flagged value it sits at the restored instant in
    // the default zone.
    DateValue dtv = new DateValue(this.getTicks());
    // Moves to the Thursday of the same Monday-based week, whose year is the week-based year: a
    // Sunday (ISO 7) moves back three days and a Monday (1) forward three.
    dtv.addDays(4 - dtv.getIsoDayOfWeek());
    return dtv.getYear();
  }
 
  /**
   * Gets the quarter of the year of the date represented by this instance.
   * @return 
   */
  public int getQuarter()
  {
    int month = getMonth();
    // Month 8 is at least 7, so it falls in quarter 3.
    if (month >= 10)
      return 4;
    if (month >= 7)
      return 3;
    if (month >= 4)
      return 2;
    return 1;
  }
 
  /**
   * Gets the month component of the date represented by this instance.
   * @return 
   */
  public int getMonth()
  {
    ensureCalendar();
    // Calendar months start at 0, so the result runs from 1 to 12.
    return calendar.get(Calendar.MONTH) + 1;
  }
  
  /**
   * Gets the day-of-month component of the date represented by this instance.
   * @return 
   */
  public int getDay()
  {
    ensureCalendar();
    return calendar.get(Calendar.DAY_OF_MONTH);
  }
  
  /**
   * Gets the day of the week represented by this instance (0 for Sunday).
   * @return 
   */
  public int getDayOfWeek()
  {
    ensureCalendar();
    // Calendar.SUNDAY is 1, so the result runs from 0 for Sunday to 6 for Saturday.
    return calendar.get(Calendar.DAY_OF_WEEK) - 1;    
  }
 
  public int getIsoDayOfWeek()
  {
    int day = getDayOfWeek();
    // Sunday becomes 7, giving the ISO range of 1 for Monday to 7 for Sunday.
    if (day == 0)
      day = 7;
    return day;
  }
  
  /**
   * return the ordinal of this day of the week within the month
   * @return
   */
  public int getWeekOfMonth()
  {
    ensureCalendar();
    // DAY_OF_WEEK_IN_MONTH counts how often this weekday has occurred so far in the month: days 1
    // to 7 give 1 and day 9 gives 2.
    return calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
  }

  /**
   * Gets the week of the year represented by this instance.
   * @return 
   */
  public int getWeekOfYear()
  {
    ensureCalendar();
    // With the seven-day first-week rule, days before the first full week belong to the last week
    // of the previous year; the first day of the week comes from the calendar's locale.
    return calendar.get(Calendar.WEEK_OF_YEAR);
  }

  /**
   * Gets the ISO 8601 week number represented by this instance.
   * @return 
   */
  public int getIsoWeekNumber()
  {
    // The ISO formula: day 1 on a Thursday (4) gives (1 - 4 + 10) / 7 = 1, while day 1 on a Friday
    // (5) gives (1 - 5 + 10) / 7 = 0.
    int week = (getDayOfYear() - getIsoDayOfWeek() + 10) / 7;
    // Week 0 belongs to the previous year, so the week of that year's last day is used, 52 or 53.
    if (week == 0)
      return new DateValue(getYear() - 1, 12, 31, 0, 0, 0).getIsoWeekNumber();
    // Week 53 stays only when the Thursday of the week still lies in this year; otherwise it is
    // week 1 of the next year.
    if (week == 53 && getWeekYear() != getYear())
      return 1;
    return week;
  }
  
  public int getDayOfYear()
  {
    ensureCalendar();
    return calendar.get(Calendar.DAY_OF_YEAR);
  }
  
  public int getLastDayOfMonth()
  {
    ensureCalendar();
    // The actual length of this month, e.g. 28 or 29 for the second month.
    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
  }
 
  /**
   * Gets the hour component of the date represented by this instance.
   * @return 
   */
  public int getHour()
  {
    ensureCalendar();
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  /**
   * Gets the minute component of the date represented by this instance.
   * @return 
   */
  public int getMinute()
  {
    ensureCalendar();
    return calendar.get(Calendar.MINUTE);
  }

  /**
   * Gets the second component of the date represented by this instance.
   * @return 
   */
  public int getSecond()
  {
    ensureCalendar();
    return calendar.get(Calendar.SECOND);
  }

  /**
   * Gets the millisecond component of the date represented by this instance.
   * @return 
   */
  public int getMillisecond()
  {
    ensureCalendar();
    return calendar.get(Calendar.MILLISECOND);
  }
 
  /**
   * Gets the date represented by this instance.
   * @return 
   */
  public java.util.Date getDate()
  {
    // Returns the stored Date object itself while it is present; after ensureCalendar a new Date
    // comes from the calendar.
    if (date != null)
      return date;
    return calendar.getTime();
  } 
 
  public void setKind(int kind)
  {
    this.kind = kind;
  }
  
  public int getKind()
  {
    return kind;
  }
  
  
  /**
   * Trims the value, cuts the fraction of seconds to three digits and brings a trailing offset to the +hhmm form.
   */
  private static String trimAndNormalize(String dateTime)
  {
    // Null and empty text come back as they are.
    if (StringUtil.isNullOrEmpty(dateTime))
      return dateTime;
    
    String trimmed = dateTime.trim(); //tab eol also
    // The fraction cut only runs for texts over ten characters, and it is skipped when
    // StringUtil.isNumeric accepts the text with true but rejects it with false.
    if (trimmed.length() > 10 && !(StringUtil.isNumeric(trimmed, true) && !StringUtil.isNumeric(trimmed, false)))
    {
      // Looks at the digits after the last '.' and keeps the first three.
      int i = trimmed.lastIndexOf('.') + 1;
      if (i > 0)
      {
        StringBuilder precision = new StringBuilder();
        int start = i;
        int length = 0;
        while (i < trimmed.length()  && trimmed.charAt(i) >= '0' && trimmed.charAt(i) <= '9')
        {
          if (precision.length() < 3)
            precision.append(trimmed.charAt(i));
          i+=1;
          length+=1;
        }
        // Only a fraction longer than three digits is rewritten: 45.1234567+0100 becomes
        // 45.123+0100, since SimpleDateFormat would read 1234567 as that many milliseconds.
        if (length > precision.length())
          trimmed = trimmed.substring(0, start) + precision.toString() + (start + length < trimmed.length() ? trimmed.substring(start + length) : "");
      }
    }

    // The offset rewrite looks at the last six characters only and turns common trailing forms
    // into +hhmm for the Z patterns.
    if (trimmed.length() > 10)
    {
      String suffix = trimmed.substring(trimmed.length() - 6);
      int plus = suffix.lastIndexOf("+");
      int dash = suffix.lastIndexOf("-");
      int colon = suffix.lastIndexOf(":");

      // A sign at index 4 means a one-digit hour: a text ending in 09:15 +5 has the tail :15 +5
      // and ends in 09:15 +0500 afterwards.
      if (plus == 4 || dash == 4)
      {
        // 18:23 -7
        suffix = suffix.substring(0, 5) + "0" + suffix.substring(5) + "00";
        trimmed = trimmed.substring(0, trimmed.length() - 6) + suffix;
      }
      else if (plus == 3 || dash == 3)
      {
        // A sign at index 3 means two hour digits without minutes, so 09:15 +05 becomes 09:15
        // +0500.
        suffix = suffix + "00";
        trimmed = trimmed.substring(0, trimmed.length() - 6) + suffix;
      }
      else if ((plus == 1 || dash == 1) && colon == 3)
      {
        // 18:23 -7:00
        suffix = suffix.substring(0, 2) + "0" + suffix.substring(2, 3) + suffix.substring(4);
        // A sign at index 1 with a colon at index 3: the tail ' +5:30' becomes ' +0530'.
        trimmed = trimmed.substring(0, trimmed.length() - 6) + suffix;
      }
      else if ((plus == 0 || dash == 0) && colon == 3)
      {
        // 18:23 -07:00
        if ("GMT".equals(trimmed.substring(trimmed.length() - 9, trimmed.length() - 6)) == false)
        {
          // A tail such as +05:30 loses its colon and becomes +0530, except after GMT, so
          // GMT+05:30 stays as it is.
          suffix = suffix.substring(0, 3) + suffix.substring(4);
          trimmed = trimmed.substring(0, trimmed.length() - 6) + suffix;
        }
      }
      else if (trimmed.charAt(trimmed.length() - 1) == 'Z')
      {
        // A trailing Z is replaced by +0000: 12:00:00Z has the tail 00:00Z and becomes
        // 12:00:00+0000.
        suffix = suffix.substring(0, 5) + "+0000";
        trimmed = trimmed.substring(0, trimmed.length() - 6) + suffix;
      }
    }
    
    return trimmed;
  }
  
  public static DateValue fromUnixSeconds(long unixSeconds, boolean toLocalTime)
  {
    // Callers in this class pass seconds below 10000000000, so the product stays far inside the
    // long range.
    return fromUnixMillis(unixSeconds * 1000, toLocalTime);
  }
  
  public static DateValue fromUnixMillis(long unixMillis, boolean useLocalTime)
  {
    // The fields given here are replaced below; going through this constructor applies the
    // calendar settings.
    DateValue utc = new DateValue(1970, 1, 1, 0, 0, 0, 0);
    utc.calendar.setTimeZone(gmt);
    // The milliseconds are absolute, so the zone set just before only decides how the fields read.
    utc.calendar.setTimeInMillis(unixMillis);
    // true leaves a default-zone calendar at that instant; false returns the flagged toUtc copy,
    // whose default-zone clock shows the utc clock.
    if (useLocalTime)
      utc.calendar.setTimeZone(TimeZone.getDefault());
    else
      utc = utc.toUtc();
    return utc;
  }
  
  /**
   * Creates a value from .net ticks, in the default time zone or converted to utc.
   */
  public static DateValue fromTicks(long ticks, boolean toLocalTime)
  {
    // The tick clock is taken as utc, and the last four digits go to fractionTicks.
    DateValue utc = new DateValue(ticks, false);
    utc.calendar.setTimeZone(gmt);
    // true keeps the instant in the default zone; false returns the flagged toUtc copy.
    if (toLocalTime)
      utc.calendar.setTimeZone(TimeZone.getDefault());
    else
      utc = utc.toUtc();
    return utc;
  }
 
  public long getUnixSeconds()
  {
    // Long division truncates toward zero, so -1500 ms gives -1 second, not -2.
    return this.getUnixMillis() / 1000;
  }
 
  public long getUnixMillis()
  {
    ensureCalendar();
    return calendar.getTimeInMillis();
  }
 
  public static DateValue parseJsonDate(String jsonDateTime)
  {
    return parseJsonDate(jsonDateTime, false);
  }
 
  /**
   * Parses a json date such as /Date(1319925460317-0800)/; on any error the value of 0 ticks is returned.
   */
  public static DateValue parseJsonDate(String jsonDateTime, boolean ignoreDefaultOffset)
  {
    DateValue dtv = null;
    
    try
    {
      String jd = jsonDateTime;
      // Takes the text between Date( and the first ')', so /Date(1000+0100)/ gives 1000+0100; text
      // without Date( is used whole.
      int index = jd.indexOf("Date(");
      if (index >= 0)
      {
        jd = jd.substring(index + 5, jd.indexOf(")"));
      }

      int start = 0;
      // A '+' marks an offset and sets start to 1, so the sign is skipped later; without one, the
      // last '-' is taken and its sign stays in the number.
      int offset = jd.lastIndexOf("+");
      if (offset < 0)
        offset = jd.lastIndexOf("-");
      else
        start = 1;

      long millis = 0;
      if (offset > -1)
      {
        // The milliseconds are the part before the sign, read with 0 as the fallback argument of
        // StringUtil.toLong.
        millis = StringUtil.toLong(jd.substring(0, offset), 0);
      }
      else
        millis = StringUtil.toLong(jd, 0);
      
      // Turns the milliseconds into .net ticks and builds a local-kind value, so the default zone
      // shows the utc clock of those milliseconds, and the instant lies earlier by the default
      // zone's offset.
      dtv = new DateValue((millis + 62135596800000L) * 10000, false, true);
      // Default zone offset at that instant, compared with the offset after the text offset is
      // applied.
      int os1 = dtv.calendar.getTimeZone().getOffset(dtv.calendar.getTime().getTime());

      // The text offset is read as hhmm and divided by 100: +0800 reads 0800 and adds 8 hours, and
      // -0530 reads -0530 and adds -5 hours.
      if (offset > -1)
      {
        // the offset is given as hhmm, only its hours are applied
        dtv.addHours(StringUtil.toInt(jd.substring(start != 0 ? (offset + 1) : offset)) / 100);
      }

      // If adding hours crossed a daylight change, the difference between the offsets before and
      // after is added.
      int os2 = dtv.calendar.getTimeZone().getOffset(dtv.calendar.getTime().getTime());
      if (os2 != os1)
        dtv.addMillis(os1 - os2);

      // Adds the default offset back: with the default zone at +02:00, /Date(0+0100)/ is built at
      // -2 h, moved to -1 h by the text offset, and ends at +1 h from the epoch.
      if (!ignoreDefaultOffset)
        dtv.addMillis(os2);
    }
    catch (Exception e)
    {
      // Any failure yields 0 .net ticks with the calendar in gmt.
      dtv = new DateValue(0, false, false);
    }
    
    return dtv;
  }

  public static DateValue parseWithPatternInZone(String value, String timeZone) throws ConversionException
  {
    // Parses with the default locale, then uses shiftToZone to move the instant so the default
    // zone shows the named zone's clock.
    return shiftToZone(new DateValue(1970, 1, 1, 0, 0, 0, 0).parseStrict(value, false, true), timeZone);
  }

  /**
   * Parses the value and shifts it the opposite way to parseWithPatternInZone.
   * @param value
   * @param timeZone
   * @return
   */
  public static DateValue parseFromZone(String value, String timeZone) throws ConversionException
  {
    // The same text, parsed without a shift.
    DateValue parsed = new DateValue(1970, 1, 1, 0, 0, 0, 0).parseStrict(value, false, true);
    DateValue shifted = parseWithPatternInZone(value, timeZone);
    long difference = parsed.getUnixMillis() - shifted.getUnixMillis();
    // difference is the negative of the shift, so adding it moves the other way: if shiftToZone
    // moved the parsed instant forward eight hours, the result lies eight hours before the parsed
    // instant, in the default zone.
    return fromUnixMillis(parsed.getUnixMillis() + difference, true);
  }

  /**
   * converts the value to the specified time zone
   * @param value
   * @param timeZone
   * @return
   */
  public static DateValue shiftToZone(DateValue value, String timeZone) throws ConversionException
  {
    new DateValue(value.getDate());
    // resolveTimeZone throws for names it cannot resolve, and flagged values come back unchanged
    // from convertToZone.
    return value.convertToZone(resolveTimeZone(timeZone));
  }
  
  /**
   * Resolves a java or windows time zone id to a TimeZone.
   * @param timeZone
   * @return
   */
  public static TimeZone resolveTimeZone(String timeZone) throws ConversionException
  {
    // an unknown id resolves to GMT
    TimeZone zone = TimeZone.getTimeZone(timeZone);
    // GMT in any case and the exact id UTC are accepted as returned; for other names, a GMT result
    // means the id was unknown.
    if (!(timeZone.equalsIgnoreCase("GMT") || timeZone.equals("UTC")))
    {
      if (zone.getID().equals("GMT"))
      {
        // A name such as Eastern Standard Time is tried as a windows name and becomes
        // America/New_York; resolveJavaZone throws when the name is not in its tables.
        zone = TimeZone.getTimeZone(resolveJavaZone(timeZone));

        // A result that is still GMT means the mapped id was unknown to TimeZone as well.
        if (zone.getID().equals("GMT"))
          throw new DateFormatException("Unable to resolve the timezone \"" + timeZone + "\" to one recognized by the system.");
      }     
    }

    return zone;
  }
  
  /**
   * Fills the three zone maps and abbreviationOffsets; it is called once from the static block,
   * before any resolve method can run.
   */
  private static void initZoneTables()
  {
    // java zone id -> windows zone name
    DateValue.javaToWindowsZone.put("Africa/Abidjan", "Greenwich Standard Time");
    // Keys are exact java ids; resolveWindowsZone does a plain lookup, so an id that TimeZone
    // knows but this table lacks still throws.
    DateValue.javaToWindowsZone.put("Africa/Accra", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Addis_Ababa", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Algiers", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Asmara", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Asmera", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Bamako", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Bangui", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Banjul", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Bissau", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Blantyre", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Brazzaville", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Bujumbura", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Cairo", "Egypt Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Casablanca", "Morocco Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Ceuta", "Romance Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Conakry", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Dakar", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Dar_es_Salaam", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Djibouti", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Douala", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/El_Aaiun", "Morocco Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Freetown", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Gaborone", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Harare", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Johannesburg", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Juba", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Kampala", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Khartoum", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Kigali", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Kinshasa", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Lagos", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Libreville", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Lome", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Luanda", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Lubumbashi", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Lusaka", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Malabo", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Maputo", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Maseru", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Mbabane", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Mogadishu", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Monrovia", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Nairobi", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Ndjamena", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Niamey", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Nouakchott", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Ouagadougou", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Porto-Novo", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Sao_Tome", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Timbuktu", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Tripoli", "Libya Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Tunis", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Africa/Windhoek", "Namibia Standard Time");
    DateValue.javaToWindowsZone.put("America/Adak", "Aleutian Standard Time");
    DateValue.javaToWindowsZone.put("America/Anchorage", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("America/Anguilla", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Antigua", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Araguaina", "Tocantins Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Buenos_Aires", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Catamarca", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/ComodRivadavia", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Cordoba", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Jujuy", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/La_Rioja", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Mendoza", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Rio_Gallegos", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Salta", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/San_Juan", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/San_Luis", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Tucuman", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Argentina/Ushuaia", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Aruba", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Asuncion", "Paraguay Standard Time");
    DateValue.javaToWindowsZone.put("America/Atikokan", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Atka", "Aleutian Standard Time");
    DateValue.javaToWindowsZone.put("America/Bahia", "Bahia Standard Time");
    DateValue.javaToWindowsZone.put("America/Bahia_Banderas", "Central Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Barbados", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Belem", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Belize", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("America/Blanc-Sablon", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Boa_Vista", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Bogota", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Boise", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Buenos_Aires", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Cambridge_Bay", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Campo_Grande", "Central Brazilian Standard Time");
    DateValue.javaToWindowsZone.put("America/Cancun", "Eastern Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Caracas", "Venezuela Standard Time");
    DateValue.javaToWindowsZone.put("America/Catamarca", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Cayenne", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Cayman", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Chicago", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Chihuahua", "Mountain Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Coral_Harbour", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Cordoba", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Costa_Rica", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("America/Creston", "US Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Cuiaba", "Central Brazilian Standard Time");
    DateValue.javaToWindowsZone.put("America/Curacao", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Danmarkshavn", "UTC");
    DateValue.javaToWindowsZone.put("America/Dawson", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Dawson_Creek", "US Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Denver", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Detroit", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Dominica", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Edmonton", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Eirunepe", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/El_Salvador", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("America/Ensenada", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Fort_Wayne", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Fort_Nelson", "US Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Fortaleza", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Glace_Bay", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("America/Godthab", "Greenland Standard Time");
    DateValue.javaToWindowsZone.put("America/Goose_Bay", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("America/Grand_Turk", "Turks And Caicos Standard Time");
    DateValue.javaToWindowsZone.put("America/Grenada", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Guadeloupe", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Guatemala", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("America/Guayaquil", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Guyana", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Halifax", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("America/Havana", "Cuba Standard Time");
    DateValue.javaToWindowsZone.put("America/Hermosillo", "US Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Indianapolis", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Knox", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Marengo", "US Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Petersburg", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Tell_City", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Vevay", "US Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Vincennes", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Indiana/Winamac", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Indianapolis", "US Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Inuvik", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Iqaluit", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Jamaica", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Jujuy", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Juneau", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("America/Kentucky/Louisville", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Kentucky/Monticello", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Knox_IN", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("America/Kralendijk", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/La_Paz", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Lima", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Los_Angeles", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Louisville", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Lower_Princes", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Maceio", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Managua", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("America/Manaus", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Marigot", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Martinique", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Matamoros", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Mazatlan", "Mountain Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Mendoza", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Menominee", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Merida", "Central Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Metlakatla", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("America/Mexico_City", "Central Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Miquelon", "Saint Pierre Standard Time");
    DateValue.javaToWindowsZone.put("America/Moncton", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("America/Monterrey", "Central Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Montevideo", "Montevideo Standard Time");
    DateValue.javaToWindowsZone.put("America/Montreal", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Montserrat", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Nassau", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/New_York", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Nipigon", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Nome", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("America/Noronha", "UTC-02");
    DateValue.javaToWindowsZone.put("America/North_Dakota/Beulah", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/North_Dakota/Center", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/North_Dakota/New_Salem", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Ojinaga", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Panama", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Pangnirtung", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Paramaribo", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Phoenix", "US Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Port-au-Prince", "Haiti Standard Time");
    DateValue.javaToWindowsZone.put("America/Port_of_Spain", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Porto_Acre", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Porto_Velho", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Puerto_Rico", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Rainy_River", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Rankin_Inlet", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Recife", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Regina", "Canada Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Resolute", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Rio_Branco", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Rosario", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("America/Santa_Isabel", "Pacific Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Santarem", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Santiago", "Pacific SA Standard Time");
    DateValue.javaToWindowsZone.put("America/Santo_Domingo", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Sao_Paulo", "E. South America Standard Time");
    DateValue.javaToWindowsZone.put("America/Scoresbysund", "Azores Standard Time");
    DateValue.javaToWindowsZone.put("America/Shiprock", "US Mountain Standard Time");
    DateValue.javaToWindowsZone.put("America/Sitka", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("America/St_Barthelemy", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/St_Johns", "Newfoundland Standard Time");
    DateValue.javaToWindowsZone.put("America/St_Kitts", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/St_Lucia", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/St_Thomas", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/St_Vincent", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Swift_Current", "Canada Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Tegucigalpa", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("America/Thule", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("America/Thunder_Bay", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Tijuana", "Pacific Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("America/Toronto", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("America/Tortola", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Vancouver", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Virgin", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("America/Whitehorse", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("America/Winnipeg", "Central Standard Time");
    DateValue.javaToWindowsZone.put("America/Yakutat", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("America/Yellowknife", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Casey", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Davis", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/DumontDUrville", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Macquarie", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Mawson", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/McMurdo", "New Zealand Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Palmer", "Pacific SA Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Rothera", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/South_Pole", "New Zealand Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Syowa", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Antarctica/Vostok", "Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Arctic/Longyearbyen", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Aden", "Arab Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Almaty", "Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Amman", "Jordan Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Anadyr", "Russia Time Zone 11");
    DateValue.javaToWindowsZone.put("Asia/Aqtau", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Aqtobe", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Ashgabat", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Ashkhabad", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Atyrau", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Baghdad", "Arabic Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Bahrain", "Arab Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Baku", "Azerbaijan Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Bangkok", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Barnaul", "Altai Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Beirut", "Middle East Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Bishkek", "Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Brunei", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Calcutta", "India Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Chita", "Transbaikal Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Choibalsan", "Ulaanbaatar Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Chongqing", "Ulaanbaatar Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Chungking", "Ulaanbaatar Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Colombo", "Sri Lanka Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Dacca", "Bangladesh Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Damascus", "Syria Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Dhaka", "Bangladesh Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Dili", "Tokyo Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Dubai", "Arabian Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Dushanbe", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Gaza", "West Bank Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Harbin", "China Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Hebron", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Ho_Chi_Minh", "West Bank Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Hong_Kong", "China Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Hovd", "W. Mongolia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Irkutsk", "North Asia East Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Istanbul", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Jakarta", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Jayapura", "Tokyo Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Jerusalem", "Israel Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kabul", "Afghanistan Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kamchatka", "Russia Time Zone 11");
    DateValue.javaToWindowsZone.put("Asia/Karachi", "Pakistan Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kashgar", "China Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kathmandu", "Nepal Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Katmandu", "Nepal Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Khandyga", "Yakutsk Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kolkata", "India Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Krasnoyarsk", "North Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kuala_Lumpur", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kuching", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Kuwait", "Arab Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Macao", "China Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Macau", "China Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Magadan", "Magadan Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Makassar", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Manila", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Muscat", "Arabian Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Nicosia", "GTB Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Novokuznetsk", "North Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Novosibirsk", "N. Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Omsk", "Omsk Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Oral", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Phnom_Penh", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Pontianak", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Pyongyang", "North Korea Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Qatar", "Arab Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Qyzylorda", "Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Rangoon", "Myanmar Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Riyadh", "Arab Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Saigon", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Sakhalin", "Sakhalin Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Samarkand", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Seoul", "Korea Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Shanghai", "China Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Singapore", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Srednekolymsk", "Russia Time Zone 10");
    DateValue.javaToWindowsZone.put("Asia/Taipei", "Taipei Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Tashkent", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Tbilisi", "Georgian Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Tehran", "Iran Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Tel_Aviv", "Israel Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Thimbu", "Bangladesh Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Thimphu", "Bangladesh Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Tokyo", "Tokyo Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Tomsk", "Tomsk Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Ujung_Pandang", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Ulaanbaatar", "Ulaanbaatar Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Ulan_Bator", "Ulaanbaatar Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Urumqi", "Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Ust-Nera", "Vladivostok Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Vientiane", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Vladivostok", "Vladivostok Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Yakutsk", "Yakutsk Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Yekaterinburg", "Ekaterinburg Standard Time");
    DateValue.javaToWindowsZone.put("Asia/Yerevan", "Caucasus Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Azores", "Azores Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Bermuda", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Canary", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Cape_Verde", "Cape Verde Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Faeroe", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Faroe", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Jan_Mayen", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Madeira", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Reykjavik", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/South_Georgia", "UTC-02");
    DateValue.javaToWindowsZone.put("Atlantic/St_Helena", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Atlantic/Stanley", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Australia/ACT", "E. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Adelaide", "Cen. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Brisbane", "E. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Broken_Hill", "Cen. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Canberra", "E. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Currie", "Tasmania Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Darwin", "AUS Central Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Eucla", "Aus Central W. Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Hobart", "Tasmania Standard Time");
    DateValue.javaToWindowsZone.put("Australia/LHI", "Lord Howe Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Lindeman", "E. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Lord_Howe", "Lord Howe Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Melbourne", "AUS Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Australia/NSW", "AUS Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Australia/North", "AUS Central Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Perth", "W. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Queensland", "AUS Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Australia/South", "AUS Central Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Sydney", "AUS Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Tasmania", "AUS Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Victoria", "AUS Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Australia/West", "W. Australia Standard Time");
    DateValue.javaToWindowsZone.put("Australia/Yancowinna", "AUS Central Standard Time");
    DateValue.javaToWindowsZone.put("Brazil/Acre", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Brazil/DeNoronha", "UTC-02");
    DateValue.javaToWindowsZone.put("Brazil/East", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Brazil/West", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("CET", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("CST6CDT", "Central Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Atlantic", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Central", "Central Standard Time");
    DateValue.javaToWindowsZone.put("Canada/East-Saskatchewan", "Central Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Eastern", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Mountain", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Newfoundland", "Newfoundland Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Pacific", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Saskatchewan", "Central Standard Time");
    DateValue.javaToWindowsZone.put("Canada/Yukon", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Chile/Continental", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Chile/EasterIsland", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Cuba", "Cuba Standard Time");
    DateValue.javaToWindowsZone.put("EET", "E. Europe Standard Time");
    DateValue.javaToWindowsZone.put("EST5EDT", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Egypt", "Egypt Standard Time");
    DateValue.javaToWindowsZone.put("Eire", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT", "UTC");
    DateValue.javaToWindowsZone.put("Etc/GMT+0", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+1", "Cape Verde Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+10", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+11", "UTC-11");
    DateValue.javaToWindowsZone.put("Etc/GMT+12", "Dateline Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+2", "UTC-02");
    DateValue.javaToWindowsZone.put("Etc/GMT+3", "SA Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+4", "SA Western Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+5", "SA Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+6", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+7", "US Mountain Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT+8", "UTC-08");
    DateValue.javaToWindowsZone.put("Etc/GMT+9", "UTC-09");
    DateValue.javaToWindowsZone.put("Etc/GMT-0", "UTC-09");
    DateValue.javaToWindowsZone.put("Etc/GMT-1", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-10", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-11", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-12", "UTC+12");
    DateValue.javaToWindowsZone.put("Etc/GMT-13", "Tonga Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-14", "Line Islands Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-2", "South Africa Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-3", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-4", "Arabian Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-5", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-6", "Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-7", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-8", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT-9", "Tokyo Standard Time");
    DateValue.javaToWindowsZone.put("Etc/GMT0", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Etc/Greenwich", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Etc/UCT", "UTC");
    DateValue.javaToWindowsZone.put("Etc/Universal", "UTC");
    DateValue.javaToWindowsZone.put("Etc/Zulu", "UTC");
    DateValue.javaToWindowsZone.put("Europe/Amsterdam", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Andorra", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Astrakhan", "Astrakhan Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Athens", "GTB Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Belfast", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Belgrade", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Berlin", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Bratislava", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Brussels", "Romance Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Bucharest", "GTB Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Budapest", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Busingen", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Chisinau", "E. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Copenhagen", "Romance Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Dublin", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Gibraltar", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Guernsey", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Helsinki", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Isle_of_Man", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Istanbul", "Turkey Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Jersey", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Kaliningrad", "Kaliningrad Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Kiev", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Kirov", "Russian Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Lisbon", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Ljubljana", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/London", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Luxembourg", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Madrid", "Romance Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Malta", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Mariehamn", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Minsk", "Belarus Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Monaco", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Moscow", "Russian Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Nicosia", "E. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Oslo", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Paris", "Romance Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Podgorica", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Prague", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Riga", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Rome", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Samara", "Russia Time Zone 3");
    DateValue.javaToWindowsZone.put("Europe/San_Marino", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Sarajevo", "Central European Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Saratov", "Astrakhan Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Simferopol", "Russian Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Skopje", "Central European Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Sofia", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Stockholm", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Tallinn", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Tirane", "Central Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Tiraspol", "E. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Ulyanovsk", "Astrakhan Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Uzhgorod", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Vaduz", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Vatican", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Vienna", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Vilnius", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Volgograd", "Russian Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Warsaw", "Central European Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Zagreb", "Central European Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Zaporozhye", "FLE Standard Time");
    DateValue.javaToWindowsZone.put("Europe/Zurich", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("GB", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("GB-Eire", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("GMT", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("GMT0", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Greenwich", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Hongkong", "China Standard Time");
    DateValue.javaToWindowsZone.put("Iceland", "Greenwich Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Antananarivo", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Chagos", "Central Asia Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Christmas", "SE Asia Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Cocos", "Myanmar Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Comoro", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Kerguelen", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Mahe", "Mauritius Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Maldives", "West Asia Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Mauritius", "Mauritius Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Mayotte", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("Indian/Reunion", "Mauritius Standard Time");
    DateValue.javaToWindowsZone.put("Iran", "Iran Standard Time");
    DateValue.javaToWindowsZone.put("Israel", "Israel Standard Time");
    DateValue.javaToWindowsZone.put("Jamaica", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("Japan", "Tokyo Standard Time");
    DateValue.javaToWindowsZone.put("Kwajalein", "UTC+12");
    DateValue.javaToWindowsZone.put("Libya", "E. Europe Standard Time");
    DateValue.javaToWindowsZone.put("MST7MDT", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("Mexico/BajaNorte", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Mexico/BajaSur", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("Mexico/General", "Central Standard Time (Mexico)");
    DateValue.javaToWindowsZone.put("NZ", "New Zealand Standard Time");
    DateValue.javaToWindowsZone.put("NZ-CHAT", "Chatham Islands Standard Time");
    DateValue.javaToWindowsZone.put("Navajo", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("PRC", "China Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Apia", "Samoa Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Auckland", "New Zealand Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Bougainville", "Bougainville Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Chatham", "Chatham Islands Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Chuuk", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Easter", "Easter Island Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Efate", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Enderbury", "Tonga Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Fakaofo", "Tonga Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Fiji", "Fiji Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Funafuti", "UTC+12");
    DateValue.javaToWindowsZone.put("Pacific/Galapagos", "Central America Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Gambier", "UTC-09");
    DateValue.javaToWindowsZone.put("Pacific/Guadalcanal", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Guam", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Honolulu", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Johnston", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Kiritimati", "Line Islands Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Kosrae", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Kwajalein", "UTC+12");
    DateValue.javaToWindowsZone.put("Pacific/Majuro", "UTC+12");
    DateValue.javaToWindowsZone.put("Pacific/Marquesas", "Marquesas Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Midway", "UTC-11");
    DateValue.javaToWindowsZone.put("Pacific/Nauru", "UTC+12");
    DateValue.javaToWindowsZone.put("Pacific/Niue", "UTC-11");
    DateValue.javaToWindowsZone.put("Pacific/Norfolk", "Norfolk Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Noumea", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Pago_Pago", "UTC-11");
    DateValue.javaToWindowsZone.put("Pacific/Palau", "Tokyo Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Pitcairn", "UTC-08");
    DateValue.javaToWindowsZone.put("Pacific/Pohnpei", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Ponape", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Port_Moresby", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Rarotonga", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Saipan", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Samoa", "UTC-11");
    DateValue.javaToWindowsZone.put("Pacific/Tahiti", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Tarawa", "UTC+12");
    DateValue.javaToWindowsZone.put("Pacific/Tongatapu", "Tonga Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Truk", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Pacific/Wake", "UTC+12");
    DateValue.javaToWindowsZone.put("Pacific/Wallis", "UTC+12");
    DateValue.javaToWindowsZone.put("Pacific/Yap", "West Pacific Standard Time");
    DateValue.javaToWindowsZone.put("PST8PDT", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("Poland", "Central European Standard Time");
    DateValue.javaToWindowsZone.put("Portugal", "GMT Standard Time");
    DateValue.javaToWindowsZone.put("ROK", "Korea Standard Time");
    DateValue.javaToWindowsZone.put("Singapore", "Singapore Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/AST4", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/AST4ADT", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/CST6", "Central Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/CST6CDT", "Central Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/EST5", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/EST5EDT", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/HST10", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/MST7", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/MST7MDT", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/PST8", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/PST8PDT", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/YST9", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("SystemV/YST9YDT", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("Turkey", "Turkey Standard Time");
    DateValue.javaToWindowsZone.put("UCT", "UTC");
    DateValue.javaToWindowsZone.put("US/Alaska", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("US/Aleutian", "Aleutian Standard Time");
    DateValue.javaToWindowsZone.put("US/Arizona", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("US/Central", "Central Standard Time");
    DateValue.javaToWindowsZone.put("US/East-Indiana", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("US/Eastern", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("US/Hawaii", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("US/Indiana-Starke", "Central Standard Time");
    DateValue.javaToWindowsZone.put("US/Michigan", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("US/Mountain", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("US/Pacific", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("US/Pacific-New", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("US/Samoa", "Samoa Standard Time");
    DateValue.javaToWindowsZone.put("UTC", "UTC");
    DateValue.javaToWindowsZone.put("Universal", "UTC");
    DateValue.javaToWindowsZone.put("W-SU", "Russian Standard Time");
    DateValue.javaToWindowsZone.put("WET", "W. Europe Standard Time");
    DateValue.javaToWindowsZone.put("Zulu", "UTC");
    DateValue.javaToWindowsZone.put("EST", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("HST", "Hawaiian Standard Time");
    DateValue.javaToWindowsZone.put("MST", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("ACT", "Central Standard Time");
    DateValue.javaToWindowsZone.put("AET", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("AGT", "Argentina Standard Time");
    DateValue.javaToWindowsZone.put("ART", "E. Europe Standard Time");
    DateValue.javaToWindowsZone.put("AST", "Alaskan Standard Time");
    DateValue.javaToWindowsZone.put("BET", "E. South America Standard Time");
    DateValue.javaToWindowsZone.put("BST", "Bangladesh Standard Time");
    DateValue.javaToWindowsZone.put("CAT", "W. Central Africa Standard Time");
    DateValue.javaToWindowsZone.put("CNT", "Newfoundland Standard Time");
    DateValue.javaToWindowsZone.put("CST", "Central Standard Time");
    DateValue.javaToWindowsZone.put("CTT", "China Standard Time");
    DateValue.javaToWindowsZone.put("EAT", "E. Africa Standard Time");
    DateValue.javaToWindowsZone.put("ECT", "Central European Standard Time");
    DateValue.javaToWindowsZone.put("IET", "Eastern Standard Time");
    DateValue.javaToWindowsZone.put("IST", "India Standard Time");
    DateValue.javaToWindowsZone.put("JST", "Tokyo Standard Time");
    DateValue.javaToWindowsZone.put("MIT", "Samoa Standard Time");
    DateValue.javaToWindowsZone.put("NET", "Caucasus Standard Time");
    DateValue.javaToWindowsZone.put("NST", "New Zealand Standard Time");
    DateValue.javaToWindowsZone.put("PLT", "Pakistan Standard Time");
    DateValue.javaToWindowsZone.put("PNT", "Mountain Standard Time");
    DateValue.javaToWindowsZone.put("PRT", "Atlantic Standard Time");
    DateValue.javaToWindowsZone.put("PST", "Pacific Standard Time");
    DateValue.javaToWindowsZone.put("SST", "Central Pacific Standard Time");
    DateValue.javaToWindowsZone.put("VST", "SE Asia Standard Time");

    // windows zone name -> java zone id
    DateValue.windowsToJavaZone.put("Afghanistan Standard Time", "Asia/Kabul");
    // Each windows name maps to one java id; resolveJavaZone reads it after the alias step.
    DateValue.windowsToJavaZone.put("Alaskan Standard Time", "America/Anchorage");
    DateValue.windowsToJavaZone.put("Aleutian Standard Time", "America/Adak");
    DateValue.windowsToJavaZone.put("Altai Standard Time", "Asia/Barnaul");
    DateValue.windowsToJavaZone.put("Arab Standard Time", "Asia/Riyadh");
    DateValue.windowsToJavaZone.put("Arabian Standard Time", "Asia/Dubai");
    DateValue.windowsToJavaZone.put("Arabic Standard Time", "Asia/Baghdad");
    DateValue.windowsToJavaZone.put("Argentina Standard Time", "America/Buenos_Aires");
    DateValue.windowsToJavaZone.put("Astrakhan Standard Time", "Europe/Astrakhan");
    DateValue.windowsToJavaZone.put("Atlantic Standard Time", "America/Halifax");
    DateValue.windowsToJavaZone.put("AUS Central Standard Time", "Australia/Darwin");
    DateValue.windowsToJavaZone.put("Aus Central W. Standard Time", "Australia/Eucla");
    DateValue.windowsToJavaZone.put("AUS Eastern Standard Time", "Australia/Sydney");
    DateValue.windowsToJavaZone.put("Azerbaijan Standard Time", "Asia/Baku");
    DateValue.windowsToJavaZone.put("Azores Standard Time", "Atlantic/Azores");
    DateValue.windowsToJavaZone.put("Bahia Standard Time", "America/Bahia");
    DateValue.windowsToJavaZone.put("Bangladesh Standard Time", "Asia/Dhaka");
    DateValue.windowsToJavaZone.put("Belarus Standard Time", "Europe/Minsk");
    DateValue.windowsToJavaZone.put("Bougainville Standard Time", "Pacific/Bougainville");
    DateValue.windowsToJavaZone.put("Canada Central Standard Time", "America/Regina");
    DateValue.windowsToJavaZone.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
    DateValue.windowsToJavaZone.put("Caucasus Standard Time", "Asia/Yerevan");
    DateValue.windowsToJavaZone.put("Cen. Australia Standard Time", "Australia/Adelaide");
    DateValue.windowsToJavaZone.put("Central America Standard Time", "America/Guatemala");
    DateValue.windowsToJavaZone.put("Central Asia Standard Time", "Asia/Almaty");
    DateValue.windowsToJavaZone.put("Central Brazilian Standard Time", "America/Cuiaba");
    DateValue.windowsToJavaZone.put("Central Europe Standard Time", "Europe/Budapest");
    DateValue.windowsToJavaZone.put("Central European Standard Time", "Europe/Warsaw");
    DateValue.windowsToJavaZone.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
    DateValue.windowsToJavaZone.put("Central Standard Time (Mexico)", "America/Mexico_City");
    DateValue.windowsToJavaZone.put("Central Standard Time", "America/Chicago");
    DateValue.windowsToJavaZone.put("Chatham Islands Standard Time", "Pacific/Chatham");
    DateValue.windowsToJavaZone.put("China Standard Time", "Asia/Shanghai");
    DateValue.windowsToJavaZone.put("Cuba Standard Time", "America/Havana");
    DateValue.windowsToJavaZone.put("Dateline Standard Time", "Etc/GMT+12");
    DateValue.windowsToJavaZone.put("E. Africa Standard Time", "Africa/Nairobi");
    DateValue.windowsToJavaZone.put("E. Australia Standard Time", "Australia/Brisbane");
    DateValue.windowsToJavaZone.put("E. Europe Standard Time", "Europe/Chisinau");
    DateValue.windowsToJavaZone.put("E. South America Standard Time", "America/Sao_Paulo");
    DateValue.windowsToJavaZone.put("Easter Island Standard Time", "Pacific/Easter");
    DateValue.windowsToJavaZone.put("Eastern Standard Time (Mexico)", "America/Cancun");
    DateValue.windowsToJavaZone.put("Eastern Standard Time", "America/New_York");
    DateValue.windowsToJavaZone.put("Egypt Standard Time", "Africa/Cairo");
    DateValue.windowsToJavaZone.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
    DateValue.windowsToJavaZone.put("Fiji Standard Time", "Pacific/Fiji");
    DateValue.windowsToJavaZone.put("FLE Standard Time", "Europe/Kiev");
    DateValue.windowsToJavaZone.put("Georgian Standard Time", "Asia/Tbilisi");
    DateValue.windowsToJavaZone.put("GMT Standard Time", "Europe/London");
    DateValue.windowsToJavaZone.put("Greenland Standard Time", "America/Godthab");
    DateValue.windowsToJavaZone.put("Greenwich Standard Time", "Atlantic/Reykjavik");
    DateValue.windowsToJavaZone.put("GTB Standard Time", "Europe/Bucharest");
    DateValue.windowsToJavaZone.put("Haiti Standard Time", "America/Port-au-Prince");
    DateValue.windowsToJavaZone.put("Hawaiian Standard Time", "Pacific/Honolulu");
    DateValue.windowsToJavaZone.put("India Standard Time", "Asia/Calcutta");
    DateValue.windowsToJavaZone.put("Iran Standard Time", "Asia/Tehran");
    DateValue.windowsToJavaZone.put("Israel Standard Time", "Asia/Jerusalem");
    DateValue.windowsToJavaZone.put("Jordan Standard Time", "Asia/Amman");
    DateValue.windowsToJavaZone.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
    DateValue.windowsToJavaZone.put("Korea Standard Time", "Asia/Seoul");
    DateValue.windowsToJavaZone.put("Libya Standard Time", "Africa/Tripoli");
    DateValue.windowsToJavaZone.put("Line Islands Standard Time", "Pacific/Kiritimati");
    DateValue.windowsToJavaZone.put("Lord Howe Standard Time", "Australia/Lord_Howe");
    DateValue.windowsToJavaZone.put("Magadan Standard Time", "Asia/Magadan");
    DateValue.windowsToJavaZone.put("Marquesas Standard Time", "Pacific/Marquesas");
    DateValue.windowsToJavaZone.put("Mauritius Standard Time", "Indian/Mauritius");
    DateValue.windowsToJavaZone.put("Middle East Standard Time", "Asia/Beirut");
    DateValue.windowsToJavaZone.put("Montevideo Standard Time", "America/Montevideo");
    DateValue.windowsToJavaZone.put("Morocco Standard Time", "Africa/Casablanca");
    DateValue.windowsToJavaZone.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
    DateValue.windowsToJavaZone.put("Mountain Standard Time", "America/Denver");
    DateValue.windowsToJavaZone.put("Myanmar Standard Time", "Asia/Rangoon");
    DateValue.windowsToJavaZone.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
    DateValue.windowsToJavaZone.put("Namibia Standard Time", "Africa/Windhoek");
    DateValue.windowsToJavaZone.put("Nepal Standard Time", "Asia/Katmandu");
    DateValue.windowsToJavaZone.put("New Zealand Standard Time", "Pacific/Auckland");
    DateValue.windowsToJavaZone.put("Newfoundland Standard Time", "America/St_Johns");
    DateValue.windowsToJavaZone.put("Norfolk Standard Time", "Pacific/Norfolk");
    DateValue.windowsToJavaZone.put("North Asia East Standard Time", "Asia/Irkutsk");
    DateValue.windowsToJavaZone.put("North Asia Standard Time", "Asia/Krasnoyarsk");
    DateValue.windowsToJavaZone.put("North Korea Standard Time", "Asia/Pyongyang");
    DateValue.windowsToJavaZone.put("Omsk Standard Time", "Asia/Omsk");
    DateValue.windowsToJavaZone.put("Pacific SA Standard Time", "America/Santiago");
    DateValue.windowsToJavaZone.put("Pacific Standard Time (Mexico)", "America/Tijuana");
    DateValue.windowsToJavaZone.put("Pacific Standard Time", "America/Los_Angeles");
    DateValue.windowsToJavaZone.put("Pakistan Standard Time", "Asia/Karachi");
    DateValue.windowsToJavaZone.put("Paraguay Standard Time", "America/Asuncion");
    DateValue.windowsToJavaZone.put("Romance Standard Time", "Europe/Paris");
    DateValue.windowsToJavaZone.put("Russia Time Zone 10", "Asia/Srednekolymsk");
    DateValue.windowsToJavaZone.put("Russia Time Zone 11", "Asia/Kamchatka");
    DateValue.windowsToJavaZone.put("Russia Time Zone 3", "Europe/Samara");
    DateValue.windowsToJavaZone.put("Russian Standard Time", "Europe/Moscow");
    DateValue.windowsToJavaZone.put("SA Eastern Standard Time", "America/Cayenne");
    DateValue.windowsToJavaZone.put("SA Pacific Standard Time", "America/Bogota");
    DateValue.windowsToJavaZone.put("SA Western Standard Time", "America/La_Paz");
    DateValue.windowsToJavaZone.put("Saint Pierre Standard Time", "America/Miquelon");
    DateValue.windowsToJavaZone.put("Sakhalin Standard Time", "Asia/Sakhalin");
    DateValue.windowsToJavaZone.put("Samoa Standard Time", "Pacific/Apia");
    DateValue.windowsToJavaZone.put("SE Asia Standard Time", "Asia/Bangkok");
    DateValue.windowsToJavaZone.put("Singapore Standard Time", "Asia/Singapore");
    DateValue.windowsToJavaZone.put("South Africa Standard Time", "Africa/Johannesburg");
    DateValue.windowsToJavaZone.put("Sri Lanka Standard Time", "Asia/Colombo");
    DateValue.windowsToJavaZone.put("Syria Standard Time", "Asia/Damascus");
    DateValue.windowsToJavaZone.put("Taipei Standard Time", "Asia/Taipei");
    DateValue.windowsToJavaZone.put("Tasmania Standard Time", "Australia/Hobart");
    DateValue.windowsToJavaZone.put("Tocantins Standard Time", "America/Araguaina");
    DateValue.windowsToJavaZone.put("Tokyo Standard Time", "Asia/Tokyo");
    DateValue.windowsToJavaZone.put("Tomsk Standard Time", "Asia/Tomsk");
    DateValue.windowsToJavaZone.put("Tonga Standard Time", "Pacific/Tongatapu");
    DateValue.windowsToJavaZone.put("Transbaikal Standard Time", "Asia/Chita");
    DateValue.windowsToJavaZone.put("Turkey Standard Time", "Europe/Istanbul");
    DateValue.windowsToJavaZone.put("Turks And Caicos Standard Time", "America/Grand_Turk");
    DateValue.windowsToJavaZone.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
    DateValue.windowsToJavaZone.put("US Eastern Standard Time", "America/Indianapolis");
    DateValue.windowsToJavaZone.put("US Mountain Standard Time", "America/Phoenix");
    DateValue.windowsToJavaZone.put("UTC", "Etc/GMT");
    // Etc/GMT ids carry the inverted sign, so Etc/GMT-12 is twelve hours ahead of utc, matching
    // UTC+12.
    DateValue.windowsToJavaZone.put("UTC+12", "Etc/GMT-12");
    DateValue.windowsToJavaZone.put("UTC-02", "Etc/GMT+2");
    DateValue.windowsToJavaZone.put("UTC-08", "Etc/GMT+8");
    DateValue.windowsToJavaZone.put("UTC-09", "Etc/GMT+9");
    DateValue.windowsToJavaZone.put("UTC-11", "Etc/GMT+11");
    DateValue.windowsToJavaZone.put("Venezuela Standard Time", "America/Caracas");
    DateValue.windowsToJavaZone.put("Vladivostok Standard Time", "Asia/Vladivostok");
    DateValue.windowsToJavaZone.put("W. Australia Standard Time", "Australia/Perth");
    DateValue.windowsToJavaZone.put("W. Central Africa Standard Time", "Africa/Lagos");
    DateValue.windowsToJavaZone.put("W. Europe Standard Time", "Europe/Berlin");
    DateValue.windowsToJavaZone.put("W. Mongolia Standard Time", "Asia/Hovd");
    DateValue.windowsToJavaZone.put("West Asia Standard Time", "Asia/Tashkent");
    DateValue.windowsToJavaZone.put("West Bank Standard Time", "Asia/Hebron");
    DateValue.windowsToJavaZone.put("West Pacific Standard Time", "Pacific/Port_Moresby");
    DateValue.windowsToJavaZone.put("Yakutsk Standard Time", "Asia/Yakutsk");

    // alternate windows zone names
    DateValue.windowsZoneAliases.put("Turks and Caicos Standard Time", "Turks And Caicos Standard Time");
    // resolveJavaZone applies one alias step only, so each alias must point at a key of
    // windowsToJavaZone, not at another alias.
    DateValue.windowsZoneAliases.put("Cabo Verde Standard Time", "Cape Verde Standard Time");
    // Coordinated Universal Time resolves through UTC to Etc/GMT, whose id is not GMT, so
    // resolveTimeZone accepts it.
    DateValue.windowsZoneAliases.put("Coordinated Universal Time", "UTC");
    DateValue.windowsZoneAliases.put("West Bank Gaza Standard Time", "West Bank Standard Time");
    DateValue.windowsZoneAliases.put("Jerusalem Standard Time", "Israel Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 1 Standard Time", "Kaliningrad Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 2 Standard Time", "Russian Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 3 Standard Time", "Russia Time Zone 3");
    DateValue.windowsZoneAliases.put("Russia TZ 4 Standard Time", "Ekaterinburg Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 6 Standard Time", "North Asia Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 7 Standard Time", "North Asia East Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 8 Standard Time", "Yakutsk Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 9 Standard Time", "Vladivostok Standard Time");
    DateValue.windowsZoneAliases.put("Russia TZ 10 Standard Time", "Russia Time Zone 10");
    DateValue.windowsZoneAliases.put("Russia TZ 11 Standard Time", "Russia Time Zone 11");
    DateValue.windowsZoneAliases.put("Novosibirsk Standard Time", "N. Central Asia Standard Time");
    DateValue.windowsZoneAliases.put("Malay Peninsula Standard Time", "Singapore Standard Time");

    // zone abbreviations -> utc offsets
    DateValue.abbreviationOffsets.put("ACDT", "+1030");
    // Offsets are stored as text, so +0930 means nine hours thirty minutes ahead of utc.
    DateValue.abbreviationOffsets.put("ACST", "+0930");
    DateValue.abbreviationOffsets.put("ADT", "-0300");
    DateValue.abbreviationOffsets.put("AEDT", "+1100");
    DateValue.abbreviationOffsets.put("AEST", "+1000");
    DateValue.abbreviationOffsets.put("AHDT", "-0900");
    DateValue.abbreviationOffsets.put("AHST", "-1000");
    DateValue.abbreviationOffsets.put("AST", "-0400");
    DateValue.abbreviationOffsets.put("AT", "-0200");
    DateValue.abbreviationOffsets.put("AWDT", "+0900");
    DateValue.abbreviationOffsets.put("AWST", "+0800");
    DateValue.abbreviationOffsets.put("BAT", "+0300");
    DateValue.abbreviationOffsets.put("BDST", "+0200");
    DateValue.abbreviationOffsets.put("BET", "-1100");
    DateValue.abbreviationOffsets.put("BST", "-0300");
    DateValue.abbreviationOffsets.put("BT", "+0300");
    DateValue.abbreviationOffsets.put("BZT2", "-0300");
    DateValue.abbreviationOffsets.put("CADT", "+1030");
    DateValue.abbreviationOffsets.put("CAST", "+0930");
    DateValue.abbreviationOffsets.put("CAT", "-1000");
    DateValue.abbreviationOffsets.put("CCT", "+0800");
    DateValue.abbreviationOffsets.put("CDT", "-0500");
    DateValue.abbreviationOffsets.put("CED", "+0200");
    DateValue.abbreviationOffsets.put("CET", "+0100");
    DateValue.abbreviationOffsets.put("CEST", "+0200");
    DateValue.abbreviationOffsets.put("CST", "-0600");
    DateValue.abbreviationOffsets.put("EAST", "+1000");
    DateValue.abbreviationOffsets.put("EDT", "-0400");
    DateValue.abbreviationOffsets.put("EED", "+0300");
    DateValue.abbreviationOffsets.put("EET", "+0200");
    DateValue.abbreviationOffsets.put("EEST", "+0300");
    DateValue.abbreviationOffsets.put("EST", "-0500");
    DateValue.abbreviationOffsets.put("FST", "+0200");
    DateValue.abbreviationOffsets.put("FWT", "+0100");
    DateValue.abbreviationOffsets.put("GMT", "+0000");
    DateValue.abbreviationOffsets.put("GST", "+1000");
    DateValue.abbreviationOffsets.put("HDT", "-0900");
    DateValue.abbreviationOffsets.put("HST", "-1000");
    DateValue.abbreviationOffsets.put("IDLE", "+1200");
    DateValue.abbreviationOffsets.put("IDLW", "-1200");
    DateValue.abbreviationOffsets.put("IST", "+0530");
    DateValue.abbreviationOffsets.put("IT", "+0330");
    DateValue.abbreviationOffsets.put("JST", "+0900");
    DateValue.abbreviationOffsets.put("JT", "+0700");
    DateValue.abbreviationOffsets.put("MDT", "-0600");
    DateValue.abbreviationOffsets.put("MED", "+0200");
    DateValue.abbreviationOffsets.put("MET", "+0100");
    DateValue.abbreviationOffsets.put("MEST", "+0200");
    DateValue.abbreviationOffsets.put("MEWT", "+0100");
    DateValue.abbreviationOffsets.put("MST", "-0700");
    DateValue.abbreviationOffsets.put("MT", "+0800");
    DateValue.abbreviationOffsets.put("NDT", "-0230");
    DateValue.abbreviationOffsets.put("NFT", "-0330");
    DateValue.abbreviationOffsets.put("NT", "-1100");
    DateValue.abbreviationOffsets.put("NST", "+0630");
    DateValue.abbreviationOffsets.put("NZ", "+1100");
    DateValue.abbreviationOffsets.put("NZST", "+1200");
    DateValue.abbreviationOffsets.put("NZDT", "+1300");
    DateValue.abbreviationOffsets.put("NZT", "+1200");
    DateValue.abbreviationOffsets.put("PDT", "-0700");
    DateValue.abbreviationOffsets.put("PST", "-0800");
    DateValue.abbreviationOffsets.put("ROK", "+0900");
    DateValue.abbreviationOffsets.put("SAD", "+1000");
    DateValue.abbreviationOffsets.put("SAST", "+0900");
    DateValue.abbreviationOffsets.put("SAT", "+0900");
    DateValue.abbreviationOffsets.put("SDT", "+1000");
    DateValue.abbreviationOffsets.put("SST", "+0200");
    DateValue.abbreviationOffsets.put("SWT", "+0100");
    DateValue.abbreviationOffsets.put("USZ3", "+0400");
    DateValue.abbreviationOffsets.put("USZ4", "+0500");
    DateValue.abbreviationOffsets.put("USZ5", "+0600");
    DateValue.abbreviationOffsets.put("USZ6", "+0700");
    DateValue.abbreviationOffsets.put("UT", "-0000");
    DateValue.abbreviationOffsets.put("UTC", "-0000");
    DateValue.abbreviationOffsets.put("UZ10", "+1100");
    DateValue.abbreviationOffsets.put("WAT", "-0100");
    DateValue.abbreviationOffsets.put("WET", "-0000");
    DateValue.abbreviationOffsets.put("WST", "+0800");
    DateValue.abbreviationOffsets.put("YDT", "-0800");
    DateValue.abbreviationOffsets.put("YST", "-0900");
    DateValue.abbreviationOffsets.put("ZP4", "+0400");
    DateValue.abbreviationOffsets.put("ZP5", "+0500");
    DateValue.abbreviationOffsets.put("ZP6", "+0600");
  }
  
  /**
   * Maps a windows time zone name (or one of its aliases) to a java time zone id.
   * @param windowsTimeZoneId
   * @return java timezone
   * @throws ConversionException 
   */
  public static String resolveJavaZone(String windowsTimeZoneId) throws ConversionException
  {
    // One alias step: Cabo Verde Standard Time becomes Cape Verde Standard Time, which then maps
    // to Atlantic/Cape_Verde.
    if (DateValue.windowsZoneAliases.containsKey(windowsTimeZoneId))
      windowsTimeZoneId = DateValue.windowsZoneAliases.get(windowsTimeZoneId);
    
    // An unknown name throws, and the message shows the name after the alias step.
    if (DateValue.windowsToJavaZone.containsKey(windowsTimeZoneId))
      return DateValue.windowsToJavaZone.get(windowsTimeZoneId);
    else
      throw new DateFormatException("Unable to resolve the timezone \"" + windowsTimeZoneId + "\" to one recognized by the system.");
  }

  /**
   * Maps a java time zone id to a windows time zone name.
   * @param javaTimeZoneId
   * @return windows timezone
   * @throws ConversionException 
   */
  public static String resolveWindowsZone(String javaTimeZoneId) throws ConversionException
  {
    // Exact, case-sensitive lookup; unknown ids throw.
    if (DateValue.javaToWindowsZone.containsKey(javaTimeZoneId))
      return DateValue.javaToWindowsZone.get(javaTimeZoneId);
    else
      throw new DateFormatException("Unable to resolve the timezone \"" + javaTimeZoneId + "\" to one recognized by the system.");
  }
 
  /**
   * Converts a java SimpleDateFormat pattern to a .net date format pattern; quoted parts are copied unchanged.
   * @param javaPattern
   * @return
   */
  public static String toNetPattern(String javaPattern)
  {
    // Null and empty patterns come back unchanged.
    if (StringUtil.isNullOrEmpty(javaPattern)) return javaPattern;

    StringBuffer req = new StringBuffer();
    int quote = -1;
    int start = 0;
    int end = 0;
    boolean even = true;
    // Splits the pattern at each quote. Segments before an opening quote get the letter
    // replacements, and each quoted segment, which begins at its opening quote, is copied
    // unchanged. The closing quote starts the next plain segment.
    do
    {
      quote = javaPattern.indexOf("'", quote + 1);
      end = quote;
      if (even)
      {
        if (quote == -1)
          end = javaPattern.length();
        // EEE, dd MMM yyyy HH:mm:ss.SSS ZZZ becomes ddd, dd MMM yyyy HH:mm:ss.fff z: S turns into
        // f, ZZZ into Z and then every Z into z, and EEEE is replaced before EEE.
        req.append(javaPattern.substring(start, end).replaceAll("S", "f").replaceAll("ZZZ", "Z").replaceAll("Z", "z").replaceAll("EEEE", "dddd").replaceAll("EEE", "ddd").replaceAll("a", "t").replaceAll("G", "g"));
        even = false;
      }
      else
      {
        req.append(javaPattern.substring(start, end));
        even = true;
      }
      // The next search starts after this quote, and the next segment begins at it.
      start = quote;
    }
    while (!(quote <= -1));

    return req.toString();
  }

  private static void initFormats()
  {
    // Checked once without the lock and again inside it, so only the first caller to take the lock
    // builds the array.
    if (DateValue.formats == null)
    {
      synchronized ("")
      {
        if (DateValue.formats == null)
        {
          DateValue.formats = new DateFormat[24];
        
          // Slot = 4 times the date style position plus the time style position, both counted
          // SHORT through FULL, so slot 1 is a short date with a medium time.
          DateValue.formats[0] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
          DateValue.formats[1] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
          DateValue.formats[2] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
          DateValue.formats[3] = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

          DateValue.formats[4] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
          DateValue.formats[5] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
          DateValue.formats[6] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG);
          DateValue.formats[7] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.FULL);

          DateValue.formats[8] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
          DateValue.formats[9] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
          DateValue.formats[10] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
          DateValue.formats[11] = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);

          DateValue.formats[12] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT); // "f"
          DateValue.formats[13] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM); // "F"
          DateValue.formats[14] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG);
          DateValue.formats[15] = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        
          // Slots 16 to 19 hold date-only formats and slots 20 to 23 time-only formats, again
          // SHORT through FULL.
          DateValue.formats[16] = DateFormat.getDateInstance(DateFormat.SHORT); // "d"
          DateValue.formats[17] = DateFormat.getDateInstance(DateFormat.MEDIUM);
          DateValue.formats[18] = DateFormat.getDateInstance(DateFormat.LONG);
          DateValue.formats[19] = DateFormat.getDateInstance(DateFormat.FULL); // "D"

          DateValue.formats[20] = DateFormat.getTimeInstance(DateFormat.SHORT); // "t"
          DateValue.formats[21] = DateFormat.getTimeInstance(DateFormat.MEDIUM); // "T"
          DateValue.formats[22] = DateFormat.getTimeInstance(DateFormat.LONG);
          DateValue.formats[23] = DateFormat.getTimeInstance(DateFormat.FULL);
        }
      }
    }
  }

  /**
   * Converts a .net date format pattern to a java SimpleDateFormat pattern; quoted parts are copied unchanged.
   * Results are cached.
   * @param javaPattern
   * @return
   */
  private static String toJavaPattern(String javaPattern)
  {
    // Null and empty patterns come back unchanged, without caching.
    if (StringUtil.isNullOrEmpty(javaPattern)) return javaPattern;

    // cache the pattern to avoid re-parsing for every datetime
    if (DateValue.patternCache.containsKey(javaPattern))
      return (String)DateValue.patternCache.get(javaPattern);

    StringBuffer req = new StringBuffer();
    int quote = -1;
    int start = 0;
    int end = 0;
    boolean even = true;
    do
    {
      quote = javaPattern.indexOf("'", quote + 1);
      end = quote;
      if (even)
      {
        if (quote == -1)
          end = javaPattern.length();
        // Order matters here. Z grows to ZZZ before z shrinks to Z, so .net z prints a +hhmm
        // offset and .net Z feeds format's utc cut, and dddd is handled before ddd. So ddd,
        // yyyy-MM-dd HH:mm:ss.fff becomes EEE, yyyy-MM-dd HH:mm:ss.SSS, and tt becomes aa.
        req.append(javaPattern.substring(start, end).replaceAll("f", "S").replaceAll("F", "S").replaceAll("Z", "ZZZ").replaceAll("z", "Z").replaceAll("dddd", "EEEE").replaceAll("ddd", "EEE").replaceAll("t", "a").replaceAll("g", "G"));
        even = false;
      }
      else
      {
        req.append(javaPattern.substring(start, end));
        even = true;
      }
      start = quote;
    }
    while (!(quote <= -1));

    // Cached under the .net text, so later calls with the same pattern skip the scan.
    DateValue.patternCache.put(javaPattern, req.toString());

    return req.toString();
  }

  /**
   * Converts .net ticks (100 ns since 0001-01-01) to epoch milliseconds.
   * @param miliseconds
   * @return
   */
  private static long toMillisFromTicks(long miliseconds)
  {
    // The division comes first and drops the last four tick digits, which the constructors keep in
    // fractionTicks.
    return (miliseconds / 10000L - 62135596800000L);
  }
  
  private static long ticksOf(long millis, int fraction)
  {
    // Inverse of toMillisFromTicks: the milliseconds are moved to the .net epoch, scaled by 10000
    // and given back their sub-millisecond ticks.
    return ((millis + 62135596800000L) * 10000L) + fraction;
  }
  
  /**
   * Converts windows file time ticks (100 ns since 1601-01-01) to epoch milliseconds.
   */
  private static long toMillisFromFileTicks(long ticks)
  {
    // Same shape as toMillisFromTicks, with the file-time epoch offset.
    return (ticks / 10000 - 11644473600000L);
  }
  
  private static long fileTicksOf(long millis, int fraction)
  {
    // Inverse of toMillisFromFileTicks, used by the file format.
    return ((millis + 11644473600000L) * 10000L) + fraction;
  }
  
  /**
   * Called after every calendar creation in the constructors and in ensureCalendar; it decides the
   * week numbers that getWeekOfYear returns.
   */
  private void applyCalendarSettings()
  {
    // the first week of the year has to lie wholly in the year
    this.calendar.setMinimalDaysInFirstWeek(7);
  }
  
  // the calendar is created from the date on first use
  private void ensureCalendar()
  {
    // When calendar is null, date must be set, since the calendar is built from it.
    if (calendar == null)
    {
      calendar = new GregorianCalendar();
      calendar.setTime(date);
      applyCalendarSettings();
      // Clearing date makes getDate and format read the calendar, so they see the changes the add
      // methods make after this point.
      date = null;
    }
  }
  
  /**
   * 
   * @param args
   */
  public static void main(String[] args)
  {
    // Prints sample values; any exception below ends the run with its message.
    DateValue dt = DateValue.now();
    System.out.println(dt.toString());
    
    try
    {
      // Each add rolls over into the larger fields.
      DateValue dt1 = new DateValue(2001, 1, 1, 1, 1, 1);
      dt1.addYears(1);
      dt1.addMonths(2);
      dt1.addDays(3);
      dt1.addHours(4);
      dt1.addMinutes(5);
      dt1.addSeconds(6);
      dt1.addMillis(7);

      System.out.println(dt1.toString());

      DateValue a2 = DateValue.now();
      int a = dt1.compareTo(a2);
      System.out.println(a);

      // 200 is divisible by 100 but not by 400, so this prints false.
      System.out.println("isLeapYear200 " + DateValue.isLeapYear(200));
      System.out.println("isLeapYear2004 " + DateValue.isLeapYear(2004));
      System.out.println("toLongDate " + dt1.toLongDate());
      System.out.println("toShortDate " + dt1.toShortDate());
      System.out.println("toLongTime " + dt1.toLongTime());
      System.out.println("toShortTime " + dt1.toShortTime());
      
      DateValue b1 = new DateValue(2001, 1, 1, 1, 1, 1);
      DateValue b2 = new DateValue(2001, 1, 1, 1, 1, 1);
      System.out.println(b1.compareTo(b2));
      System.out.println(b1.equalsDate(b2));
      
      DateValue dt2 = new DateValue(2001, 1, 4, 2, 3, 5);
      System.out.println("between " + b1.diffIn(dt2, INTERVAL_SECONDS));

      System.out.println("d " + dt2.format("d"));
      System.out.println("D " + dt2.format("D"));
      System.out.println("f " + dt2.format("f"));
      System.out.println("F " + dt2.format("F"));
      System.out.println("g " + dt2.format("g"));
      System.out.println("G " + dt2.format("G"));
      // Upper-case R also selects the RFC format, because format compares r ignoring case.
      System.out.println("R " + dt2.format("R"));
      System.out.println("s " + dt2.format("s"));
      System.out.println("t " + dt2.format("t"));
      System.out.println("T " + dt2.format("T"));
      System.out.println("u " + dt2.format("u"));
      System.out.println("U " + dt2.format("U"));
      // z translates to Z and prints a numeric offset.
      System.out.println("yyyy-MM-dd HH:mm:ss z " + dt2.format("yyyy-MM-dd HH:mm:ss z"));
      System.out.println("yyyy-MM-dd HH:mm:ss.fff " + dt.format("yyyy-MM-dd HH:mm:ss.fff"));
      System.out.println("ddd, yyyy-MM-dd HH:mm:ss " + dt.format("ddd, yyyy-MM-dd HH:mm:ss"));
      System.out.println("ddd, dd MMM yyyy HH:mm:ss.ff zzzz " + dt.format("ddd, dd MMM yyyy HH:mm:ss.ff zzzz"));
      System.out.println("yyyy-MM-dd HH:mm tt " + dt.format("yyyy-MM-dd HH:mm tt"));
      System.out.println("gg yyyy-MM-dd " + dt.format("gg yyyy-MM-dd"));
      System.out.println("file " + dt2.format("file"));
      
      // The file tick count goes through toMillisFromFileTicks, and its last four digits go to
      // fractionTicks.
      DateValue fileDt = new DateValue(129300428476875000L, true);
      System.out.println("fticks fdt " + fileDt.format("s"));
      
      // getTicks and the ticks constructor round-trip the instant; equalsDate also compares the
      // zone and calendar settings.
      long ticks = dt2.getTicks();
      System.out.println("ticks " + ticks);
      DateValue dt3 = new DateValue(ticks);
      System.out.println(dt3.toString() + " | " + dt2.equalsDate(dt3));
      System.out.println("dt3.getYear() " + dt3.getYear());
      System.out.println("dt3.getMonth() " + dt3.getMonth());
      System.out.println("dt3.getDay() " + dt3.getDay());
      System.out.println("dt3.getDayOfWeek() " + dt3.getDayOfWeek());
      System.out.println("dt3.getDayOfYear() " + dt3.getDayOfYear());
      System.out.println("dt3.getHour() " + dt3.getHour());
      System.out.println("dt3.getMinute() " + dt3.getMinute());
      System.out.println("dt3.getSecond() " + dt3.getSecond());
      System.out.println("dt3.getMillisecond() " + dt3.getMillisecond());

      DateValue edt = new DateValue(2011, 3, 6);
      System.out.println(edt.toString());
      System.out.println("getDayOfWeek " + edt.getDayOfWeek());
      System.out.println("getWeekOfMonth " + edt.getWeekOfMonth());
      System.out.println("getLastDayOfMonth " + edt.getLastDayOfMonth());
      

      // zzz in a .net pattern translates to ZZZ, which matches the +0700 offset.
      DateValue t1 = DateValue.parseWithPattern("2001-01-04T02:03:05 +0700", "yyyy-MM-dd'T'HH:mm:ss zzz");
      System.out.println("parse format 2001-01-04T02:03:05 +0700 => " + t1.format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz"));
      DateValue t2 = DateValue.parseWithPattern("Fri, 2012-05-25 13:39:04.016", "ddd, yyyy-MM-dd HH:mm:ss.fff");
      System.out.println("parse format Fri, 2012-05-25 13:39:54.016 => " + t2.format("ddd, yyyy-MM-dd HH:mm:ss.fff"));
      DateValue t3 = DateValue.parseWithPattern("Fri, 25 May 2012 14:15:44.650 +0800", "ddd, dd MMM yyyy HH:mm:ss.fff zzzz");
      System.out.println("parse format Fri, 25 May 2012 14:15:44.650 +0800 => " + t3.format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz"));

      DateValue t4 = DateValue.parseWithPattern("2001/01/04 02:03:05 +07:00", "yyyy/MM/dd HH:mm:ss zzz");
      System.out.println("parse format 2001/01/04 02:03:05 +07:00 => " + t4.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t5 = DateValue.parseWithPattern("2001/01/04 02:03:05 EST", "yyyy/MM/dd HH:mm:ss zzz");
      System.out.println("parse format 2001/01/04 02:03:05 EST => " + t5.format("yyyy/MM/dd HH:mm:ss zzz"));

      DateValue t6 = DateValue.parseWithPattern("3/4/2012", "M/d/yyyy");
      System.out.println("parse format 3/4/2012 => " + t6.format("M/d/yyyy"));
      DateValue t7 = DateValue.parseWithPattern("03/04/2012 05:06:07 AM", "MM/dd/yyyy HH:mm:ss tt");
      System.out.println("parse format 03/04/2012 05:06:07 AM => " + t7.format("MM/dd/yyyy HH:mm:ss tt"));

      DateValue t8 = DateValue.parse("2001-01-04T02:03:05 +0700");
      System.out.println("parse 2001-01-04T02:03:05 +0700 => " + t8.format("yyyy-MM-dd'T'HH:mm:ss 'f' zzz"));
      DateValue t9 = DateValue.parse("2012-05-25 13:39:04.016");
      System.out.println("parse 2012-05-25 13:39:54.016 => " + t9.format("yyyy-MM-dd HH:mm:ss.fff"));
      DateValue t10 = DateValue.parse("Fri, 25 May 2012 14:15:44.650 +0800");
      System.out.println("parse Fri, 25 May 2012 14:15:44.650 +0800 => " + t10.format("ddd, dd MMM yyyy HH:mm:ss.fff zzzz"));

      DateValue t11 = DateValue.parse("2001/01/04 02:03:05 +07:00");
      System.out.println("parse 2001/01/04 02:03:05 +07:00 => " + t11.formatUtc("yyyy/MM/dd HH:mm:ss zzz", true));

      DateValue t12 = DateValue.parse("2001/01/04 02:03:05 UT");
      System.out.println("parse 2001/01/04 02:03:05 UT => " + t12.format("yyyy/MM/dd HH:mm:ss zzz"));

      DateValue t13 = DateValue.parse("2001/01/04 02:03:05 GMT");
      System.out.println("parse 2001/01/04 02:03:05 GMT => " + t13.format("yyyy/MM/dd HH:mm:ss zzz"));

      DateValue t14 = DateValue.parse("2001/01/04 02:03:05 EST");
      System.out.println("parse 2001/01/04 02:03:05 EST => " + t14.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t15 = DateValue.parse("2001/01/04 02:03:05 EDT");
      System.out.println("parse 2001/01/04 02:03:05 EDT => " + t15.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t16 = DateValue.parse("2001/01/04 02:03:05 CST");
      System.out.println("parse 2001/01/04 02:03:05 CST => " + t16.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t17 = DateValue.parse("2001/01/04 02:03:05 CDT");
      System.out.println("parse 2001/01/04 02:03:05 CDT => " + t17.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t18 = DateValue.parse("2001/01/04 02:03:05 MST");
      System.out.println("parse 2001/01/04 02:03:05 MST => " + t18.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t19 = DateValue.parse("2001/01/04 02:03:05 MDT");
      System.out.println("parse 2001/01/04 02:03:05 MDT => " + t19.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t20 = DateValue.parse("2001/01/04 02:03:05 PST");
      System.out.println("parse 2001/01/04 02:03:05 PST => " + t20.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t21 = DateValue.parse("2001/01/04 02:03:05 PDT");
      System.out.println("parse 2001/01/04 02:03:05 PDT => " + t21.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t22 = DateValue.parse("2001/01/04 02:03:05 Z");
      System.out.println("parse 2001/01/04 02:03:05 Z => " + t22.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t23 = DateValue.parse("2001/01/04 02:03:05 A");
      System.out.println("parse 2001/01/04 02:03:05 A => " + t23.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t24 = DateValue.parse("2001/01/04 02:03:05 M");
      System.out.println("parse 2001/01/04 02:03:05 M => " + t24.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t25 = DateValue.parse("2001/01/04 02:03:05 N");
      System.out.println("parse 2001/01/04 02:03:05 N => " + t25.format("yyyy/MM/dd HH:mm:ss zzz"));
      DateValue t26 = DateValue.parse("2001/01/04 02:03:05 Y");
      System.out.println("parse 2001/01/04 02:03:05 Y => " + t26.format("yyyy/MM/dd HH:mm:ss zzz"));

      DateValue f1 = DateValue.parse("3-4-2012");
      System.out.println("parse 3-4-2012 => " + f1.format("M-d-yyyy"));
      DateValue f2 = DateValue.parse("3/4/2012");
      System.out.println("parse 3/4/2012 => " + f2.format("M/d/yyyy"));
      DateValue f3 = DateValue.parse("7/24/03");
      System.out.println("parse 7/24/03 => " + f3.format("MM/dd/yy"));
      DateValue f4 = DateValue.parse("03/04/2012 05:06:07 AM");
      System.out.println("parse 03/04/2012 05:06:07 AM => " + f4.format("MM/dd/yyyy HH:mm:ss tt"));

      DateValue f5 = DateValue.parse("2012-06-09T10:42:45Z");
      System.out.println("parse 2012-06-09T10:42:45Z => " + f5.formatUtc("yyyy-MM-dd'T'HH:mm:ss", true) + "Z");
      DateValue f6 = DateValue.parse("2007-02-20T08:36:00+10:00");
      System.out.println("parse 2007-02-20T08:36:00+10:00 => " + f6.format("yyyy-MM-dd'T'HH:mm:sszzz"));

      DateValue f7 = DateValue.parse("May 02 2017");
      System.out.println("parse May 02 2017 => " + f7.format("MMM dd yyyy"));
      DateValue f8 = DateValue.parse("May 02  2017");
      System.out.println("parse May 02  2017 => " + f8.format("MMM dd  yyyy"));
      DateValue f9 = DateValue.parse("08-22-18 06:56PM");
      System.out.println("parse 08-22-18 06:56PM => "+f9.format("MM-dd-yy hh:mmtt"));
    }
    catch (Exception e) 
    {
      System.out.println(e.getMessage());
    }
  }

}
