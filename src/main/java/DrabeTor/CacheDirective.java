/*
 * Caches the output of a script block either in a disk file or under a key, and decides on each
 * request whether earlier output can be replayed. One constructor reads the cache element's
 * attributes into value expressions; the other takes the same settings as plain arguments, in the
 * order generateKeyWord declares them. visit evaluates the key or the file expression, then either
 * replays a still-valid cache file into the request or swaps the request's output stream for a
 * CacheStream so that new output is captured. finishCache later commits that stream, and
 * addCacheInfo writes collected items to the file. recordMode, written, cacheFilePath and
 * cacheKeyValue carry state from visit to those later calls, so visit has to run first.
 */
package DrabeTor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/// Defines the cache element that is used to store recently generated content.
public class CacheDirective implements Visitor 
{
    
    /**
     * The only output format accepted; the format attribute is checked against it.
     */
    private static final int FORMAT_RSS   = 0;
    /**
     * Prefixes under which the cache element is recognised; the resolved name is what describe
     * returns and what error messages cite.
     */
    static final Aliases cacheNamespace = new Aliases("cache","rsb:cache","api:cache","arc:cache");

	/**
	 * True while output is collected as items; visit sets it false for .rst and .aspx sources that
	 * have an open output stream, which switches replay and capture to raw bytes.
	 */
	public boolean recordMode = true;
	private Definition context;
	/**
	 * Stream put in place of the request output when new content is captured; finishCache commits
	 * it only if the request ended without an exception.
	 */
	private CacheStream fileCache = null;
	/**
	 * Resolved cache file path; it stays null when a key is used, and addCacheInfo then does no
	 * file work.
	 */
	private String cacheFilePath = null;
    private String sourcePath = null;
    private String name = null;
    private String priority = "default";
    /**
     * Set once cached content has been replayed, so addCacheInfo does not write it back.
     */
    private boolean written = false;
	/**
	 * Minutes a cache file stays valid; -1 means not given, which the constructor rejects for a
	 * file cache unless a dependency is set.
	 */
	long durationMinutes = -1;

	private ValueExpression dependencyExpr = null;
	private ValueExpression recurseDepExpr = null;

	private ValueExpression fileExpr = null;
	private ValueExpression keyExpr = null;
    /**
     * When this evaluates to "true" in any case, isStale forces the content to be regenerated.
     */
    private ValueExpression updateExpr = null;

	private int format = FORMAT_RSS;

	private String tableName = null;

	/**
	 * Built by visit from the base URL and the evaluated key, joined by an underscore.
	 */
	private String cacheKeyValue = null;

