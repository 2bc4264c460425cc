/*
 * Writes action results as XML with a root element named by title and one element per item,
 * buffering text and flushing it to the response. The first writeItem writes the header. Otherwise
 * endResponse writes it when no error was written and the current set has columns. The footer
 * follows only if a header was written. A missing or column-less current set gets a no-content
 * status.
 */
package DrabeTor;

import java.util.Vector;

public class ODataActionWriter extends ODataResponseWriter 
{

	protected boolean headerWritten = false;
	protected int entryCount = 0;
	protected boolean errorWritten = false;

	@Override
	public void endResponse(RequestContext context) throws ConversionException
	{
		if ( !headerWritten && !errorWritten && currentSet != null && currentSet.columns.size() > 0 )
		{
			writeFeedHeader();
			headerWritten = true;
		}
		
		if ( headerWritten )
		{
			writeFeedFooter();
		}
		
		if ( currentSet == null || currentSet.columns.size() <= 0 )
		{
			applyStatus(HTTP_NO_CONTENT);
		}
		
		flushResponse(context);
	}
	
	@Override
	public void writeItem(RequestContext context, FeedItem item)	throws ConversionException 
	{

		if ( !headerWritten )
		{
			writeFeedHeader();
			headerWritten = true;
		}
		
		writeEntry(item);
		entryCount++;
		
		// Because the test is > 150, the buffer is flushed every 151 entries and the counter
		// restarts. endResponse flushes whatever remains.
		if ( entryCount > 150 )
		{
			//flush the buffer every 150 rows.
			flushResponse(context);
			entryCount = 0;
		}
		
	}
	
	protected void writeFeedHeader()
	{
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		buffer.append("<" + title + " xmlns=\"" + "http://www.w3.org/2005/Atom" +
		"\" ");
		buffer.append("xmlns:m=\"" + getMetadataNamespace() + "\" >\r\n");
	}
	
	protected void writeEntry(FeedItem item) throws ConversionException
	{
		String entryType = "\"" + containerName + "." + title + "Output\"";  // "ServiceName.WordsOutput"; 

		buffer.append(INDENT + "<element m:type=" + entryType + ">\r\n");
		// When the set asks for all properties, every item attribute is written except names
		// ending in @type. Otherwise only the set's columns are written, in their order. A null
		// value becomes an empty element marked m:null="true".
		if ( hasAllProperties(currentSet) )
		{
			Vector name = item.getAttrList("*", false);
			
			int i = 0;
			for (int j = 0; j < name.size(); j++) {
				String colName = (String)name.get(j);
				if (!colName.endsWith("@type")) {
					String colValue = item.getValue(colName);
					if (colValue != null) {
						buffer.append(INDENT2 + "<" + colName + ">");
						buffer.append(XmlEscaper.escapeXml(colValue));
						buffer.append("</" + colName + ">\r\n");
					}
					else {
						buffer.append(INDENT2 + "<" + colName + " m:null=\"true\"/>\r\n");						
					}
					i++;
				}
			}
		}
		else
		{
			for ( int i = 0; i < currentSet.columns.size(); i++  )
			{
				String name = currentSet.columns.get(i).name;
				String value = item.getValue(name);
				if ( value != null )
				{
					buffer.append(INDENT2 + "<" + name + ">");
					buffer.append( XmlEscaper.escapeXml(value) );
					buffer.append("</" + name + ">\r\n");
				}
				else
				{
					buffer.append(INDENT2 + "<" + name + " m:null=\"true\"/>\r\n");
				}
			}
		}
		
		buffer.append(INDENT + "</element>\r\n");
	}
	
	@Override
	protected void writeError(RequestContext context, ConversionException error) throws ConversionException
	{
		super.writeError(context, error);
		// Recorded so endResponse does not open a feed after an error has been written.
		errorWritten = true;
	}
	
	protected void writeFeedFooter()
	{
		buffer.append("</" + title + ">");
	}
	
	/**
	 * The status changes only while the current one is below 400, so an error status already set
	 * is kept.
	 */
	protected void applyStatus(int code)
	{
		HttpContext ctx = CallContext.current();
		if ( ctx != null && ctx.getResponse().getStatusCode() < 400 )
		{
			ctx.getResponse().setStatusCode(code);
		}
	}
}
