package DrabeTor;

import java.util.Calendar;

/**
 * A date literal such as TODAY or LAST_N_DAYS:n: the period from its start (inclusive) to its end
 * (exclusive), written as the connection writes dates. A period is a count of units (day, week,
 * month, quarter, year) from the unit holding today, moved by an offset in units; an n-literal
 * takes its count from the parameter.
 */
abstract class PeriodBase {
	static final int DAY = 1, WEEK = 2, MONTH = 3, QUARTER = 4, YEAR = 5;

	protected final Schema context;
	private final String name;
	private final int unit;
	private final int offset;
	private final boolean counted;
	private int count = 1;

	protected PeriodBase(Schema context) {
		this(context, null, DAY, 0, 1, false);
	}

	/**
	 * counted: the count is the literal's parameter; a negative offset then reaches back count units
	 * before the current one.
	 */
	protected PeriodBase(Schema context, String name, int unit, int offset, int count, boolean counted) {
		this.context = context;
		this.name = name;
		this.unit = unit;
		this.offset = offset;
		this.count = count;
		this.counted = counted;
	}

	public String getName() {
		return name;
	}

	public void setParameter(int count) {
		this.count = count;
	}

	public ValueNode getStart() {
		return literal(unitStart(counted && offset < 0 ? -count : offset));
	}

	public ValueNode getEnd() {
		return literal(unitStart(counted && offset < 0 ? 0 : offset + count));
	}

	private ValueNode literal(Calendar c) {
		DateValue d = new DateValue(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return new ValueNode(DataType.DATE, context.getDateConverter().convert(d));
	}

	/** Midnight at the start of the unit that lies units away from the one holding today. */
	private Calendar unitStart(int units) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		switch (unit) {
		case WEEK:
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
			c.add(Calendar.DAY_OF_MONTH, 7 * units);
			break;
		case MONTH:
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, units);
			break;
		case QUARTER:
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, -(c.get(Calendar.MONTH) % 3) + 3 * units);
			break;
		case YEAR:
			c.set(Calendar.DAY_OF_YEAR, 1);
			c.add(Calendar.YEAR, units);
			break;
		default:
			c.add(Calendar.DAY_OF_MONTH, units);
		}
		return c;
	}
}