	/// Initializes the cache wrapper from the attributes of a cache element.
	public CacheDirective(Definition context) throws ConfigException 
	{
		this.context = context;
		
		name =  cacheNamespace.resolve(context);
        sourcePath = this.context.document.path;
		
		Document.build(this.context.getParent());

		// The parent element's local name must be in ScriptBlock.NAMES; a cache element anywhere
		// else is a configuration error.
		if (!ScriptBlock.NAMES.contains (this.context.getParent().getLocalName()))
			throw new ConfigException (name,
				"Only results of a script can be cached, " + name + " cannot be a child of " + this.context.getParent().getName() + ".", this.context);

		int i = 0;
		Enumeration el = this.context.attributes.elements();
		while (el.hasMoreElements())
		{
			XmlAttribute xa = (XmlAttribute) el.nextElement();
			// This local shadows the name field, which is why the error messages below use
			// this.name to cite the element.
			String name = xa.getName();
			String val = xa.getValue();

			if (name.equals ("duration"))
			{
				try
				{
					// The duration must parse as an int, so "30" gives 30 minutes; any other text
					// is reported as a ConfigException.
					durationMinutes = Integer.parseInt (val);
				}
				catch (Exception ex)
				{
					throw new ConfigException (this.name, "Duration is specifed as number of " +
						"minutes a feed may be cached before it is refreshed," +
					   	" '" + val + "' does not represent minutes.", this.context);
				}
			}
			else if (name.equals("file"))
			{
                this.fileExpr = new ValueExpression(val, this.context);
			}
			else if (name.equals("key"))
			{
				this.keyExpr = new ValueExpression(val, this.context);
			}
            else if (name.equals("update"))
            {
				this.updateExpr = new ValueExpression(val, this.context);
            }
			else if (name.equals("priority"))
			{
				String lower = val.toLowerCase ();

				if (!lower.equals ("low") && !lower.equals ("belownormal") &&
					!lower.equals ("normal") && !lower.equals ("abovenormal") &&
					!lower.equals ("high") && !lower.equals ("notremoveable"))
				{
					throw new ConfigException (this.name, "Cache priority " +
						"must be one of the following: Low, BelowNormal, Normal, " +
						"AboveNormal, High, NotRemovable.", this.context);
				}

				priority = lower;
				throw new ConfigException (this.name, "The Java version of the Nimbus " +
					"engine does not support cache priority.", this.context);
			}
			else if (name.equals("dependency"))
			{
				this.dependencyExpr = new ValueExpression(val, this.context);
			}
			else if (name.startsWith("recursedep"))
			{
				// Any attribute whose name starts with recursedep is accepted, not only one exact
				// name.
				this.recurseDepExpr = new ValueExpression(val, this.context);
			}
			else if (name.equals("format"))
			{
				if (!val.toLowerCase ().equals ("rss"))
					throw new ConfigException (this.name, "Format must be one of " +
						"the following: Rss.", this.context);

				format = FORMAT_RSS;
			}
			else if (name.equals("table"))
			{
				tableName = val;
			}
			else
			{
				// Every attribute must be known; the first unknown one stops construction.
				throw new ConfigException (this.name, "Unknown attribute " + name + ".", this.context);
			}

			i++;
		}

		// A file cache needs either a duration or a dependency list, because isStale judges
		// freshness by one of them.
		if (durationMinutes == -1 && dependencyExpr == null && this.fileExpr != null)
			throw new ConfigException (describe(),
				"The 'duration' (in minutes) or dependency must be specified to use the file cache.",this.context);

		// At least one storage target is required; when both are given, visit uses the key.
		if (this.fileExpr == null && this.keyExpr == null)
			throw new ConfigException (describe(),
				"Either a file or a key must be specified to cache contents.",this.context);
	}

	/**
		Writes the generated items to the cache file, unless the output was served from the cache.
		@param ctx The current request context.
		@param fs The items to store.
		*/

	public void addCacheInfo (RequestContext ctx, Vector fs)
	{
		// Nothing is written after content was replayed or before visit resolved a target; with
		// only a key set, this method writes nothing.
		if (written || (this.cacheFilePath == null && this.cacheKeyValue == null))
			return;

		try
		{
			if (this.cacheFilePath != null)
				FeedCache.writeCache(ctx, fs, this.cacheFilePath);

		}
		catch (Exception ex) {}
	}

	/**
	 * Handles a keyed cache; when no cached object is found and output is streamed, the request
	 * output is wrapped in a CacheStream built from the key, duration, priority and evaluated
	 * dependency settings.
	 */
	private void openKeyedCache(RequestContext ctx)
		throws ConversionException
	{
		Object obj = null;
		
		if (obj != null)
		{
			if (recordMode)
			{
				try
				{
					Vector coll = (Vector)obj;

					
					if (coll.size() > 0)
					{
						// The first cached item holds the metadata; items from index 1 on are
						// rows.
						FeedItem item = (FeedItem)coll.elementAt(0);
						ctx.getMeta().copyFrom(item,false);
						for (int i = 1 ; i < coll.size();i++)
						{
							// The current item is cleared before each copy so that attributes of
							// the previous row do not carry over.
							ctx.getCurrentItem().remove("*");
							ctx.getCurrentItem().copyFrom((FeedItem)coll.elementAt(i),false);
							ctx.addItem(ctx.getCurrentItem());
						}

						written = true;
					}
				}
				catch (Exception ex)
				{
				}
			}
			else
			{
				try
				{
					byte[] data = (byte[])obj;
					ctx.getOutputStream().write(data);
					written = true;
				}
				catch (Exception ex)
				{
				}
			}
		}
		else if (!recordMode)
		{
			try
			{
				String dep = null;

				if (this.dependencyExpr != null)
					dep = this.dependencyExpr.evaluate(ctx);

				boolean recurseDep = (this.recurseDepExpr != null &&
					StringUtil.parseBoolean(this.recurseDepExpr.evaluate (ctx), false));

				CacheFile cache = new CacheFile(this.cacheKeyValue, (int)this.durationMinutes, this.priority, dep, recurseDep);
				CacheStream stream = new CacheStream(ctx.getOutputStream(),cache,ctx);

				fileCache = stream;
				ctx.setOutputStream(stream);
			}
			catch (Exception ex)
			{
				ctx.logger.logException ("Could not open the cache file " + this.cacheFilePath + ".", ex);
			}
		}
	}

