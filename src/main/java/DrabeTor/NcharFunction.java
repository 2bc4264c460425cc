package DrabeTor;

public class NcharFunction extends Function
{
	public NcharFunction()
	{
		super("NCHAR", 12, 1, 1);
	}
	
	@Override
	public Object evaluate(Object[] parameters) throws Exception
	{
		checkArgs(parameters);
		
		if (isNull(parameters[0]))
		{
			// A null argument yields a one-character NUL string rather than null.
			return "\0";
		}
		
		int code = Converter.asInt(parameters[0], -1);

		// Codes outside 0..65535 give null, including the -1 fallback passed to asInt. Code 65
		// gives "A".
		if (code < 0 || code > 65535)
		{
			return null;
		}
		
		return "" + (char) code;
	}

}
