package DrabeTor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Wraps a GregorianCalendar; months are 1-based at this interface and converted to the calendar's
 * 0-based months.
 */
public class DateTime {
    private GregorianCalendar calendar = null;

    public static final java.lang.String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final java.lang.String DATE_PATTERN = "yyyy-MM-dd";

    private static final java.lang.String LOCAL_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    //constructor
    public DateTime() {
        calendar = new GregorianCalendar();
    }

    public DateTime(int year, int month, int day) {
        // Month 1 means January; the calendar expects 0.
        calendar = new GregorianCalendar(year, month - 1, day);
    }


    public DateTime(int year, int month, int day, int hour, int minutes, int seconds) {
        calendar = new GregorianCalendar(year, month - 1, day, hour, minutes, seconds);
    }

    public static DateTime parseDateTime(java.lang.String value) throws ConversionException {
        throw new ConversionException("parse", "TODO: Doesn't implementation in Java version.");
    }


    /**
     * Strict parse: with leniency off, a value such as "2023-02-30" fails instead of rolling into
     * March.
     */
    public static DateTime parse(java.lang.String value, java.lang.String format) throws java.lang.Exception {
        if (format == null || format.length() <= 0)
            throw new java.lang.Exception("Error parsing Date value with no format.");

        SimpleDateFormat sdf = null;

        try {
            sdf = new java.text.SimpleDateFormat(format);
            sdf.setLenient(false);
            Date date = sdf.parse(value);

            // Milliseconds are dropped; Date's year is offset by 1900 and its month is 0-based.
            return new DateTime(date.getYear() + 1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds());
        } catch (java.lang.Exception exc) {
            // Only the input value is reported; the underlying parse error is not attached.
            throw new java.lang.Exception("Error parsing Date value [" + value + "].");
        }
    }



    public static DateTime now() {
        return new DateTime();
    }

    public java.lang.String toDateTimeString(){
        return format2(DATETIME_PATTERN);
    }

    public java.lang.String toDateString(){
        return format2(DATE_PATTERN);
    }

    public int getYear(){
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth(){
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay(){
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getHour(){
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute(){
        return calendar.get(Calendar.MINUTE);
    }

    public int getSecond(){
        return calendar.get(Calendar.SECOND);
    }

    public int getMillisecond(){
        return calendar.get(Calendar.MILLISECOND);
    }

    /**
     * A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
     */
    public java.lang.String format2(java.lang.String format){
        if (format == null || format.length() <= 0)
            format = LOCAL_DATETIME_PATTERN;

        SimpleDateFormat sdf = new java.text.SimpleDateFormat(format);
        return sdf.format(calendar.getTime());
    }

}