	@Override
	public void visit(RequestContext ctx)
    	throws ConversionException
	{
		// Only .rst and .aspx sources with an output stream switch to byte streaming; every other
		// source keeps recordMode true.
		if (this.sourcePath != null &&
			(this.sourcePath.endsWith (".rst") || this.sourcePath.endsWith (".aspx")) &&
			(ctx.getOutputStream() != null))
		{
			// Template sources with an open output stream are cached through a cache stream.

			this.recordMode = false;
		}

		// A key takes precedence over a file: the file expression is not evaluated when a key is
		// set.
		if (this.keyExpr != null)
		{
			// For a base URL B and a key that evaluates to "news", the cache key is "B_news".
			this.cacheKeyValue = XmlEscaper.getBaseUrl() + "_" + this.keyExpr.evaluate(ctx);
			openKeyedCache(ctx);
			return;
		}

		String file = this.fileExpr.evaluate(ctx);
		// The evaluated name is expanded to a user path, and that path is what isStale, the copy
		// methods and addCacheInfo read.
		this.cacheFilePath = XmlEscaper.expandUserPath (ctx, file);
		
		FileService fileProvider = (FileService) ctx.getService ("file.service");
		// A one-element array, so that isStale can hand the cache file's timestamp back to this
		// method.
		long cacheTimestamp[] = new long[1];

        // Check whether the cached file can be used.

		if (isStale(ctx, cacheTimestamp, fileProvider))
        {
			// Reached when isStale found the cache file still valid; the file's content is then
			// replayed as items or as bytes, depending on recordMode.
			if (touchCache (ctx, file, cacheTimestamp[0]))
			{
				// Serve the cached content.

				if (this.recordMode)
					copyFileToStream(ctx,fileProvider);
				else
					copyFileToOutput(ctx,fileProvider);
			}
			else
			{
				this.written = true;
			}
		}
		else
		{
			// The cache is stale or missing. In stream mode, output is redirected through a
			// CacheStream for the cache file, so the regenerated content is both sent and saved;
			// in record mode, items are saved later by addCacheInfo.
			if (!recordMode)
			{
				try
				{
					// Regenerate the content, writing it through a cache stream to the cache file.

					CacheFile cache = new CacheFile(this.cacheFilePath,ctx);
					CacheStream stream = new CacheStream(ctx.getOutputStream(),cache,ctx);

					fileCache = stream;
					ctx.setOutputStream(stream);
				}
				catch (Exception ex)
				{
					// A failure to open the cache is only logged; the request goes on with its
					// original output stream.
					ctx.logger.logException ("Could not open the cache file " + this.cacheFilePath + ".", ex);
				}
			}
		}
	}

    /**
     * Returns true when the cache file may be reused and false when the content must be
     * regenerated, and fills cacheTimestamp[0] with the file's last-modified time along the way.
     */
    private boolean isStale (RequestContext ctx, long[] cacheTimestamp, FileService fs)
            throws ConversionException
    {
        // An update expression that evaluates to true forces regeneration before the file service
        // is asked anything.
        if (this.updateExpr != null && this.updateExpr.evaluate(ctx).equalsIgnoreCase("true"))
        {
                // forced refresh
                return false;
        }

        try
        {
            cacheTimestamp[0] = fs.getLastModified(this.cacheFilePath);

        //  If we encounter an error trying to talk to the file, we can't be 'fresh.'
        //  If the timestamp doesn't exist, this is our first time through so we're not fresh.
        }
        catch (Exception ex)
        {
            return false;
        }

        // If the file has been touched since the feed was last cached, it needs refresh.

        File parentFile = new File(this.sourcePath);
        // A source script modified at or after the cache time invalidates the cache, so editing
        // the script refreshes its output.
        if (parentFile.lastModified() >= cacheTimestamp[0])
            return false;

        // With a dependency list, freshness depends only on whether a listed path changed after
        // the cache time, and an empty list is an error.
        if (dependencyExpr != null)
        {
            String dep = dependencyExpr.evaluate(ctx);

            if (StringUtil.isNullOrEmpty(dep))
                throw new ConversionException(describe(),"The dependency list should not be empty.");

            boolean recurseDep = (this.recurseDepExpr != null &&
                    StringUtil.parseBoolean(this.recurseDepExpr.evaluate (ctx), false));

            return !hasModifiedDependency(cacheTimestamp[0],dep,recurseDep,fs);
        }
        else
        {
            // With a duration of 30, the cache stays valid while cacheTimestamp + 30*60*1000, that
            // is cacheTimestamp + 1,800,000 ms, is not earlier than now.
            return ((cacheTimestamp[0] + durationMinutes * 60 * 1000) >= System.currentTimeMillis());
        }
    }

