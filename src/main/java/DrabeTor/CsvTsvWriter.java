/*
 * Streams feed items as delimited text: comma for the csv format, tab for any other. beginResponse
 * reads the request flags to set the delimiter, rss-column skipping, an optional column list and
 * the Content-Disposition file name. The first writeItem builds the header row and caches the kept
 * column names in columnNames. Every later row is written from that cache, so the first item fixes
 * the columns. Each row and each error is flushed at once to the context's output stream, after
 * which the buffer is replaced.
 */
package DrabeTor;

import java.util.Vector;

public class CsvTsvWriter extends BaseWriter {
	public static final String CONTENT_TYPE_EXCEL = "application/vnd.ms-excel";
	public static final String CONTENT_TYPE_TSV = "text/tsv";
	private char delimiter = ',';
	private StringBuffer buffer = new StringBuffer();
	//flag to skip RSS fieds when exporting
	private boolean skipRss = false;
	
	//used to cache the columns to export
	private Vector columnNames = null;
	
	/**
	 * The line end goes before each row except the first, and the header carries its own, so the
	 * output never ends with a line break.
	 */
	private String lineEnd = "\r\n";

  /**
   * The number of rows written.
   */
	private int rowCount = 0;

	//columns to consider for the header
	private Vector columns;
	
	/**
	 * Columns come from, in order: a nonempty list from the columnnames flag, then
	 * getColumnNames() when useAllColumns is set, else the first item's own attributes. Kept names
	 * are added to columnNames, which writeItem must already have created.
	 */
	private String buildHeader(FeedItem feed) throws ConversionException
	{
		StringBuilder sbHeader = new StringBuilder();
		boolean firstCol = true;
		
		//retrieve columns - includes all, unless the columnnames option chose them
    if (columns != null && columns.size() > 0) {
    	columns = new Vector(columns);
    }
    else if (useAllColumns) {
    	columns = getColumnNames();
    }
    else {
    	columns = feed.getAttrList(null, false);
    }

	  for (int colIdx = 0;colIdx < columns.size();colIdx++)
	  {
		  String colName = (String)columns.elementAt(colIdx);
      ItemRef rf = XmlEscaper.parseItemRef(colName);
      
      // Names that XmlEscaper.parseItemRef rejects give no column.
      if (rf == null) continue;

			if ( rf.namespace != null && rf.namespace.equals("rss") && skipRss )
			{
				continue;
			}
			
			// With a nonempty filter only names present in it are kept, unless it holds the "*"
			// key, which keeps every name.
			if ( filter.size() > 0 && !( filter.containsKey(rf.name) || filter.containsKey("*"))){
				continue;
			}

			// The skip checks run before this, so a skipped column leaves no empty cell and the
			// delimiter only separates kept columns.
			if (firstCol)
				firstCol = false;
			else
				sbHeader.append(delimiter);

			//cache the columns
			columnNames.add(colName);
			//determine column names considering aliases
			appendHeaderCell(sbHeader, rf, colIdx);
	  } 
	  sbHeader.append(lineEnd);
	  return sbHeader.toString(); 	
	}	
	
	/**
	 * Append the column name as a header cell.
	 */
	private void appendHeaderCell(StringBuilder cell, ItemRef name, int colIdx)
	{
		String colName = name.name;
    // Unless plain output is set, the alias from getColumnAlias is used, with the raw name given
    // to StringUtil.orDefault as the fallback.
    if (!plain)
    {
      colName = StringUtil.orDefault(getColumnAlias(name.name), colName);
    }

		// colIdx is the position in the full column list, so only the very first listed column can
		// be lowercased, e.g. "ID_Order" becomes "id_order".
		if (colIdx == 0 && (colName.equals("ID") || colName.startsWith("ID_"))) {
			colName = colName.toLowerCase();
		}
		
		cell.append( escapeCsv(colName) );
	}

