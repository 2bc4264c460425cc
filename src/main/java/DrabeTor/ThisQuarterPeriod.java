/*
 * Returns the bounds of the quarter that contains a freshly constructed DateValue. The start is
 * the first day of that quarter and the end is the first day of the next quarter, both at
 * midnight.
 */
package DrabeTor;

class ThisQuarterPeriod extends PeriodBase
{
	public ThisQuarterPeriod(Schema schema)
	{
		super(schema);
	}

	@Override
	public String getName()
	{
		return "THIS_QUARTER";
	}

	@Override
	public ValueNode getStart()
	{
		DateValue dt = new DateValue();
		
		// Steps back to the quarter's first month. For May, (5-1)%3 = 1, giving April.
		dt.addMonths( -1 * ((dt.getMonth() - 1) % 3));

		dt = new DateValue(dt.getYear(), dt.getMonth(), 1, 0, 0, 0);

		return new ValueNode(DataType.DATE, context.getDateConverter().convert(dt));
	}

	@Override
	public ValueNode getEnd()
	{
		DateValue dt = new DateValue();
		
		// Steps forward to the next quarter's first month. For November, 3-1 = 2 months, giving
		// January of the next year.
		dt.addMonths(3 - ((dt.getMonth() - 1) % 3));

		dt = new DateValue(dt.getYear(), dt.getMonth(), 1, 0, 0, 0);

		return new ValueNode(DataType.DATE, context.getDateConverter().convert(dt));
	}

}
