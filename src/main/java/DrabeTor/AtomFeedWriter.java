package DrabeTor;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Streams one Atom feed: the header goes out once, before the first item, error or feed end, and
 * each write flushes the buffer to the stream.
 */
public class AtomFeedWriter 
     implements FeedHandler
{
	/**
	 * Holds output not yet written; flushBuffer replaces it after every write.
	 */
	private StringBuffer buffer = new StringBuffer();
	private boolean headerWritten = false;
	private FeedItem item = null;
	public boolean autoFlush = true;
	public OutputStream outputStream = null;       // The stream where the result will be streamed. 
	private XmlNamespace namespaces = new XmlNamespace(); // Builds the namespace declarations for prefixes.
	/**
	 * Maps a prefix to its full xmlns declaration; a prefix already present here is never declared
	 * a second time on the feed element.
	 */
	private Hashtable prefixes = new Hashtable();   // Declarations of the prefixes already written in the document.
	private EntityType operation = null;              // The operation associated with the current output
	public static final String CONTENT_TYPE_ATOM = "application/atom+xml";
	public static final int ERROR_STATUS = 501; // HttpURLConnection.HTTP_NOT_IMPLEMENTED

	/// <summary>
	/// Namespace bound to the "rsb" prefix in every document.
	/// </summary>
	private static final String DRIVER_NAMESPACE         = "http://www.feedserver.example/ns?Ops/v2/";

	private static final String DRIVER_PREFIX            = "rsb";

	/// <summary>
	/// Prefix for attributes that have no namespace of their own.
	/// </summary>
	private static final String EXPORT_PREFIX         = "x";

	/// <summary>
	/// The name returned in the <em>generator</em> element.
	/// </summary>
	public static final String GENERATOR_NAME ="FeedServer - http://www.feedserver.example";

	/**
	 * Writes the XML declaration and the feed start tag. Every prefix declared here is recorded in
	 * prefixes, so that neither later items nor a second lookup declare it again.
	 */
	private void writeHeader(RequestContext context, FeedItem feedItem) 
	{
		// Registered here because the literal below declares rsb, so later lookups skip it.
		prefixes.put(DRIVER_PREFIX, "xmlns:rsb=\"http://www.feedserver.example/ns?Ops/v2/\"");
		headerWritten = true;

		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" ");
		buffer.append("xmlns:rsb=\"http://www.feedserver.example/ns?Ops/v2/\" ");


		buffer.append("xmlns:"+ "dc" + "=\"" + "http://purl.org/dc/elements/1.1/" + "\" ");
		
		// The x prefix is always declared, so attributes without a prefix can be written under it
		// without another check.
		buffer.append("xmlns:" + EXPORT_PREFIX + "=\"" + DRIVER_NAMESPACE + "anonymous/" + "\" ");
		prefixes.put(EXPORT_PREFIX, "xmlns:" + EXPORT_PREFIX + "=\"" + DRIVER_NAMESPACE + "anonymous/" + "\"");
		prefixes.put("dc","xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
		// The context item is kept in the field and reused by writeError and resolveOperation.
		if (context != null && item == null) item = context.getCurrentItem();

		if (item != null)
		{
			// trySetAttr returns false instead of throwing, so a read-only item simply keeps no
			// generator attribute.
			item.trySetAttr("rss:generator", XmlEscaper.escapeXml(GENERATOR_NAME));
			HashMap nslist = item.getNamespaces();
			for (Enumeration e = XmlEscaper.keysEnumeration(nslist); e.hasMoreElements();)
			{
				String prefix =(String) e.nextElement();
				String namespace = (String) nslist.get(prefix);
				
				this.namespaces.set(prefix, namespace);
				// Only the first declaration of a prefix is written; a prefix already in the table
				// keeps its earlier binding.
				if (prefixes.get(prefix) == null)
				{
					prefixes.put(prefix,namespaces.declaration);
					// Declarations are appended before the closing '>' on line 78, so this loop
					// has to run while the feed start tag is still open.
					buffer.append(" " + namespaces.declaration);
				}
			}
			declareNamespaces(item);
		}
		// Namespaces of the first item go on the feed element, because nothing can be added to it
		// once it is closed.
		if (feedItem != null) declareNamespaces(feedItem);

		// This closes the feed start tag; a namespace declaration appended after it would end up
		// in the element content.
		buffer.append(">");

		// The operation description comes before the generator element or the serialized item.
		if (operation != null) buffer.append(operation.toXml());

		//Add a 'generator' element. 

		if (item != null)
		{
			// When an item is present its serialized attributes take the place of the default
			// generator element.
			XmlSerializer serializer = new XmlSerializer(prefixes,true,item);
			serializer.atomFormat = true;
			serializer.asEntry = false;
			buffer.append(serializer.serialize());
		}
		else
			buffer.append("<generator uri=\"" + "http://www.feedserver.example" + "\" version=\""  +
	                  		"v2" + "\">" + XmlEscaper.escapeXml(GENERATOR_NAME) + "</generator>");

	}
	
	/**
	 * Declares each prefix used by the item's attribute names that is not declared yet. A prefix
	 * the item cannot resolve is bound to the anonymous driver namespace so the output stays
	 * well-formed; rss is skipped.
	 */
	private void declareNamespaces(FeedItem feedItem) 
	{
		Vector attrnames = feedItem.getAttrList(null, false);

		for (int i = 0; i < attrnames.size(); i++)
		{
			String attrname = (String) attrnames.elementAt(i);
			int index = 0;
			if ((index = attrname.indexOf(':')) != -1)
			{
				String prefix = attrname.substring(0, index);
				if (! prefix.equals("rss") && prefixes.get(prefix) == null)
				{
					String namespace = feedItem.getNamespace(prefix);
					if (namespace != null)
					{
						namespaces.set(prefix, namespace);
						prefixes.put( prefix, namespaces.declaration);
						buffer.append(" " + namespaces.declaration);
					}
					else
					{
						prefixes.put( prefix, "xmlns:" + prefix + "=\"" + DRIVER_NAMESPACE + "anonymous/" + "\"");
						buffer.append(" xmlns:" + prefix + "=\"" + DRIVER_NAMESPACE + "anonymous/" + "\"");
					}
				}
			}
			else if (prefixes.get(EXPORT_PREFIX) == null)
			{
				prefixes.put(EXPORT_PREFIX,"xmlns:" + EXPORT_PREFIX + "=\"" + DRIVER_NAMESPACE + "anonymous/" + "\"");
				buffer.append(" xmlns:" + EXPORT_PREFIX + "=\"" + DRIVER_NAMESPACE + "anonymous/" + "\"");
			}
		}
	}

	/// <summary>
	/// Writes an individual item to the streaming output, writing the header first if needed.
	/// </summary>
	@Override
	public void writeItem(RequestContext context, FeedItem feedItem)
	     throws ConversionException
	{
		// The first item is passed to writeHeader, so that its prefixes are declared on the feed
		// element.
		if (!headerWritten)
		{
			writeHeader(context, feedItem);
			headerWritten = true;
		}

		// Items are serialized with the prefixes table, so they depend on writeHeader having
		// filled it first.
		XmlSerializer serializer = new XmlSerializer(prefixes, false, feedItem);
		serializer.atomFormat = true;
		buffer.append(serializer.serialize());

		//Flush output to stream.
		flushBuffer(context);
	}

	/// <summary>
	/// Finalizes the writing of a feed result to the streaming output.
	/// </summary>
	@Override
	public void endResponse( RequestContext context)
	     throws ConversionException
	{
		// With no items the feed still gets a header, so the output is always a full document.
		if (!headerWritten)
		{
			writeHeader(context, null);
			headerWritten = true;
		}
		
		// This closing tag is written only here, so a writer that never reaches endResponse leaves
		// the document open.
		buffer.append("</feed>\n");

		flushBuffer(context);

	}


	/// <summary>
	/// Writes the accumulated buffer to the output stream and resets the buffer.
	/// </summary>
	private void flushBuffer(RequestContext context)
	     throws ConversionException
	{
		try
		{
			OutputStream stream = null;
			byte[] data = ArrayUtil.encode(buffer.toString());
			stream = outputStream;
			// outputStream takes priority over the response stream; if neither is set the buffer
			// is dropped and nothing is written.
			if (stream == null && context.outputStream != null) stream = context.outputStream;

			if (stream != null)
			{
				stream.write(data);
				stream.flush();
			}

			//Reset the buffer.
			buffer = new StringBuffer();
		}
		catch(Exception e)
		{
			// Any failure is rethrown as a ConversionException, including a null context when
			// outputStream is not set.
			throw new ConversionException("rsb:atom_repsonse", "Unable to write an ATOM feed to the response stream." +
						"The write failed because of the following error." + ExceptionClassifier.describe(e));
		}

	}

	/// <summary>
	/// Writes an error code and message to the streaming output as part of the feed. 
	/// </summary>
	/// <remarks>
	/// If the header has not been written yet, the title and description of the feed item
	/// are set to the error before the header is written.
	/// </remarks>
	@Override
	public void handleError( RequestContext context, ConversionException error)
	     throws ConversionException
	{
		// The concatenation turns a null message into the text "null", so the value is never null.
		String emessage = "" + error.getMessage();
		if (!headerWritten)
		{
			boolean usesOriginalCode = false;
			HttpContext requestLog = CallContext.current();
			if (requestLog != null && usesOriginalCode == true)
			{
				try
				{
					requestLog.getResponse().sendError(ERROR_STATUS, emessage);
				}
				catch(Exception e){}
			}

			// This uses the same rule as writeHeader: the context item is fetched only if none is
			// held yet.
			if (context != null && item == null) item = context.getCurrentItem();
			
			if (item != null)
			{
				// The title and description are set before writeHeader, because writeHeader is
				// what serializes the item.
				item.setAttr("rss:title", "Error code: " + error.getMessage());
				item.setAttr("rss:description", "Error : " + error.getMessage());
			}
			writeHeader(context, null);
			headerWritten = true;
		}

		//Append the error code and message

		buffer.append("<rsb:" + "ecode" + ">" + XmlEscaper.escapeXml(error.getCode()) + "</rsb:" + "ecode" + ">");
		// Both error elements go after the header, either inside the feed or after the items
		// already written.
		buffer.append("<rsb:" + "emessage" + ">" + XmlEscaper.escapeXml(emessage) + "</rsb:" + "emessage" + ">");

		flushBuffer(context);
	}

	/// <summary>
	/// Initializes the feed writer with the operation of the current request: taken from the
	/// script on top of the call stack, or else looked up by the item's <em>_opname</em> attribute.
	/// </summary>
	@Override
	public void beginResponse( RequestContext context)
	     throws ConversionException
	{
		// Throws on a null context. If the call stack is empty and the context has no item, the
		// operation stays unset.
		if (item == null) item = context.getCurrentItem();
		
		// The script on top of the statement stack takes priority. The _opname lookup is used only
		// when the stack is empty.
		if (context.flags.statementStack.size() > 0)
		{
			ScriptBlock currentscript = (ScriptBlock) context.flags.statementStack.peek();
			if (currentscript != null) operation = currentscript.getInfo();
		}
		else
		{
			String feed = item != null ? item.getValue("_opname") : null;
			
			if (feed != null)
				operation = (EntityType) context.flags.properties.get(feed);
		}
	}
}