	private String buildRows(FeedItem feed) throws ConversionException
	{
		StringBuilder sbRows = new StringBuilder();
	
	  // Cells follow columnNames order, not the item's attribute order, so each row lines up with
	  // the header. When getAttrValues returns null, joinNames gives "" and the cell is empty.
	  for (int colIdx = 0;colIdx < columnNames.size(); colIdx++)
	  {
			if (colIdx != 0)
				sbRows.append(delimiter);
				
	   String strValue = formatCell(feed, (String)columnNames.elementAt(colIdx));
	   sbRows.append(strValue);
	  }
	  return sbRows.toString();
	}	
	
	private String formatCell(FeedItem feed, String colName) throws ConversionException
	{
		String columnAlias = normalizeName(colName);
    // Several values for one attribute are joined with single spaces. The nonblank alias is
    // applied with prefixWith only when the value is nonblank too.
    String output = joinNames(feed.getAttrValues(colName, true));
	  //apply column name prefix
	  if (!StringUtil.isBlank(columnAlias) && !StringUtil.isBlank(output))
	  {
	  	output = prefixWith(output, columnAlias); 
	  }
		//escape value
		return escapeCsv(output);
	}

	/**
	 * Quotes only when the value holds the current delimiter or a double quote. Each embedded
	 * quote is doubled, and CR and LF are dropped everywhere so a cell never spans lines. Example
	 * with ',': a"b,c becomes "a""b,c". With the tab delimiter, a comma alone does not cause
	 * quoting.
	 */
	private String escapeCsv(String value)
	{
		String escapedString = "";		
		
		boolean containsDelim = false;
		boolean containsDQuote = false;
		
		if (value.indexOf(delimiter) != -1) containsDelim = true;
		if (value.indexOf('"') != -1 ) containsDQuote = true;
		
		if (containsDelim || containsDQuote)
			escapedString = escapedString + '"';
			
		for (int pos = 0;pos < value.length();pos++)
		{
			char ch = value.charAt(pos);
			if (ch == '"')
				escapedString = escapedString + "\"\"";
			else if (ch != '\r' && ch != '\n')
				escapedString = escapedString + ch;
		}
		
		if (containsDelim || containsDQuote)
		{
			escapedString = escapedString + '"';
		}
		
		return escapedString;
	}	
	
	@Override
	public void writeItem(RequestContext context, FeedItem item) throws ConversionException
	{
		if (rowCount != 0) buffer.append(lineEnd);

	 // A null columnNames marks the first item: the header is built from it once and reused for
	 // all later rows.
	 if (columnNames == null) {
		columnNames = new Vector();
    buffer.append(buildHeader(item)); //append the headers
	 }
  	
  	buffer.append(buildRows(item)); //append the rows
  	rowCount++;
	  
  	// Each row is flushed right away, which is why endResponse has nothing left to write.
  	flushResponse(context);
  }
  
  /**
   * Clears the output buffer and sends whatever data is in it. Since
   * it's meant to stream this could be called an arbitrary number of 
   * times.
   * 
   * @throws ConversionException
   */
  protected void flushResponse(RequestContext context) throws ConversionException
  {
  	try {
      byte[] output = ArrayUtil.encode(buffer.toString());
  		// With no output stream the text is discarded, but the buffer is still reset below.
  		if ( context.outputStream != null ) {
        context.outputStream.write(output);
        context.outputStream.flush();
      }
  		buffer = new StringBuffer();
  	}
  	catch(Exception ex) {
  		throw new ConversionException("rsb:console_repsonse", "Unable to write csv/tsv to the response." +
  				"The write failed because of the following error." + 
  				ExceptionClassifier.describe(ex));
  	}
  }

  @Override
  public void endResponse(RequestContext context) throws ConversionException {
  }

  /**
   * Formats a file name as a quoted string for the Content-Disposition header.
   */
  private static String quoteFileName(String name)
  {
    // Drops control characters below 0x20 and DEL, and backslash-escapes quotes and backslashes.
    // Example: my"file\x becomes "my\"file\\x".
    StringBuilder sb = new StringBuilder("\"");
    for (int i = 0; i < name.length(); i++)
    {
      char ch = name.charAt(i);
      if (ch < 0x20 || ch == 0x7f) continue;
      if (ch == '"' || ch == '\\') sb.append('\\');
      sb.append(ch);
    }
    return sb.append('"').toString();
  }

