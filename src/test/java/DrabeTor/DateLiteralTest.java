package DrabeTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class DateLiteralTest {

	private static PeriodBase find(String name, Object... params) throws Exception {
		ClauseList list = new ClauseList();
		for (Object p : params)
			list.add(ValueNode.of(p));
		return LiteralHandlerRegistry.findLiteralHandler(new LiteralExpression(name, list), new Schema(null));
	}

	private static String day(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void periodsRunFromTheirFirstDayToTheDayAfter() throws Exception {
		PeriodBase today = find("today");
		assertEquals(day(0), today.getStart().getString(null).substring(0, 10));
		assertEquals(day(1), today.getEnd().getString(null).substring(0, 10));
		PeriodBase last = find("LAST_N_DAYS", 3);
		assertEquals(day(-3), last.getStart().getString(null).substring(0, 10));
		assertEquals(day(0), last.getEnd().getString(null).substring(0, 10));
		assertNull(find("NO_SUCH_PERIOD"));
	}

	@Test
	public void aCountStaysWithItsOwnLiteral() throws Exception {
		PeriodBase lastThree = find("LAST_N_DAYS", 3);
		find("LAST_N_DAYS", 5);
		assertEquals(day(-3), lastThree.getStart().getString(null).substring(0, 10));
		assertEquals(day(-1), find("LAST_N_DAYS").getStart().getString(null).substring(0, 10));
	}

	@Test
	public void aLiteralParameterMustBeOnePositiveInteger() throws Exception {
		for (Object[] params : new Object[][] { { 0 }, { "3" }, { 1, 2 } }) {
			try {
				find("LAST_N_DAYS", params);
				fail();
			} catch (Exception expected) {
				assertEquals("Invalid parameter in literal 'LAST_N_DAYS'", expected.getMessage());
			}
		}
	}
}
