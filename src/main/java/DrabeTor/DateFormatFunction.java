/*
 * Formats a date argument using a format string: %-prefixed letters become parts of the date and
 * other characters are copied unchanged. The date may be a DateValue or a string that
 * DateValue.parse accepts. A null date, a null or empty format, or a string that fails to parse
 * yields null. A few letters throw a not-supported error instead of producing output.
 */
package DrabeTor;

public class DateFormatFunction extends Function
{
	public DateFormatFunction()
	{
		super("DATE_FORMAT", 12, 2, 2);
	}

	@Override
	public Object evaluate(Object[] parm) throws Exception
	{
		checkArgs(parm);

		if (isNull(parm[0]))
		{
			return null;
		}

		String format = Converter.asString(parm[1], (String) null);

		if (StringUtil.isNullOrEmpty(format))
		{
			return null;
		}

		Object date = parm[0];

		DateValue dt = null;

		if (date instanceof String)
		{
			try
			{
				// A parse failure is swallowed, which leaves dt null so the function returns null.
				dt = DateValue.parse((String) date);
			}
			catch (Exception e)
			{
			}
		}
		else if (date instanceof DateValue)
		{
			dt = (DateValue) date;
		}
		
		if (dt == null)
		{
			return null;
		}

		StringBuilder output = new StringBuilder();
		// True when the previous character was a '%' that has not yet been paired with a specifier
		// letter.
		boolean slash = false;
		
		for (int i = 0; i < format.length(); i++)
		{
			char c = format.charAt(i);
			
			// A '%' that follows a pending '%' reaches the switch, so "%%" outputs a single "%". A
			// '%' still pending at the end of the format produces nothing.
			if (c == '%' && !slash)
			{
				slash = true;
				continue;
			}
			
			boolean spec = slash;
			slash = false;

			// Characters not after a '%' are literal text.
			if (!spec)
			{
				output.append(c);
				continue;
			}

			switch (c)
			{
				case '%':
					
					output.append("%");
					
					break;
					
				case 'a':

					output.append(dt.format("ddd"));
					
					break;
					
				case 'b':

					output.append(dt.format("MMM"));

					break;
					
				case 'c':

					output.append(dt.getMonth());
					
					break;
					
				case 'D':

					// This and the other not-supported letters abort the whole call with an error
					// instead of skipping the specifier.
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[] { "%D" }), new Object[0]);

				 case 'd':
				   
					output.append(dt.format("dd"));
					
					break;
					
				case 'e':

					output.append(dt.getDay());
					
					break;
					
				case 'f':
					
					output.append(dt.format("ffffff"));
					
					break;
					
				case 'H':
					
					output.append(dt.format("HH"));
					
					break;
					
				case 'h':
					
					output.append(dt.format("hh"));
					
					break;
					
				case 'I':
					
					output.append(dt.format("hh"));
					
					break;
					
				case 'i':
					
					output.append(dt.format("mm"));

					break;
					
				case 'j':
					
					// Pads the day of year to three digits, so day 5 gives "005".
					output.append(String.format("%03d",  dt.getDayOfYear()));
					
					break;
					
				case 'k':
					
					output.append(dt.getHour());
					
					break;
					
				case 'l':

					output.append(dt.format("h"));

					break;
					
				case 'M':

					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[] { "%M" }), new Object[0]);

				case 'm':
					
					output.append(dt.format("MM"));
					
					break;
					
				case 'p':
					
					// Hour 12 counts as PM and hour 0 as AM.
					if (dt.getHour() >= 12)
					{
						output.append("PM");
						
					}
					else
					{
						output.append("AM");
					}
					
					break;
					
				case 'r':
					
					output.append(dt.format("hh:mm:ss a"));

					break;
					
				case 'S':

					output.append(dt.format("ss"));
					
					break;
					
				case 's':

					output.append(dt.format("ss"));
					
					break;
					
				case 'T':
					
					output.append(dt.format("HH:mm:ss"));
					
					break;
					
				case 'U':
					
					// Prints one less than getWeekOfYear, padded to two digits, so a value of 1
					// prints "00".
					output.append(String.format("%02d", dt.getWeekOfYear() - 1));
					
					break;
					
				case 'u':
					
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[] { "%u" }), new Object[0]);

				case 'V':
					
					output.append(String.format("%02d", dt.getWeekOfYear()));
					
					break;
					
				case 'v':
				{
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[] { "%v" }), new Object[0]);

				}
					
				case 'W':
					
					output.append(dt.format("dddd"));
					
					break;

				case 'w':
					
					output.append(dt.getDayOfWeek());

					break;
					
				case 'X':
					
					// A first week lies wholly in its year, so only early January can belong to the
					// last week of the year before.
					int weekYear = dt.getYear();
					if (dt.getMonth() == 1 && dt.getWeekOfYear() >= 52)
					{
						weekYear--;
					}
					// Pads to four digits, so year 987 prints "0987".
					output.append(String.format("%04d",  weekYear));
					
					break;
					
				case 'x':
					
					throw ErrorFactory.create("Function", ErrorFactory.format("The format '{0}' in DATE_FORMAT function is not yet supported.", new Object[] { "%x" }), new Object[0]);

				case 'Y':
					
					output.append(dt.format("yyyy"));
					
					break;
					
				case 'y':
					
					output.append(dt.format("yy"));
					
					break;
				// Any other letter is output without its '%', so "%Q" gives "Q".
				default:
					
					output.append(c);

					break;
			}
		}

		return output.toString();
	}

}