  private String joinNames(Vector inputParts)
  {
  	String text = "";
  	if ( inputParts != null )
  	{
  		// A single value is returned as is, several are joined by one space, and null gives an
  		// empty string.
  		if (inputParts.size() == 1)
  			text = (String) inputParts.elementAt(0);
  		else
  		{
  		  for (int i = 0; i < inputParts.size(); i++)
  		  {
  			if (i != 0)
  				text = text + " ";
  			text = text + (String) inputParts.elementAt(i);
  		  }
  		}
  	}
  	return text;
  }

	@Override
	public void handleError(RequestContext context, ConversionException ex) throws ConversionException {
		// The error becomes one row of two escaped cells, the code and the message, each with its
		// own rsb label.
		if (rowCount != 0) buffer.append(lineEnd);
		buffer.append(escapeCsv("rsb:ecode:: " + ex.getCode()));
		buffer.append(delimiter);
		buffer.append(escapeCsv("rsb:emessage:: " + ex.getMessage()));
		flushResponse(context);
	}

	@Override
	public void beginResponse(RequestContext context) throws ConversionException {
		super.beginResponse(context);
		
		String format = context.settings.format;

		if ( XmlEscaper.containsText("ex_non_rss", context.flags) )
		{
			skipRss = true;
		}
        String filename = null;
        String title = null;
	    // The value is cut from the raw flags table text. It starts one character after the word
	    // "filename" and runs to the next tab (0x9), or to the end of the text when no later tab
	    // follows.
	    if (XmlEscaper.containsText("filename", context.flags)) {
	    	String uriWithFName = context.flags.table;
        int startFName = uriWithFName.indexOf("filename");
        startFName = startFName + "filename".length() + 1; //This is the position where value exists
        int endFName = uriWithFName.indexOf(0x9, startFName);
        if (endFName > startFName) {
          filename = uriWithFName.substring(startFName, endFName);
        }
        else {
          filename = uriWithFName.substring(startFName);
        }
        
      }
      else {     
         // Without a filename flag, the feed's rss:title supplies the base name.
         title = context.getMeta().getValue("rss:title");
      }
		if ( format.equals("csv") )
		{
		  // Name precedence: the filename flag verbatim with no extension added, else the title
		  // plus ".csv", else feedexport.csv. The tsv branch below follows the same order.
		  String fname = "feedexport.csv";

		  if (filename != null) //Check if filename parameter is passed
			  fname = filename;
		  else if (title != null)
			  fname = title + ".csv";
		  
		  if (context.getHeaders() != null)
			  context.getHeaders().
              put("Content-Disposition", "attachment; filename="+quoteFileName(fname)); 

			delimiter = ',';
		}
		else
		{
		  String fname = "feedexport.tsv";

		  if (filename != null) //Check if filename parameter is passed
			  fname = filename;
		  else if (title != null)
			  fname = title + ".tsv";
		  
		  if (context.getHeaders() != null)
			  context.getHeaders().
              put("Content-Disposition", "attachment; filename="+quoteFileName(fname)); 

			delimiter = '\t';
		}

	    // Cut from the flags text the same way as the file name. buildHeader later uses the
	    // lowercased, comma-split names instead of the item's own columns.
	    String columnNamesStr = null;
	    // If columnnames.. is passed, use those columns only
	    if (XmlEscaper.containsText("columnnames", context.flags)) {
		    	  
	    	String uri = context.flags.table;
	  	    int start = uri.indexOf("columnnames");
	  	    start = start + "columnnames".length() + 1; //This is the position where value exists
	  	    int end = uri.indexOf(0x9, start);
	  	    if (end > start) {
	  	      columnNamesStr = uri.substring(start, end);
	  	    }
	  	    else {
	  	      columnNamesStr = uri.substring(start);
	  	    }
	    	
	    }
		if ( !StringUtil.isBlank(columnNamesStr)) {	
	    	columns = new Vector();
	    	String [] colNameArr = StringUtil.split( columnNamesStr, true, ',' );
	    	for (String columnName : colNameArr)
	    	{
	    		columns.add(columnName.toLowerCase());
	    	}
	    }
	}
}
