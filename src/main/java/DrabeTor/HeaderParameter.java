/*
 * Parses name=value parameters from an HTTP header value into a Vector of HeaderParameter.
 * parseList first splits the text with a two-state scanner. It then folds numbered chunks such as
 * title*0, title*1 into the first chunk, strips charset'language' prefixes from names ending in
 * '*', and percent-decodes those values last. containsParam and getParamValue look names up
 * case-insensitively.
 */
package DrabeTor;

import java.util.Vector;

/// <summary>
/// HTTP header parameter. The class is used to parse parameter values in HTTP headers.
/// </summary>
class HeaderParameter 
{
	private String name = "";
	private String value = "";
	private String charset;
	private String language;
	private static final int STATE_NAME = 0;
	private static final int STATE_VALUE = 1;
	private boolean encoded = false;
	 


	/**
	 * Trims whitespace first, then drops at most one leading and one trailing quote, so  "abc"
	 * becomes abc.
	 */
	private static String trimSlice(char[] buf, int from, int to, boolean trim, boolean quotes)
	{
		if (trim)
		{
			while (from < buf.length && Character.isWhitespace(buf[from])) from++;

			while (to > from && Character.isWhitespace(buf[to - 1])) to--;
		}

		if (quotes)
		{
			if (from < to && buf[from] == '"') from++;
			if (from < to && buf[to - 1] == '"') to--;
		}

		return new String(buf, from, to - from);
	}

	public static Vector parse( String value) throws ExceptionClassifier
	 {
		return parseList( value,  ';');
	}

	/**
	 * Converts the input to bytes; each '%' consumes the next two characters through
	 * HexDecoder.decodeByte, and other bytes pass through before the builder decodes with charset.
	 */
	private static String decodeExt( String input,  String charset,  String lang)
	 {
		byte[] bytes = ArrayUtil.toByteArray(input);

		ByteStringBuilder builder = new ByteStringBuilder();
		builder.setCharset(charset);

		for (int i = 0; i < bytes.length; )
		{
			int value = bytes[i++];

			if (value == '%')
			{
				value = HexDecoder.decodeByte(bytes, i);
				i += 2;
			}

			builder.append(value);
		}

		return builder.build();
	}

	public static Vector parseList( String value,  char separator) throws ExceptionClassifier
	 {
		Vector result = new Vector();

		 int state = 0;
		int start = 0;
		int end = 0;
		String name = "";
		String charset = "";
		String lang = "";
		String valueBase = null;
		HeaderParameter valueParameter = null;
		boolean quoted = false;
		// Null or empty input leaves this zero-length, so the scan is skipped and an empty Vector
		// is returned.
		char[] buf = new char[0];

		if (value != null && value.length() > 0)
			buf = value.toCharArray();

		int i = 0;
		int count = buf.length;

		while (i < count)
		{
			 char c = buf[i];

			switch (state)
			{
				case STATE_NAME:

					// A token with no '=' before ';' is discarded; this check uses ';' even when
					// another separator is passed.
					if (c == ';')
					{
						start = i + 1;
					}

					else if (c == '=')
					{
						name = trimSlice(buf, start, i, true, false);

						start = i + 1;
						state = STATE_VALUE;
					}

					break;

				case STATE_VALUE:

					// Quotes toggle a flag so separators inside them stay in the value: a=1;
					// b="x;y" yields a=1 and b=x;y.
					if (c == '"')
					{
						quoted = !quoted;
					}

					else if (c == separator && !quoted)
					{
						String v = trimSlice(buf, start, i, true, true);
						result.addElement(new HeaderParameter(name,v));

						start = i + 1;
						state = STATE_NAME;
					}

					break;
			}

			i++;
		}

		// Adds the last value, which has no trailing separator.
		if (state == STATE_VALUE)
		{
			String v = trimSlice(buf, start, i, true, true);
			result.addElement(new HeaderParameter(name,v));
		}

		// Some clients provide parameter values broken down into chunks, e-g:
		//   title*0="Component"; title*1="Description"
		// make a single value by concatenating all chunks

		name = "";
		value = "";
		i = 0;
		count = result.size();

		valueBase = "";
		value = "";
		while (i < count)
		{
			 HeaderParameter param = (HeaderParameter) result.elementAt(i);

			name = param.getName();
			value = param.getValue();

			int ix = name.indexOf("*0");

			// A "*0" name starts a chunk run: "title*0" gives valueBase "title*" and renames the
			// parameter to "title".
			if (ix > 0) 
			{
				valueBase = name.substring(0, ix + 1);
				valueParameter = param;
				param.setName(name.substring(0, ix));
			}

			if (name.endsWith("*"))
			{
				if (ix < 0)
					param.setName(name.substring(0, name.length() - 1));

				// Decode charset and language
				int ichar = value.indexOf('\'', 0);
				int ilang = value.indexOf('\'', ichar + 1);

				// "UTF-8'en'%41" splits into charset UTF-8, language en and value %41; an empty
				// charset skips the split.
				if (ichar > 0 && ilang > ichar)
				{
					charset = value.substring(0, ichar);
					lang = value.substring(ichar + 1, ilang); 

					value = value.substring(ilang + 1);

					param.charset = charset;
					param.language = lang;
				}

				// Set even without a charset prefix, so the final loop still percent-decodes the
				// value.
				param.encoded = true;

				param.setValue(value);
			}

			// A matching chunk is appended and removed; a non-matching one ends the run. Either
			// way, i-- makes the loop revisit the same index.
			if (valueParameter != null && ix < 0)
			{
				if (!name.startsWith(valueBase))
				{
					valueParameter = null;
					valueBase = "";
				}
				else
				{
					valueParameter.setValue(valueParameter.getValue() + value);

					result.removeElementAt(i);
					count--;
				}
				i--;
			}

			i++;
		}

		// Decode all extended values
		for (i = 0; i < result.size(); i++)
		{
			HeaderParameter parameter = (HeaderParameter) result.elementAt(i);
			if (parameter.encoded) parameter.decodeValue();
		}

		return result;
	}

	public static boolean containsParam( Vector list,  String name)
	 {
		 boolean isPresent = false;
		for (int i = 0; i < list.size(); i++)
		{
			HeaderParameter parameter = (HeaderParameter) list.elementAt(i);
			
			if (parameter.matchesName(name))
			{
				isPresent = true;
				break;
			}
		}

		return isPresent;
	}

	/**
	 * Returns "" rather than null when no name matches.
	 */
	public static String getParamValue( Vector list,  String name)
	 {
		for (int i = 0; i < list.size(); i++)
		{
			HeaderParameter parameter = (HeaderParameter) list.elementAt(i);
			if (parameter.matchesName(name))
			{
				return parameter.getValue();
			}
		}

		return "";
	}

	public HeaderParameter(String name,String value)
	{
		this.name = name;
		this.value = value;
	}

	public void setName(String name)
	{
		this.name= name;
	}

	public String getName()
	{
		return name;
	}

	public void setValue(String value)
	{
		this.value=value;
	}

	public String getValue()
	{
		return value;
	}

	public boolean matchesName( String name)
	 {
		return name.equalsIgnoreCase(this.name);
	} 

	@Override
	public String toString()
	 {
		return (name + "=\"" + value + "\"");
	}

	private void decodeValue()
	 {
		if (!encoded)
			return;

		value = decodeExt(value, charset, language);
	}
}
