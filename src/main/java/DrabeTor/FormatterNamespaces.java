package DrabeTor;

/**
 * Namespace declarations as XML fragments, plus the text used for boolean and empty values.
 */
public class FormatterNamespaces {
 	/**
 	 * Each entry binds a prefix to a formatter namespace URI; the padding inside the tag carries
 	 * no meaning.
 	 */
 	public static final java.lang.String PATH_FORMATTER = "<ns prefix='Path'           name='http://www.ns.example/formatters/path' />";
 	public static final java.lang.String DATE_FORMATTER = "<ns prefix='Date'           name='http://www.ns.example/formatters/date' />";
 	public static final java.lang.String HTML_FORMATTER = "<ns prefix='HTML'           name='http://www.ns.example/formatters/html' />";
 	public static final java.lang.String MISC_FORMATTER = "<ns prefix='Miscellaneous'  name='http://www.ns.example/formatters/misc' />";
 	public static final java.lang.String MATH_FORMATTER = "<ns prefix='Math'           name='http://www.ns.example/formatters/math' />";
	public static final java.lang.String STRING_FORMATTER = "<ns prefix='String'       name='http://www.ns.example/formatters/string' />";
	/**
	 * Holds the same text as STRING_FORMATTER.
	 */
	public static final java.lang.String STRING_FORMATTER_ALT = "<ns prefix='String'       name='http://www.ns.example/formatters/string' />";
	public static final java.lang.String GRAPHIC_FORMATTER = "<ns prefix='Graphic'    name='http://www.ns.example/formatters/graphics' />";
	public static final java.lang.String JSON_FORMATTER = "<ns prefix='JSON'             name='http://www.ns.example/formatters/json' />";	
	public static final java.lang.String CHART_FORMATTER = "<ns prefix='Chart'          name='http://www.ns.example/ns?GChartFormatter/v1'/>";		
	public static final java.lang.String FEED_FORMATTER = "<ns prefix='Feed' name='http://www.ns.example/ns?FeedFormatter/v1'/>";
	
	public static final java.lang.String TRUE_VALUE="true";
	public static final java.lang.String FALSE_VALUE="false";
	public static final java.lang.String EMPTY_VALUE="";
}
