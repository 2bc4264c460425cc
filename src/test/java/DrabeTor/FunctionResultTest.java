package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Locale;

import org.junit.Test;

public class FunctionResultTest {
  private static Object eval(Function f, Object... args) throws Exception {
    return f.evaluate(args);
  }

  private static String day(Object date) {
    return ((DateValue) date).format("yyyy-MM-dd HH:mm");
  }

  @Test
  public void dateFormatKeepsLiteralText() throws Exception {
    assertEquals("Today is 2001-01-04, 100%", eval(new DateFormatFunction(), "2001-01-04 02:03:05", "Today is %Y-%m-%d, 100%%"));
  }

  @Test
  public void dateFormatWeekYearIsTheYearOfTheWeek() throws Exception {
    // Friday 1 January 2021 lies in the last week of 2020
    assertEquals("2020 2021", eval(new DateFormatFunction(), "2021-01-01", "%X %Y"));
  }

  @Test
  public void dateTruncNeverMovesForward() throws Exception {
    DateTruncFunction trunc = new DateTruncFunction();
    assertEquals("1901-01-01 00:00", day(eval(trunc, "2000-06-15", "CC")));
    assertEquals("2001-01-01 00:00", day(eval(trunc, "2024-06-15", "CC")));
    // 2026-01-01 is a Thursday, 2026-02-01 a Sunday
    assertEquals("2026-01-01 00:00", day(eval(trunc, "2026-01-05", "WW")));
    assertEquals("2026-01-08 00:00", day(eval(trunc, "2026-01-08 10:00", "WW")));
    assertEquals("2026-02-01 00:00", day(eval(trunc, "2026-02-07", "W")));
  }

  @Test
  public void expKeepsDoublePrecision() throws Exception {
    assertEquals(Math.exp(0.1), (Double) eval(new ExpFunction(), 0.1), 0.0);
  }

  @Test
  public void getUtcDateWithoutArgumentIsNow() throws Exception {
    DateValue now = (DateValue) eval(new GetUtcDateFunction());
    assertTrue(Math.abs(now.getUnixMillis() - System.currentTimeMillis()) < 60000);
  }

  @Test
  public void greatestComparesSmallints() throws Exception {
    assertEquals(7, ((Number) eval(new GreatestFunction(), (short) 3, (short) 7, (short) 5)).intValue());
  }

  @Test
  public void formatRestoresSharedFormatterZone() throws Exception {
    DateValue d = new DateValue(2001, 1, 4, 2, 3, 5);
    d.format("F");
    Field f = DateValue.class.getDeclaredField("formats");
    f.setAccessible(true);
    DateFormat full = ((DateFormat[]) f.get(null))[13];
    String zone = full.getTimeZone().getID();
    d.format("U");
    d.format("F", true, false, null);
    assertEquals(zone, full.getTimeZone().getID());
  }

  @Test
  public void parseKeepsTheFirstMatchingPattern() throws Exception {
    DateValue.parse("12/31/2012");
    DateValue d = DateValue.parseWithPattern("03/04/2012", "yyyy-MM-dd;dd/MM/yyyy");
    assertEquals(4, d.getMonth());
    d = new DateValue().parseAnyPattern("03/04/2012", new String[] {"yyyy-MM-dd", "dd/MM/yyyy"}, false, false, true, Locale.US);
    assertEquals(4, d.getMonth());
  }
}