	/**
	 * Splits the list on commas and returns true at the first entry modified after the timestamp;
	 * "a.xml,b.xml" checks a.xml, then b.xml.
	 */
	private boolean hasModifiedDependency(long timestamp, String dep, boolean recurseDep, FileService fs)
		throws ConversionException
	{
		Vector depList = XmlEscaper.splitTokens (dep, ",");

		for (int i = 0; i < depList.size(); i++)
		{
			String name = (String)depList.elementAt(i);

			try
			{
				// Directories can be examined only through a PathEncoder; other file services
				// check plain files and reject recursion.
				if (fs instanceof PathEncoder)
				{
					if (hasModifiedDirEntry (timestamp, name, recurseDep, (PathEncoder)fs))
						return true;
				}
				else
				{
					// In this case, only direct file revision checking is supported - no directories.

					if (recurseDep)
					{
						throw new ConversionException (describe(),
							"File service does not support Recurse Dependency mode. " + fs.toString());
					}

					if (fs.getLastModified(name) > timestamp)
						return true;
				}
			}
			catch (Exception ex)
			{
				// Every failure, including the recursion rejection thrown above, is rewrapped with
				// the dependency's name.
				throw new ConversionException (describe(),"Could not check the last modified time for the dependency: " + name + ". The error was " +
					ExceptionFormatter.format(ex));
			}
		}

		return false;
	}

	/**
	 * Checks the entry itself, then each child of a directory; subdirectories are descended only
	 * when recurseDep is true and are skipped entirely otherwise.
	 */
	private boolean hasModifiedDirEntry (long timestamp, String name, boolean recurseDep, PathEncoder pe)
		throws IOException, ConversionException
	{
		if (pe.getLastModified(name) > timestamp)
			return true;

		// If it's a directory, check status of contents

		if (StringUtil.matches(pe.getType(name,""),"dir"))
		{
			FileEntry[] childFiles = pe.listFiles (name, "*", "");

			// A null listing is treated as an empty directory.
			for (int i = 0; childFiles != null && i < childFiles.length; i++)
			{
				String fileName = childFiles[i].path;

				if (StringUtil.matches (pe.getType(fileName,""), "dir"))
				{
					if (recurseDep)
					{
						if (hasModifiedDirEntry (timestamp, fileName, recurseDep, pe))
							return true;
					}
				}
				else if (pe.getLastModified(fileName) > timestamp)
					return true;
			}
		}

		return false;
	}

	/**
	 * Streams the cache file to the request output in 200 KB chunks; written is set only if the
	 * whole copy succeeds, and errors are swallowed.
	 */
	private void copyFileToOutput(RequestContext ctx, FileService fs)
	{
		InputStream in = null;
	
		try
		{
			byte[] data = new byte[204800];
			in = fs.openInput(cacheFilePath,null,false);

			int bytesRead = 0;
			while ((bytesRead = in.read(data)) != -1)
				ctx.getOutputStream().write (data, 0, bytesRead);

			written = true;
		}
		catch (Exception ex)
		{
		}
		finally 
		{
			if (in != null) 
			{
				// The input is closed on success and on failure alike; errors from close are
				// ignored.
				try { in.close(); } catch (Exception ex) {}
			}
		}
	}

