/*
 * Exposes request values to scripts under the _rsb prefix; two of them are writable and retarget
 * the template cache. Reads and writes of templateCacheFile and templateCacheKey take effect only
 * while the request's output stream is a CacheStream, and they reach through it to its CacheFile;
 * otherwise reads give null and writes are ignored. script is resolved from the statement stack,
 * and authuser from the calling identity.
 */
package DrabeTor;

import java.util.Vector;

/// Implements the _rsb.* namespace.
class ScriptContext extends ReadOnlyItem
{
	/// The prefix common to all values in this namespace.
	public static final String namespacePrefix = "_rsb";

	/// Call this constructor.
	public ScriptContext(RequestContext ctx)
	{
		context = ctx;
		itemName = namespacePrefix;
	}

	@Override
	public void setAttr(String name, String value) throws ConversionException {
		if (name.equalsIgnoreCase("templateCacheFile"))
		{
			if (context.outputStream instanceof CacheStream)
	        {
	            CacheFile file = ((CacheStream)context.outputStream).getCacheFile();
	            // The literal string NULL clears the setting instead of storing that text.
	            if (value.equals("NULL"))
	        		file.setFile((String) null);
	        	else
	        		file.setFile(value);
	        }
		}
		else if (name.equalsIgnoreCase("templateCacheKey"))
		{
			if (context.outputStream instanceof CacheStream)
	        {
	            CacheFile file = ((CacheStream)context.outputStream).getCacheFile();
	        	if (value.equals("NULL"))
	        		file.setKey((String) null);
	        	else
	        		file.setKey(value);
	        }
		}
		else
		{
			// Any attribute other than the two cache settings is rejected.
			throw new ConversionException("rsb","The attribute " + name + " cannot be set.");
		}
	}

	@Override
	public Vector getAttrList(String where, boolean notNull) {
	    Vector v = new Vector();

		// Lists script and the two cache settings; authuser can be read but is not listed.
		String[] attr = new String[] { "script","templateCacheFile","templateCacheKey" };

		for ( int i=0; i < attr.length; i++ ) {
			String fn = attr[i];
			v.add(fn);
		}
	    return v;
	}

	@Override
	public FeedItem withFilter(String snapshot, boolean notNull) {
		// Returns a new view on the same request context that carries the filter, leaving this
		// instance's filter unchanged.
		ScriptContext result = new ScriptContext(context);
		result.filter = snapshot;
		return result;
	}

	/// Overrides FeedItem.getAttr.
	@Override
	public String getAttr(String name, boolean notNull) throws ConversionException
	{
		String value = null;

		// Matched case-insensitively; returns the calling identity's user when that is non-empty,
		// otherwise defaultUser.
		if (name.equalsIgnoreCase("authuser"))
		{
			HttpContext ls = CallContext.current();
			if (ls != null) 
			{
				value = ls.getUser();
				if (value != null && value.length() > 0)
					return value;
			}
			return defaultUser;
		}
		else if (name.equals("script"))
		{
			// The statement on top of the stack is the running script; a Page gives its source
			// unchanged.
			ScriptBlock b = (ScriptBlock) context.flags.statementStack.peek();
			if (b instanceof Page)
				return b.getSource();

			String loc = XmlEscaper.getCanonicalPath(b.getSource());

			String baseLoc = XmlEscaper.normalizeSlashes(loc);

		 	HttpContext ls = CallContext.current();
			if (ls != null) {
				// Under a call context, a path that contains the configured root is rewritten
				// relative to it, so a normalised root "/site/" and path "/site/a.rsb" give
				// "~/a.rsb".
				String baseTest = XmlEscaper.normalizeSlashes(context.config.rootPath);
				if (baseLoc.indexOf(baseTest) != -1)
					if (baseTest.length() < baseLoc.length())
						baseLoc = "~/" + baseLoc.substring(baseTest.length());
			}
            
			value = baseLoc;
		}
		else if (name.equalsIgnoreCase("templateCacheFile"))
		{
			if (context.outputStream instanceof CacheStream)
	        {
	            CacheFile file = ((CacheStream)context.outputStream).getCacheFile();
	        	return file.getFile();
	        }
		}
		else if (name.equalsIgnoreCase("templateCacheKey"))
		{
			if (context.outputStream instanceof CacheStream)
	        {
	            CacheFile file = ((CacheStream)context.outputStream).getCacheFile();
	        	return file.getKey();
	        }
		}

		return value;
	}

	/// The request context for evaluating this value.
	private RequestContext context = null;

	/// The default user to use when there's no calling identity available.
	public String defaultUser = "";
	public String filter = "*";
}