	/**
	 * In record mode, feeds the cache file's bytes, chunk by chunk, to a PlainPostParser bound to
	 * the request.
	 */
	private void copyFileToStream(RequestContext ctx, FileService fs)
	{
		InputStream in = null;
	
		PlainPostParser vars = new PlainPostParser(ctx);

		try
		{
			byte[] data = new byte[204800];
			in = fs.openInput(cacheFilePath,null,false);

			int bytesRead = 0;
			while ((bytesRead = in.read(data)) != -1)
            {
                // Only the bytes actually read are copied, since the last chunk can be shorter
                // than the buffer.
                vars.append(java.util.Arrays.copyOfRange(data, 0, bytesRead));
            }
			
			written = true;
		}
		catch (Exception ex)
		{
		}
		finally 
		{
			if (in != null) 
			{
				try { in.close(); } catch (Exception ex) {}
			}
		}
	}

	private boolean touchCache (RequestContext ctx, String cacheName, long cacheTime)
	{
		boolean touched = true;

		// The file key for the cache name is computed only while a call context is active.
		if (CallContext.current() != null)
			XmlEscaper.computeFileKey(ctx, cacheName);

		return touched;
	}

	/// Gets a value indicating whether the cache was written to satisfy the current request.
	public boolean isWritten()
	{
		return written;
	}

	/**
	 * Commits the captured output only when the request finished without an exception, so output
	 * from a failed run is not committed.
	 */
	public void finishCache(RequestContext ctx, Exception ex)
	{
		try
		{
			if (fileCache != null && ex == null)
				fileCache.commit ();
		}
		catch (Exception e)
		{
			ctx.logger.logException ("Could not write to the cache.", e); 
		}
	}

	@Override
	public String describe()
	{
		return name;
	}
	
	/**
    * Initializes the cache wrapper.
    *
    * @param minutes The duration for which the output is considered valid, in minutes.
    * @param file The path to a disk file that will be used to cache the results of this block of script.
    * @param key The key used to identify this cache item, when caching to shared memory instead of a disk file.
    * @param format The output format; 0 for RSS.
    */

    public CacheDirective(int minutes, String file, String key, String priority, String dependency, String recurseDep,
        int format, String table, String updateCache, String sourcePath) throws ConfigException
    {
        // Settings arrive already parsed, as declared by generateKeyWord; the expressions get no
        // definition, and context stays null, so generateKeyWord emits no initializer for this
        // instance.
        durationMinutes = minutes;
        if (file != null)
            this.fileExpr = new ValueExpression(file, null);
        if (key != null)
            this.keyExpr = new ValueExpression(key, null);
        this.priority = priority;

        if (dependency != null)
            this.dependencyExpr = new ValueExpression(dependency, null);
        if (recurseDep != null)
        	this.recurseDepExpr = new ValueExpression(recurseDep, null);

        this.format = format;

        this.tableName = table;

        this.sourcePath = sourcePath;
        if (updateCache != null)
            this.updateExpr = new ValueExpression(updateCache, null);


    }

	@Override
	public void visit(PathUtils pathUtils) throws ConversionException {
		// A CodeWriter is refused here because this element is compiled through generateCode; any
		// other PathUtils receives just the name.
		if (pathUtils instanceof CodeWriter)
		{
			rejectRootCompile ((CodeWriter)pathUtils);
		}
		else
		{
			pathUtils.emit(describe());
		}
		
	}
	
	private void rejectRootCompile(CodeWriter writer)
    		throws ConversionException
    	{
    		throw new ConversionException (describe(), "RSBCacheKeyWord only should be compiled via RSBRootKeyWord.");
    	}
	
	public String generateCode(PathUtils pathUtils) throws ConversionException
	{
		if (pathUtils instanceof CodeWriter)
		{
			return generateKeyWord ((CodeWriter)pathUtils);
		}
		else
		{
			pathUtils.emit(describe());
			return null;
		}
	}
	
	/**
	 * Emits the definition's one-time initializer when there is one, then declares a variable; the
	 * arguments after the name follow the second constructor's order, with the file being parsed
	 * as the source path.
	 */
	private String generateKeyWord (CodeWriter writer) throws ConversionException
	{
		// emit one-time initialization code 
		if (context != null)
			writer.initializerFor(context).emit();
		
		String varName = writer.declare (
				"RSBCacheKeyWord", describe(), this.durationMinutes, this.fileExpr, this.keyExpr,
				this.priority, this.dependencyExpr, this.recurseDepExpr, this.format, this.tableName,
				this.updateExpr,"getFileBeingParsed()");

		writer.endStatement();
		
		return varName;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
}
