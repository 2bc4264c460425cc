/*
 * Gathers the static helpers the script runtime relies on: string and XML escaping, item-name and
 * path parsing, resource dispatch, file and classpath reading, hashing, timestamps, database
 * connection setup, and HTTP work such as CORS headers, content types and forwarded-address
 * parsing. The only static fields these methods write are the two lazily compiled user-agent
 * patterns and the flag that stops further application-database attempts after one fails. Path
 * handling funnels through resolveRelativePath, which expandUserPath, resolveRelative and
 * resolveResource all call. resolveResource in turn hands script paths to resolvePath and the
 * createResource overloads. handleCors reports its HTTP status through a one-element array
 * supplied by the caller.
 */
package DrabeTor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProtectionDomain;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class XmlEscaper
{
	/**
	 * Parser states for parseItemRef2: START (0) before any separator, FIELD (1) after a namespace
	 * colon, VERSION (2) after a '#', and VARIABLE (3) after a leading '@'.
	 */
	static int STATE_VERSION = 2;

	static int STATE_FIELD = 1;

	static int STATE_VARIABLE = 3;

	/** The marker for rsb_operation */
	public static final String OPERATION_MARKER = "RSBOperation";

    /** The data-source key identifier. */
    public static final String DB_SOURCE_KEY = "APP_DB";

    static int STATE_START = 0;

	/**
	 * Format selectors for formatServiceName: FORMAT_OPS gives the "ops." form and FORMAT_COLON
	 * the "prefix:rest" form; any other value leaves the result null.
	 */
	static int FORMAT_OPS = 0;

	static int FORMAT_COLON = 1;

	public static final int FLAG_UNSET = -1;

	public static final int FLAG_SET = 1;

	public static final int FLAG_CLEAR = 0;

	/** The debug enabled flag. */
    public static boolean DEBUG_ENABLED = false;

	static Hashtable registry = new Hashtable();

    static Vector pendingList = new Vector();

    /** The pattern string for matching mobile devices. */
	private static final String MOBILE_UA_PATTERN = ".*(android|avantgo|blackberry|blazer|compal|elaine|fennec|hiptop|iemobile|ip(hone|od|ad)|iris|kindle|lge |maemo|midp|mmp|opera m(ob|in)i|palm( os)?|phone|p(ixi|re)\\/|plucker|pocket|psp|symbian|treo|up\\.(browser|link)|vodafone|wap|windows (ce|phone)|xda|xiino).*";

	/** The prefix pattern string for matching mobile devices. */
	private static final String MOBILE_PREFIX_PATTERN = "(htc|lg|mot|nokia|samsun|sonyer|zte).*";

	/**
	 * This and mobilePrefixPattern start null, are compiled on first use by isMobileUserAgent, and
	 * are reused by every later call.
	 */
	private static Pattern mobilePattern = null;
	
	private static Pattern mobilePrefixPattern = null;
	
    /**
     * Set by getAppConnection once a connection attempt throws; from then on getAppConnection
     * returns null without trying again for the life of the class.
     */
    private static boolean databaseUnavailable = false;
    
    /** Returns true if the string is null or empty. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}
	
    /** Static method to compare two strings. */
    public static boolean equalsIgnoreCaseSafe(String x, String y) {
        // Two nulls count as equal, while a null against a non-null is unequal.
        return (x != null) ? x.equalsIgnoreCase(y) : y == null;
    }

	public static boolean sameText(String x, String y) {
		return StringUtil.equalsIgnoreCase(x, y);
	}
	
	public static String normalizeKey(String x) {
		return StringUtil.toLowerCase(x);
	}
	
	public static String normalizeValue(String text) {
		return StringUtil.normalize(text);
	}

    /**
     * Converts ServiceName to OpsName.
     * 
     * @param serviceName The service name
     * @return The ops-formated name.
     */
	public static String toOpsName(String serviceName) {
		return formatServiceName(serviceName, FORMAT_OPS);
	}

    /**
     * Converts ServiceName to ColonName.
     * 
     * @param serviceName The service name
     * @return The colon-formated name.
     */
	public static String toColonName(String serviceName) {
		return formatServiceName(serviceName, FORMAT_COLON);
	}

    /**
     * Converts ServiceName to ops-format.
     * 
     * @param serviceName The service name
     * @param format The desires format
     * @return The formatted name, or null.
     */
	static String formatServiceName(String serviceName, int format) {
		// Only a non-empty name with no dot and a first char that is not an uppercase ASCII letter
		// is converted; anything else returns null. The name is split at its first uppercase
		// letter, the head gets its first char shifted by 32 and goes through normalizeKey.
		// Example: "fooBar" gives n = 3, so FORMAT_OPS yields normalizeKey("Foo") + "ops.Bar" and
		// FORMAT_COLON yields normalizeKey("Foo") + ':' + normalizeKey("Bar").
		String ops = null;
		if ((serviceName != null) && (serviceName.length() != 0)) {
			int pos = serviceName.lastIndexOf('.');
			char[] name = serviceName.toCharArray();
			if ((pos == -1) && ((name[0] < 'A') || (name[0] > 'Z'))) {
				int n = -1;
				for (int i = 0; i < name.length; i++) {
					char c = name[i];
					if ((c >= 'A') && (c <= 'Z')) {
						n = i;
						break;
					}
				}
				// With no uppercase letter (n = -1) there is no split point, so the result is
				// null.
				if ((n == -1) || (n == 0)) {
					return null;
				}
				name[0] = (char) (name[0] - 32);
				if (format == FORMAT_OPS) {
					ops = normalizeKey(new String(name, 0, n)) + "ops."
							+ serviceName.substring(n);
				} else if (format == FORMAT_COLON) {
					ops = normalizeKey(new String(name, 0, n)) + ':'
							+ normalizeKey(serviceName.substring(n));
				}
			}
		}
		return ops;
	}

    /**
     * Gets simple name
     * 
     * @param className The class-name
     * @param format The desires format
     * @return The simplified name.
     */
	public static String simplifyClassName(String className, int format) {
		// Examines the second-to-last dotted segment; if it contains "Ops", the text before that,
		// with its first letter lowered when it is uppercase and the text is longer than one char,
		// is joined to the last segment. Example: "a.b.FooOps.Bar" gives "fooBar", while "a.Bar"
		// comes back unchanged.
		String name = className;
		String[] arr = className.split("\\.");
		if (arr.length > 1) {
			int index = arr[arr.length - 2].indexOf("Ops");
			if (index != -1) {
				char[] ch = arr[arr.length - 2].substring(0, index)
						.toCharArray();
				if ((ch.length > 1 && ch[0] >= 'A' && ch[0] <= 'Z')) {
					ch[0] = (char) (ch[0] + 32);
					name = new String(ch) + arr[arr.length - 1];
				}
			}
		}

		// Formats 2 to 4 also cut everything up to and including the 18-character formatters
		// package prefix, then lowercase what is left.
		if ((format == 2) || (format == 3) || (format == 4)) {
			int index = name.indexOf("rssbus.formatters.");
			if (index != -1) {
				name = name.substring(index + 18).toLowerCase();
			}
		}
		return name;
	}

	public static String getClassName(ScriptHandler map) {
		return map.getClass().getName();
	}

    /**
     * Appends a line.
     * 
     * @param value The line to append
     * @param f The Datastructure containing informatio.
     */
	public static void appendLine(String value, ConnectionSettings f) {
		// Every value is appended behind a tab. The first call on a null table therefore produces
		// "\tvalue", and a second call produces "\tvalue\tother".
		if ((value == null) || (f == null))
			return;
		if (f.table == null) {
			f.table = "";
		}
		f.table += "\t" + value;
	}

	static boolean containsText(String value, ConnectionSettings f) {
		if ((value == null) || (f == null) || (f.table == null))
			return false;
		// This is a case-insensitive substring test over the whole tab-joined table, so a value
		// also matches when it is only part of an entry.
		if (f.table.toLowerCase().indexOf(value.toLowerCase()) == -1) {
			return false;
		}
		return true;
	}

	/**
	 * Puts the escape char in front of itself and in front of every char listed in chars; all
	 * other chars pass through unchanged. Example: text a,b\ with chars {','} and escape '\' gives
	 * a\,b\\.
	 */
	static String escapeChars(String text, char[] chars, char escape) {
		String str = "";
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == escape) {
				str = str + escape;
			} else {
				for (int j = 0; j < chars.length; j++) {
					if (c == chars[j]) {
						str = str + escape;
						break;
					}
				}
			}

			str = str + c;
		}

		return str;
	}

	/**
	 * Null passes through as null. Tab, CR and LF are kept, the five markup characters become
	 * named entities, other ASCII passes through, and anything above 127 becomes a decimal
	 * character reference.
	 */
	static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());

		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '\t':
			case '\r':
			case '\n':
				sb.append(ch);
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				if (ch > 127) {
					// A char of 256 or more that is not the last char may start a surrogate pair.
					// A valid pair is written as one reference to the combined code point, and the
					// extra i++ skips the low half. Example: the pair for U+1F600 becomes
					// "&#128512;".
					if ((ch >= 256) && (i < text.length() - 1)) {
						if (i < text.length() - 1) {
							char ch2 = text.charAt(i + 1);
							if (Character.isSurrogatePair(ch, ch2)) {
								int hh = Character.toCodePoint(ch, ch2);
								sb.append(new StringBuilder().append("&#")
										.append(hh).append(";").toString());
								i++;
							} else {
								sb.append(new StringBuilder().append("&#")
										.append((int) ch).append(";").toString());
							}
						}
					} else {
						// Chars from 128 to 255, and a char of 256 or more in the last position,
						// are written as their own code unit; for example 'é' becomes "&#233;".
						sb.append(new StringBuilder().append("&#").append((int) ch)
								.append(";").toString());
					}
				} else {
					sb.append(ch);
				}
			}
		}
		return sb.toString();
	}

    /**
     * Quotes regex.
     * 
     * @param queryString The query
     * @return The quoted string
     */
    public static String quoteRegex(String queryString) {
        // Wraps the text in \Q...\E so that every char in it matches literally. Null or empty
        // input is returned unchanged.
        if(isEmpty(queryString))
            return queryString;
        
        if(queryString.indexOf("\\E") == -1){
            return ("\\Q" + queryString + "\\E");
        }
        
        // A \E inside the text would end the quote early. Each occurrence therefore closes the
        // quote, emits an escaped backslash followed by E, and reopens the quote. Example: a\Eb
        // becomes \Qa\E\\E\Qb\E.
        StringBuffer sb = new StringBuffer(queryString.length() * 2);
        sb.append("\\Q");
        int is2ndIndex = 0;
        int first2Index = 0;
        while((is2ndIndex = queryString.indexOf("\\E",first2Index)) != -1) {
            sb.append(queryString.substring(first2Index, is2ndIndex));
            first2Index = is2ndIndex + 2;
            sb.append("\\E\\\\E\\Q");
        }
        sb.append(queryString.substring(first2Index, queryString.length()));
        sb.append("\\E");
        return sb.toString();
    }
	
	/**
     * Resolves the source for custom resources using the resource-loader.
     * 
     * @param script The script.
     * @return The content
	 * @throws ConversionException
     */
	public static String lookupResource(String script) throws ConversionException {
        ResourceLoader loader = ResourceLoader.instance();
		return loader.lookup(script);
	}

    /**
     * Parses the queryparams. 
     * 
     * @param uri The query url
     * @param out The output map
     * @return The urlpath
     */
    public static String parseQueryParams(String uri, FeedItem out) {
        // Splits the URI at the first '?' and returns the part before it. Each name=value pair
        // after it is decoded and added to out with '#' appended to its name. Example:
        // "page?a=1&b&=x" returns "page", adds "a#" with the decoded 1 and "b#" with "", and skips
        // the pair whose name is empty.
        int i = 0;
        String path = uri;
        String query = "";
        i = uri.indexOf('?');
        if (i != -1) {
            path = uri.substring(0, i);
            query = uri.substring(i + 1);
            String[] pairs = query.split("&");
            for (i = 0; i < pairs.length; i++) {
                // The limit of 2 keeps any later '=' inside the value instead of splitting on it.
                String[] pair = pairs[i].split("=", 2);
                String name = Utf8Codec.decode(3, pair[0]);
                String value = "";
                if (name.equals("")) {
                    continue;
                }
                if (pair.length > 1) {
                    value = Utf8Codec.decodeValue(3,  pair[1]);
                }
                out.add(name + "#", value);
            }
        }
        return path;
    }
    
    /**
     * Formats the current time as a timestamp
     * 
     * @return String
     */
    public static String currentTimestamp() {
        String s = "";
        Date d = new Date();
        // Fields are read in UTC, as the "Z" at the end says.
        Calendar c = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        c.setTime(d);
        // Each field is zero-padded to two digits by padLeft. MONTH is zero-based, hence the + 1.
        // The result has the shape yyyy-MM-ddTHH:mm:ssZ.
        s += c.get(Calendar.YEAR) + "-";
        s += padLeft(c.get(Calendar.MONTH) + 1, 2) + "-";
        s += padLeft(c.get(Calendar.DAY_OF_MONTH), 2) + "T";
        s += padLeft(c.get(Calendar.HOUR_OF_DAY), 2) + ":";
        s += padLeft(c.get(Calendar.MINUTE), 2) + ":";
        s += padLeft(c.get(Calendar.SECOND), 2) + "Z";
        return s;
    }

    /**
     * Formats the specified long value as a timestamp
     * @param ts The time in milliseconds
     * @return The formatted timestamp
     */
    static String formatTimestamp(long ts) {
        // Same layout as currentTimestamp, but for the given epoch milliseconds read in UTC.
        // setFileMetadata passes File.lastModified, which is 0 for a missing file, so that case
        // yields the timestamp of epoch zero.
        String s = "";
        Date d = new Date(ts);
        Calendar c = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        c.setTime(d);
        s += c.get(Calendar.YEAR) + "-";
        s += padLeft(c.get(Calendar.MONTH) + 1, 2) + "-";
        s += padLeft(c.get(Calendar.DAY_OF_MONTH), 2) + "T";
        s += padLeft(c.get(Calendar.HOUR_OF_DAY), 2) + ":";
        s += padLeft(c.get(Calendar.MINUTE), 2) + ":";
        s += padLeft(c.get(Calendar.SECOND), 2) + "Z";
        return s;
    }
    
    /**
     * Builds a query string from all of the values in the kvmap
     * 
     * @param params The parameters to use.
     * @return The string.
     */
    static String buildQueryString(FeedItem params) {
        // Joins every attribute of params as encoded key=value pairs separated by '&', in the
        // order getAttrList returns them; an empty list yields "".
        StringBuffer sb = new StringBuffer();
        int i = 0;
        Vector v = params.getAttrList(null, false);
        for (i = 0; i < v.size(); i++) {
            String key = (String)v.elementAt(i);
            String value = params.getValue(key);
            if (i != 0) {
                sb.append('&');
            }
            sb.append(Utf8Codec.encode(3, key));
            sb.append('=');
            sb.append(Utf8Codec.encode(3, value));
        }
        return sb.toString();
    }
    
    /**
     * Opens the resource.
     * 
     * @param current The current path.
     * @param url The url to open.
     * @return The resource found.
     */
    public static Operation openResource(String current, String url) throws ConversionException {
        // Passes a null context, so resolveResource skips virtual-path lookup and script path
        // remapping, and local resources come back as FileResource.
        return resolveResource((RequestContext)null, current, url);
    }

    /**
     * A context whose config enables remote access gets a RequestResource; a null context, or any
     * other config, gets a FileResource.
     */
    public static Operation createResource(RequestContext c, String url) throws ConversionException {
        if (c != null) {
            if (c.config.remoteEnabled)
                return new RequestResource(c, url);
        }
        return new FileResource(c,url);
    }

    /**
     * Makes the same choice as the two-argument overload and also passes current along to
     * whichever resource is built.
     */
    public static Operation createResource(RequestContext c, String url, String current) throws ConversionException {
        if (c != null) {
            if (c.config.remoteEnabled)
                return new RequestResource(c, url, current);
        }
        return new FileResource(c, url, current);
    }

    /**
     * Returns the resource specified in the URI
     * 
     * @param c The request context.
     * @param current The current path.
     * @param url The url to open.
     * @return The resource found.
     */
    public static Operation resolveResource(RequestContext c, String current, String url) throws ConversionException {
        // Picks the Operation subtype from the URL. Matching runs on a lowercased copy named path
        // with the query removed, while the chosen resource receives the original url with its
        // query and case. A null or empty url throws.
        Operation r = null;
        if (url == null || url.length() <= 0) {
            throw new ConversionException("rsb:url_check", "The URL was null or empty.");
        }
        int i = url.indexOf('?');
        String path = url.toLowerCase();
        if (i != -1) {
            path = path.substring(0, i);
        }
        if ((c != null) && c.config.virtualEnabled) {
            boolean lookup = false;
            if (c.config.rootPath != null && (c.config.rootPath.length() > 0)) {
                String permPath = resolveRelative(c.config.rootPath, path);
                if (new File(permPath).exists()) {
                    lookup = true;
                }
            }
            if(!lookup && ResourceLoader.instance().lookup(path.toUpperCase()) != null){
                url = "resource://" + url.toUpperCase();
                path = url.toLowerCase();
            }
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            // ApiSession.useNativeCaller decides which of the two HTTP-backed resource types
            // handles http and https URLs.
            if (ApiSession.useNativeCaller) {
                r = new HttpResource(url);
            } else {
                r = new RemoteResource(url);
            }
        } else if (path.startsWith("rsbcache://local/")) {
            r = new CacheResource(url);
        } else if (path.startsWith("file://")) {
            String filepath = resolveRelativePath(c, current, stripQuery(url).substring("file://".length()));
            r = new FileUrlResource("file://" + filepath);
        } else if (path.startsWith("resource://") || path.startsWith("jar://")) {
            /* Get the extension */
            if (path.endsWith(".rsb") || path.endsWith(".rsd")) {
                r = createResource(c, url);
            } else {
                throw new ConversionException("rsb:call","Only .rsb resources can be executed using a resource:// call.");
            }
        } else if (path.startsWith("compiled://") || path.startsWith("template://") || path.endsWith(".xlsx")) {
            r = createResource(c, url, current);
        } else if (path.startsWith("database://")) {
            r = createResource(c, url);
        } else if (path.endsWith(".rsb") || path.endsWith(".rst") || path.endsWith(".rsd") || path.endsWith(".rsc") || path.endsWith(".rse")) { 
            // Script extensions are first resolved against current. With a context, the resolved
            // path goes through resolvePath, which may remap it through the host service. A
            // resource is created from that path only when the file router or the context's
            // in-memory items know it.
            String actualPath = resolveRelativePath(c, current, url);
            if(c != null) {
                PathInfo pathInfo = resolvePath(c, actualPath);

                FileServiceRouter fssHelper = new FileServiceRouter(c);
                String metadataPath = resolveRelativePath(c, pathInfo.dir, ".rst");
                try {
                	String ext = "." + PathUtils.getFileExtension(actualPath);
                	if (!ext.equals(".rst") && ((fssHelper.exists(metadataPath, null)) || (c.lookupItem(metadataPath) != null)) && path.toLowerCase().endsWith(".rst")) {
                		FeedItem master = c.getItem("_master");
                		c.flags.sectionNames.add("_master");
                		master.put("content", pathInfo.path);
                		pathInfo.path = metadataPath;
                	}
                	if ((fssHelper.exists(pathInfo.path, "")) || (c.lookupItem(pathInfo.path) != null)) {
                		r = createResource(c, pathInfo.path, pathInfo.dir);
                    }
                } catch (IOException ioe) {
                } catch (ConversionException ioe) {
                }
            }
            // When there is no context, or the lookups found nothing or threw, a resource is
            // created from the plain resolved path instead.
            if(r == null)
                r = createResource(c, actualPath);
        } else {
            // Anything not matched above is treated as the name of an item rather than as a file.
            r = new ItemResource(url);
        }
        return r;
    }

    /**
     * Returns a page object for the specified page using the selected type.
     * 
     * @param st The request context.
     * @param path The path of the page.
     * @param key The encryption key
     * @param opts The options
     * @return The page found.
     */
    public static Page getPage(RequestContext st, String path, String key, String opts) {
        // Looks the page up by its bare file name, which is the base name plus the extension of
        // the path made relative to the web root; for example "/site/sub/home.rsb" gives
        // "home.rsb". A page is returned only when the context cache already holds that name. A
        // ConversionException returns whatever page was obtained before it.
        Page page = null;
        try {
            String name = toRelativePath(path);
            // A path that reduces to empty relative to the root falls back to the path as given.
            if(isEmpty(name))
                name = path;
            name = PathUtils.getBaseName(name) + "." + PathUtils.getFileExtension(name);
            boolean inCache = st.getCache().get(name, 5) != null;
            if (!inCache) {
                return page;
            }
            page = st.getPage(name);
            PageCache.load(st, page, key, opts);
        } catch (ConversionException ioee) {
            return page;
        }
        return page;
    }

    /**
     * Returns a document object for the specified file.
     * 
     * @param st The request context.
     * @param file The file to open.
     * @param current The current path.
     * @return The resource found.
     */
    public static Document openDocument(RequestContext st, String file, String current) throws ConversionException {
        // Prefers content registered in the context under the file name; only when there is none
        // is the file looked up through the file router and loaded from disk. Returns null when
        // neither source has it, and file-system IOExceptions are swallowed into that null.
        Document r = null;
        String content = st.lookupItem(file);
        if (content != null) {
            r = new Document(null);
            r.load(current, file, content, null, null);
        } else {
            if(!StringUtil.isNullOrEmpty(file)){
                try{
                    FileServiceRouter fh = new FileServiceRouter(null);
                    boolean fileExists = fh.exists(file, "");
                    if (fileExists) {
                        r = new Document(file, current);
                        r.load();
                    }
                }catch(IOException ioe){
                }
             }
        }
        return r;
    }

    /**
     * Returns the parent directory of the specified file or directory.
     * 
     * @param d The current directory.
     * @return The parent directory.
     */
    public static String getParentDirectory(String d) {
        // Returns the absolute path of the parent, or the input unchanged when it has no parent.
        // For example "a/b.rsb" gives the absolute form of "a", while "b.rsb" stays "b.rsb".
        String dir = d;
        File f = new File(d);
        if (f.getParentFile() != null) {
            dir = f.getParentFile().getAbsolutePath();
        }
        return dir;
    }

    /** Gets the path info inside the current context path. */
    public static PathInfo resolvePath(RequestContext rc, String path) throws ConversionException {
        // Splits off any query and may remap the bare path. It then reattaches the query and
        // records the parent directory. An empty path returns a PathInfo whose fields are left at
        // their defaults.
        PathInfo info = new PathInfo();
        if (isEmpty(path))
            return info;
        String npath = path;
        String key = "";
        int keyIndex = path.indexOf('?');
        if (keyIndex != -1) {
            npath = path.substring(0, keyIndex);
            key = path.substring(keyIndex);
        }

        try {
            FileServiceRouter fsHelper = new FileServiceRouter(rc);
            // The host service is consulted only when ApiSession.host is set and the path is
            // neither an existing file nor a registered in-memory item; an existing directory
            // counts as missing.
            if (!isEmpty(ApiSession.host)
            		&& ((!fsHelper.exists(npath, ""))|| fsHelper.getType(npath, "").equals("dir")) 
            		&& (rc.lookupItem(npath) == null)) {
            	String fullPath = npath;
            	if(!new File(fullPath).isAbsolute()) {
            		fullPath = expandUserPath(rc, fullPath);
            	}
            	// The path sent to the host service is made relative to the context location, with
            	// slashes unified and a leading "~/" removed. Example: location C:\app and path
            	// C:\app\db\x.rsd give db/x.rsd.
            	String rootPath = rc.flags.location;
            	rootPath = rootPath.replaceAll("\\\\", "/");
                if(!rootPath.endsWith("/"))
                	rootPath = rootPath + "/";
            	String relativePath = fullPath.replaceAll("\\\\", "/");
            	if(relativePath.startsWith(rootPath))
            		relativePath = relativePath.substring(rootPath.length());
            	if(relativePath.startsWith("~/")) {
            		relativePath = relativePath.substring(2);
            	}
            	// The call runs through a derived context. Its flags are replaced by
            	// ConnectionSettings.copy of the caller's flags, and schema is set to null on that
            	// copy.
            	RequestContext hybrid = rc.derive(rc.getSessionId(), rc.config, rc.extras); 
                hybrid.flags = ConnectionSettings.copy(rc.flags);
            	hybrid.flags.schema = null;
            	SessionImpl ProxySession= new SessionImpl(hybrid);
            	ValueStore parameters = ProxySession.getParams();
            	parameters.setDefault("path", relativePath);
            	Request inputRequest = CallContext.current() == null ? null : CallContext.current().getRequest();
                if(inputRequest != null){
                    parameters.setDefault("apppath", inputRequest.getPath());
                    parameters.setDefault("filepath", inputRequest.getFilePath());
                }
            	ValueStore rr[] = ProxySession.invoke(ApiSession.host, parameters, ProxySession.context());
            	// The path is replaced only when the first result has an isfound value that parses
            	// as true; otherwise the original path stays. IOExceptions from the file checks
            	// also leave the path unchanged.
            	if(rr != null && rr.length > 0 && StringUtil.parseBoolean(rr[0].get("isfound"),false)) {
            		String pathValue = rr[0].get("path");
            		npath = pathValue;
            	}
            }
        } catch (IOException e) {
        }
        info.path = npath + key;
        info.dir = getParentDirectory(npath);
        return info;
    }

    /** Returns the base URL of the server. */
    public static String getBaseUrl() {
        String url = "";
        if (CallContext.current() != null) {
            try {
                Request request = CallContext.current().getRequest();
                ServerUri uri = new ServerUri(request.getUrl());
                String s = uri.isDefaultPort() ? "" : ":" + uri.getPort();
                url = uri.getScheme() + "://" + uri.getHost() + s + uri.getPath();
            } catch (Exception e) {

            }
        }
        return url;
    }
    
    /** Returns the server URL followed by the path of the current request. */
    public static String getServerUrl() {
        // Works like getBaseUrl, but the path comes from the request's getPath rather than from
        // the parsed URL.
        String url = "";
        if (CallContext.current() != null) {
            Request currentRequest = CallContext.current().getRequest();
            try {
                ServerUri uri = new ServerUri(currentRequest.getUrl());
                String s = uri.isDefaultPort() ? "" : ":" + uri.getPort();
                url = uri.getScheme() + "://" + uri.getHost() + s + currentRequest.getPath();

            } catch (Exception e) {
            }
        }
        return url;
    }
    
    /** Returns the encoded file url. */
    public static String encode(String url) {
        // Delegates to the file router's encoder; any exception is swallowed and the result is
        // null.
        PathEncoder fs = new FileServiceRouter(null);
        String eUrl = null;
        try {
            eUrl = fs.encode(url);
        } catch (Exception e) {

        }
        return eUrl;
    }
    
    /** Compares two blobs. */
    public static boolean sameBytes(byte[] a, byte[] b) {
            // Two nulls are equal and a single null is not. Otherwise the arrays must match in
            // length and in every byte.
            if ((a == null) && (b == null))
                    return true;
            if ((a == null) || (b == null))
                    return false;
            if (a.length != b.length)
                    return false;
            for (int i = 0; i < a.length; i++) {
                    if (a[i] != b[i]) {
                            return false;
                    }
            }
            return true;
    }
    
    /** Returns a 20-byte SHA1 hash of the specified value. */
    public static byte[] sha1Hash(String input) throws ConversionException {
        // The string is turned into bytes by Utf8Codec.toUtf8Bytes, and those bytes are what gets
        // hashed.
        byte[] b = Utf8Codec.toUtf8Bytes(input);
        MessageDigest md = null;
        try {
            // Any failure, including a missing algorithm, becomes an ConversionException. An empty
            // input still gives the 20-byte digest of no bytes.
            md = MessageDigest.getInstance("SHA1");
            return md.digest(b);
        } catch (Exception e) {
        	throw new ConversionException("rsbSignScript", "Could not compute hash.");
        }
    }
    
    /**
     * Byte-array form of the same digest. A null array makes MessageDigest.digest throw, and that
     * is reported as the same ConversionException.
     */
    public static byte[] sha1Hash(byte[] value) throws ConversionException {
    	MessageDigest md = null;
    	try {
    		md = MessageDigest.getInstance("SHA1");
    		return md.digest(value);
    	} catch (Exception e) {
    		throw new ConversionException("rsbSignScript", "Could not compute hash.");
    	}
    }
    
    /**
     * Returns the contents of a file, using the platform default charset or UTF-8.
     * The file will be read using the current user.
     * 
     * @param session The current session
     * @param path The path of the file to read.
     * @param isCompressed If true, the platform default charset is used; otherwise UTF-8.
     * @return The contents of the file.
     * @throws ConversionException Attempt to open or read from files not accessible to the current user
     */
    public static String readFile(Session session, String path, boolean isCompressed) throws ConversionException {
        // The flag only picks the charset. True passes "", which openReader treats as the platform
        // default; false passes utf-8, which selects the BOM-skipping reader.
        return readFile(session, path, isCompressed? "" : "utf-8");
    }//readFile

    /**
     * Returns the contents of a file, using the provided charset (or the platform default if none is supplied).
     * The file will be read using the current user.
     * 
     * @param session The current session
     * @param path The path of the file to read.
     * @param encoding The charset to use.
     * @return The contents of the file.
     * @throws ConversionException Attempt to open or read from files not accessible to the current user
     */
    public static String readFile(Session session, String path, String encoding) throws ConversionException {
        // Opens the path through a file router bound to the session's request context, which is
        // null for a null session. It then reads 200K-char chunks until read returns 0 or less. An
        // IOException becomes a ConversionException naming the path, and the stream is closed in
        // every case.
        StringBuilder result = new StringBuilder();
        InputStream stream = null;
        try {
            RequestContext rc = null;
            if (session != null)
                rc = ((SessionImpl) session).getRequestContext();
            FileServiceRouter fsHelper = new FileServiceRouter(rc);
            stream = fsHelper.openInput(path, null, false);
            BufferedReader reader = openReader(stream, encoding);
            char[] buffer = new char[200 * 1024];
            int numRead = 0;
            while ((numRead = reader.read(buffer, 0, buffer.length)) > 0) {
                result.append(buffer, 0, numRead);
            }//while
        } catch (IOException e) {
            throw new ConversionException("CRSBUtils", "Could not read the file " + path + ". " + ExceptionFormatter.describe(e));
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception ex) {

            }
        }
        return result.toString();
    }//readFile

    /** Returns the contents of a file encoded in UTF-8, and stripping the UTF-8 BOM, if it is found. */
    public static String readFile(Session s, String path) throws ConversionException {
        return readFile(s, path, false);
    }

    /**
     * Returns a buffered reader for the specified input stream and charset.
     * The function skips the [Unicode BOM] when it is present and the charset is UTF-8.
     * 
     * @param stream The input stream
     * @param encoding The input encoding
     * @return The [buffered] reader.
     */
    public static BufferedReader openReader(InputStream stream, String encoding) throws UnsupportedEncodingException {
        // An empty or null encoding uses the platform default. Names that sameText matches to
        // UTF-8 use BomSkippingReader. Any other name goes to InputStreamReader, which throws
        // UnsupportedEncodingException when the name is unknown.
        InputStreamReader isr = null;
        if (isEmpty(encoding)) {
            isr = new InputStreamReader(stream);
        } else if (sameText(encoding, "UTF-8")) {
            isr = new BomSkippingReader(stream);
        } else {
            isr = new InputStreamReader(stream, encoding);
        }
        return new BufferedReader(isr);
    }//openReader

    /**
     * Hashes path followed by content with MD5 and encodes the digest through encodeBytes;
     * getBytes uses the platform default charset. If MD5 is unavailable, the raw bytes are encoded
     * instead, so the key then grows with the input.
     */
    static String hashKey(RequestContext st, String path, String content) {
            String data = path + content;
            byte[] dataBytes = null;
            try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    dataBytes = data.getBytes();
                    dataBytes = md.digest(dataBytes);
            } catch (NoSuchAlgorithmException e) {
            }
            if (dataBytes == null) {
                    dataBytes = data.getBytes();
            }
            return encodeBytes(dataBytes);
    }

    /**
     * Reads the file text through the context's file.service. Any failure, including a missing
     * service, leaves content empty, so the key then depends on the path alone.
     */
    static String computeFileKey(RequestContext st, String path) {
            String content = "";
            FileService service = (FileService)st.getService("file.service");
            try {
                    content += service.readText(path);
            } catch (Exception e) {
            }
            return hashKey(st, path, content);
    }
    
    /** Returns the suffix of the current file or path. */
    public static String getFileExtension(String value) {
        // Returns the text after the last dot, or null when there is no dot or the only dot is the
        // first char. Example: "a.rsb" gives "rsb" and ".cfg" gives null. The search spans the
        // whole path, so "v1.0/file" gives "0/file".
        String ext = null;
        int dotIndex = value.lastIndexOf('.');
        if (dotIndex > 0) {
            ext = value.substring(dotIndex + 1);
        }
        return ext;
    }
    
    /** Returns the name (excluding path) of the current file. */
    public static String getFileName(String value) {
    	// A path starting with '~' is first resolved by the current HTTP context when one exists.
    	// The last path component is then returned.
    	HttpContext ctx = null;
    	if ((ctx = CallContext.current()) != null) {
    		if (value.startsWith("~"))
    			value = ctx.resolvePath(value);
    	}
        File file = new File(value);
        return file.getName();
    }
    
    /** Returns the canonical path. */
    public static String getCanonicalPath(String value) {
    	// Falls back to the absolute path when canonical resolution throws.
    	File file = new File(value);
    	String str = null;
    	try {
    		str = file.getCanonicalPath();
    	} catch (IOException e) {
    		str = file.getAbsolutePath();
    	}
    	return str;
    }
    
    /** Parses the integer value and returns 0 if the value is not a valid integer. */
    static int parseIntSafe(String value) {
        // Null, surrounding blanks, decimals and values outside the int range all give 0, which
        // cannot be told apart from a real "0".
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception x) {
        }
        return result;
    }
    
    public static String replaceExtension(String path, String ext) {
    	// Works on the file name only, so the directory is dropped: "x/page.rsb" with "rst" gives
    	// "page.rst". Names that do not end in .rsb give null.
    	String value = null;
    	String str = getFileName(path);
    	if ((str != null) && (str.endsWith(".rsb")))
    		value = str.substring(0, str.length() - 4) + "." + ext;
    	return value;
    }
    
    /**
     * Returns the root path.
     */
    public static String getRootPath(String path) {
        // Walks up the parents to the topmost one: "/a/b" gives "/", while a single-component path
        // with no parent gives "".
        String result = "";
        File f = new File(path);
        if (f.getParentFile() != null) {
            while (f.getParentFile() != null) {
                f = f.getParentFile();
            }
            result = f.getPath();
        }
        return result;
    }
    
    /**
     * Returns a trace of the specified throwable.
     */
    public static String getStackTraceText(Throwable x) {
        // Captures the printStackTrace output, causes included, as a single string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        x.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }
    
    /**
     * Removes everything from the first '?' onward; a path without one is returned as is.
     */
    public static String stripQuery(String path) {
        String url = path;
        int keyIndex = path.indexOf('?');
        if (keyIndex != -1) {
            url = path.substring(0, keyIndex);
        }
        return url;
    }

    /**
     * These wrappers fix the Utf8Codec mode argument. encodeValue and encodeBytes use 8, the text
     * and byte pairs below use 1, and the form-value helpers further down use 3.
     */
    static String encodeValue(String input) {
		return Utf8Codec.encode(8, input);
    }
    
    static String encodeBytes(byte[] input) {
        return Utf8Codec.toText(Utf8Codec.encodeBytes(8, input));
	}
    
    static String encodeText(String text){
        return Utf8Codec.encode(1, text);
    }
    
    static String decodeText(String input) {
            return Utf8Codec.decode(1, input);
    }
    static byte[] decodeBytesText(String input) {
        return Utf8Codec.decodeToBytes(input);
    }
    
    public static String encodeBytes2(byte[] input) {
        return Utf8Codec.toText(Utf8Codec.encodeBytes(1, input));
    }
    
    public static byte[] decodeBytes(byte[] input) {
        return Utf8Codec.decodeBytes(1, input);
    }
    
    /**
     * Returns a string with zero-padded content.
     * 
     * @param n The number to pad.
     * @param minLen The minimum result length.
     * @return The padded number.
     */
    public static String padLeft(int n, int minLen) {
        // Pads with leading zeros up to minLen, and longer values come back unchanged. Example:
        // padLeft(7, 2) gives "07" and padLeft(123, 2) gives "123".
        String r = "" + n, p = "";
        if (r.length() >= minLen)
            return r;
        for (int i = 0; i < minLen - r.length(); i++) {
            p += "0";
        }
        return p + r;
    }

    /**
     * Converts a string to only lowercase letters and digits.
     * 
     * @param text The input text
     * @return The converted result.
     */
    public static String toAlnumLower(String text) {
        // Returns null as soon as any char is not an ASCII letter or digit, rather than dropping
        // that char. Example: "Ab1" gives "ab1" and "a-b" gives null.
        if (text == null)
            return null;
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                result += (char) (ch + 32);
            } else if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
                result += ch;
            } else {
                return null;
            }//if-else
        }//for
        return result;
    }//toAlnumLower

    /** Converts a name to lowercase letters, digits and underscores. */
    public static String toSafeName(String name) {
        // Never fails and keeps the length. An invalid first char becomes 'a' and each later
        // invalid char becomes '_', so "-x y" gives "ax_y".
        if (name == null)
            return null;
        String answer = "";
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch >= 'A' && ch <= 'Z')
                answer += (char) (ch + 32);
            else if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
                answer += ch;
            } else if (i == 0) {
                answer += 'a';
            } else {
                answer += '_';
            }//if-else
        }//for
        return answer;
    }//toSafeName

    /** Returns true if the input is an integer. */
    static boolean isInteger(String value) {
        // Same test as parseIntSafe: true only when Integer.parseInt accepts the whole string. So
        // "+5" is true, while "5.0" and null are false.
        boolean OK = false;
        try {
            Integer.parseInt(value);
            OK = true;
        } catch (Exception e) {
        }
        return OK;
    }//isInteger

    static boolean hasText(String str) {
        if ((str == null) || (str.equals("")))
            return false;
        return true;
    }//hasText
    
    /** Parses a schema and/or item references (from the format: schema:name)
     * @param name The string (possibly containing a name and a schema/namespace
     * @return The ItemRef.
     */
    static ItemRef parseItemRef(String name) {
        return parseItemRef(name, false);
    }//parseItemRef

    /** Parses the input string and returns a nested query, a variable, or an item name. This method also returns any namespace associated with the
     * current name. 
     * @param name The input string
     * @param preserveCase The case of the output, if set to true, the case of the name will be preserved
     * @return The ItemRef that represents the parse results.
     */
    static ItemRef parseItemRef(String name, boolean preserveCase) {
        return parseItemRef2(name, preserveCase);
    }//parseItemRef

    /** Parses the input string and returns a version nested query, a variable, or an item name. This method also returns any namespace associated with
     * the current name.
     */
    static ItemRef parseItemRef2(String name, boolean preserveCase) {
        // Scans the name once, copying accepted chars into str and moving through the STATE_*
        // states. A ':' in START or VARIABLE state closes the namespace, a '#' closes the name and
        // starts a numeric version, and a leading '@' marks a variable. Example: "ns:Item#2" gives
        // namespace "ns", name "item", version "2", index 2, displayName "ns:item" and fullName
        // "ns:item#2".
        StringBuffer buffer;
        ItemRef result = null;
        // Null or empty input gives null, and so does any input that ends without producing a
        // name.
        if (name == null || name.equals(""))
            return null;
        int state = 0, i = 0;
        boolean push;
        boolean allowV = true;
        char str[] = new char[name.length()];
        int len = 0;
        result = new ItemRef();
        state = STATE_START;
        for (i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);

            push = false;
            if ((ch >= 'a' && ch <= 'z') || ch == '_' || ch == '-' || ch == '@') {
                // Only an '@' in the first position starts a variable; in any other position it is
                // copied like a letter.
                if (i == 0 && ch == '@') {
                    state = STATE_VARIABLE;
                    result.prefixed = true;
                } else if (state == STATE_VERSION) {
                    return null;
                } else {
                    push = true;
                }//if-else
            } else if (ch >= 'A' && ch <= 'Z') {
                if (state == STATE_VERSION) {
                    return null;
                } else if (state != STATE_VARIABLE) {
                    // Outside a variable, uppercase letters are lowered by adding 32 unless
                    // preserveCase is set. Inside a variable the case is kept here but lost later,
                    // because the variable body is reparsed without preserveCase.
                    ch = preserveCase ? ch : (char) (ch + 32);
                    push = true;
                } else {
                    push = true;
                }//if-else
            } else if (ch >= '0' && ch <= '9') {
                push = true;
            } else if (ch == ':') {
                // A ':' in START or VARIABLE state ends the namespace, which is null when nothing
                // came before it; a later ':' is kept as part of the name. Example: "@ns:x" gives
                // namespace "ns", name "x" and prefixed true, because the state has moved to
                // FIELD.
                if (state == STATE_START || state == STATE_VARIABLE) {
                    result.namespace = (len > 0) ? new String(str, 0, len) : null;
                    len = 0;
                    state = STATE_FIELD;
                } else if (allowV) {
                    push = true;
                } else {
                    return null;
                }//if-else
            } else if (ch == '#') {
                if (state == STATE_VARIABLE) {
                    push = true;
                } else if (len == 0) {
                    return null;
                } else if (state == STATE_VERSION) {
                    return null;
                } else if (result.wildcard) {
                    return null;
                } else {
                    result.name = new String(str, 0, len);
                    result.hasName = true;
                    len = 0;
                    state = STATE_VERSION;
                }
            } else if (ch == '*') {
                // Outside a variable, '*' sets wildcard and is kept in the name, as in "cols*".
                // Inside a version it makes the result null.
                if (state == STATE_VERSION) {
                    return null;
                } else if (state == STATE_VARIABLE) {
                    push = true;
                } else {
                    result.wildcard = true;
                    push = true;
                }
            } else {
                if (state == STATE_VARIABLE) {
                    push = true;
                } else if (allowV) {
                    push = true;
                } else {
                    return null;
                }//if-else
            }//if-else
            if (push)
                str[len++] = ch;
        }//for
        if (len > 0) {
            // A variable body is parsed again as a plain reference, and its name gets the '@'
            // back: "@Foo" yields name "@foo".
            if (state == STATE_VARIABLE) {
                ItemRef def = parseItemRef(new String(str, 0, len));
                if (def == null) {
                    return null;
                } else {
                    result.name = '@' + def.name;
                }//if-else
            } else if (state == STATE_VERSION) {
                // The version must parse as a non-zero int, so "x#0" gives null.
                result.version = new String(str, 0, len);
                try {
                    result.index = Integer.parseInt(result.version);
                    if (result.index == 0)
                        return null;
                } catch (Exception x) {
                    return null;
                }//try-catch
            } else {
                result.name = new String(str, 0, len);
            }//if-else
        }//if
        if (result.name != null) {
            // displayName leaves out the version and fullName includes it. With no namespace,
            // displayName is just the name.
            buffer = new StringBuffer(((result.namespace != null) ? result.namespace.length() : 0) + result.name.length() + 2);
            if (result.namespace != null)
                buffer.append(result.namespace).append(':');
            buffer.append(result.name);
            result.displayName = (result.namespace == null) ? result.name : buffer.toString();
            if (result.version != null)
                buffer.append('#').append(result.version);
            result.fullName = buffer.toString();
            return result;
        } else {
            return null;
        }//if-else
    }//parseItemRef

    /** Normalizes the item name. */
    static String normalizeItemName(String name) throws ConversionException {
        // Lowercases ASCII letters and keeps digits and '_'. Any other char, or null or empty
        // input, throws. So "My_Item2" gives "my_item2" and "a-b" throws.
        StringBuffer buffer = new StringBuffer();
        if (name == null || name.equals(""))
            throw new ConversionException("rsb:name_check","The item name was null or empty.");
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch >= 'A' && ch <= 'Z') {
                buffer.append((char) (ch + 32));
            } else if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
                buffer.append(ch);
            } else if (ch == '_') {
                buffer.append(ch);
            } else {
                throw new ConversionException("rsb:name_check","The item name '" + name + "' is not a valid Acmesoft item name.");
            }//if-else
        }//for
        return buffer.toString();
    }//normalizeItemName

    /** Lists all files in the specified directory matching the supplied pattern. */
    public static Vector listFiles(String d, String expr) {
        // Returns bare file names, not full paths, matched with LikeMatcher as matchesWildcard
        // does. A directory that cannot be listed yields an empty vector.
        Vector list = new Vector();
        File dir = new File(d);
        String contents[] = dir.list();
        if (contents != null) {
            for (int i = 0; i < contents.length; i++) {
                String fileName = contents[i];
                if (LikeMatcher.matches(fileName, expr)) {
                    list.add(fileName);
                }//if
            }//for
        }//if
        return list;
    }//listFiles

    /** Reads from a text resource, removing any line breaks. */
    public static String readResourceText(String path) {
        // Looks on the system class loader first and then on the loader of this class. Returns
        // null when neither finds the resource or when reading fails.
        InputStream in = ClassLoader.getSystemResourceAsStream(path);
        
        if (in == null) {
        	// try to get from class path
        	ProtectionDomain protectionDomain =XmlEscaper.class.getProtectionDomain();
            if (protectionDomain != null) {
                ClassLoader classLoader = protectionDomain.getClassLoader();
                if (classLoader != null) {
                	in = classLoader.getResourceAsStream(path);
                }
            }
        }        
        
        if (in == null)
            return null;
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader reader = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();
        String line;
        try {
            // readLine drops the line terminators and nothing puts them back, so lines "a" and "b"
            // come back as "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }//for
            return sb.toString();
        } catch (IOException ioe) {
        } finally {
        	  // Each close is guarded on its own, so a failure in one still lets the others run.
        	  try{ reader.close(); }catch(IOException ioe) {} 	
        	  try{ isr.close(); }catch(IOException ioe){} 
        	  try{ in.close(); }catch(IOException ioe) {}      
        }
        return null;
    }//readResourceText

    /** Expands the specified path (resolving ~ and relative paths). */
    public static String expandUserPath(RequestContext st, String path) {
        // Null or empty input gives "". A leading '~' goes to the HTTP context when there is one,
        // or else is resolved against the top of the context's path stack. Other paths, except
        // http and https URLs, are resolved against that stack top. With neither an HTTP context
        // nor a context, the path is returned as given.
        String result = path;
        if ((result != null) && (result.length() > 0)) {

            if (result.charAt(0) == '~') {
                HttpContext ctx = null;
                if ((ctx = CallContext.current()) != null) {
                    result = ctx.resolvePath(result);
                } else if (st != null) {
                    result = resolveRelativePath(st, st.pathStack.peek(), result);
                }
            } else if (st != null) {
                if (path.startsWith("http://") || path.startsWith("https://")) {
                } else {
                    result = resolveRelativePath(st, st.pathStack.peek(), result);
                }
            }
        } else
            return "";
        return result;
    }//expandUserPath

    /** Normalizes and makes the supplied path relative to the web context path, which is retrieved from the current HTTP context, if one is available. */
    public static String toRelativePath(String path) {
        // Normalizes the slashes, then strips the web root, taken from the HTTP context's '~' or
        // from Environment.getRootDir(), followed by one leading slash. Example: root C:\site and
        // path C:\site\a\b.rsb give "a/b.rsb". The prefix test is case-sensitive, and a path
        // outside the root keeps everything but its backslashes.
        HttpContext ctx = CallContext.current();
        if (!isEmpty(path)) {
            path = normalizeSlashes(path);
            String wcPath = "";
            if (ctx != null) {
                wcPath = ctx.resolvePath("~");
            } else {
                wcPath = Environment.getRootDir();
            }
            if (!isEmpty(wcPath)) {
                wcPath = normalizeSlashes(wcPath);
                if (path.startsWith(wcPath))
                    path = path.substring(wcPath.length());
                if (path.startsWith("/")) {
                    path = (path.length() > 1) ? path.substring(1) : "";
                }//if
            }//if
        }//if
        return path;
    }//toRelativePath

    /** Resolves a relative path. */
    public static String resolveRelative(String current, String relative) {
        // Resolves without a context, so a leading '~' is handled only when an HTTP call context
        // exists.
        return resolveRelativePath(null, current, relative);
    }//resolveRelative

    /**
     * A null relative gives null and an empty relative gives current. A '~' path goes to the HTTP
     * context when there is one, keeping any query; otherwise, when there is a context, it is
     * resolved under flags.location.
     */
    public static String resolveRelativePath(RequestContext st, String current, String relative) {
        if (relative == null)
            return null;
        if (relative.length() == 0)
            return current;
        
        String out = relative;

        if (out.charAt(0) == '~') {
            HttpContext ctx = null;
            
            if ((ctx = CallContext.current()) != null) {
                String query = "";
                int keyIndex;
                if((keyIndex = out.indexOf('?')) != -1) {
                    query = out.substring(keyIndex);
                    out = out.substring(0, keyIndex);
                }
                String path = ctx.resolvePath(out);
                return path + query;
            } else if(st != null) {
                // No HTTP context: resolve against the root path of the context
            	if (relative.length() <= 1)
            		return st.flags.location;
            	// Every "~/" in the path is removed, not only the leading one, and a bare "~"
            	// returns the location itself.
            	return resolveRelativePath(st, st.flags.location, relative.replaceAll("~/", ""));
            }
        }
        // A '~' path also reaches this point when there is neither an HTTP context nor a context,
        // and it is then treated like any other relative name.
        File f = new File(relative);
        boolean absolute = f.isAbsolute();
        if ((!isEmpty(current)) && (!absolute)) {
            f = new File(current);
            // current counts as a directory unless it names an existing file, in which case the
            // file's parent is used. Example: an existing "a/p.rsb" with relative "b.rsb" gives
            // "a/b.rsb" on a slash-separated platform, and an absolute relative is returned
            // unchanged.
            if (f.isFile()) {
                f = f.getParentFile();
            }//if
            out = new File(f, relative).getPath();
        }//if
        return out;
    }//resolveRelativePath

    /** Returns the specified path but with only forward slashes. */
    public static String normalizeSlashes(String value) {
        // Every backslash becomes a forward slash, so a\b\c becomes a/b/c.
        return value.replaceAll("\\\\", "/");
    }//normalizeSlashes

    /* Creates the namespace declarations for the property prefixes. */
    public static String buildNamespaceDecls(FeedItem properties, java.util.Hashtable map, boolean isoData) {
        // Returns the xmlns declarations, each with a leading space, for the prefixes used by
        // property names that are not already in map. map is updated as the loop runs, so a
        // repeated prefix, or a later call that shares the same map, declares each prefix only
        // once.
        String result = "";
        XmlNamespace ns = new XmlNamespace();
        Vector keys = properties.getAttrList(null, false);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            int pos = 0;
            if ((pos = key.indexOf(':')) != -1) {
                String name = key.substring(0, pos);
                // The rss prefix is never declared here.
                if (name.equals("rss") || (map.get(name) != null)) {
                    continue;
                }//if
                String value = "";
                // With isoData, every prefix is bound to the same fixed data-services namespace.
                // Otherwise the properties supply the URI, and a prefix they do not know gets the
                // fixed anonymous namespace.
                if (isoData) {
                    value = "http://schemas.microsoft.com/ado/2007/08/dataservices";
                } else {
                    value = properties.getNamespace(name);
                }
                if (value != null) {
                    ns.set(name, value);
                    map.put(name, ns.declaration);
                    result += " " + ns.declaration;
                } else {
                    map.put(name, "xmlns:" + name + "=\"" + "http://www.acmesoft.example/ns?RsbOps/v2/anonymous/" + "\"");
                    result += " xmlns:" + name + "=\"" + "http://www.acmesoft.example/ns?RsbOps/v2/anonymous/" + "\"";
                }
            } else {
                // All unprefixed property names share one declaration of prefix x, emitted the
                // first time one is seen.
                if (map.get("x") == null) {
                    map.put("x", "xmlns:x=\"http://www.acmesoft.example/ns?RsbOps/v2/anonymous/\"");
                    result += " xmlns:x=\"http://www.acmesoft.example/ns?RsbOps/v2/anonymous/\"";
                }//if
            }//if-else
        }//for
        return result;
    }//buildNamespaceDecls

    /** Splits the tokens in a string, returns the results as a vector. */
    public static Vector splitTokens(String value, String splitTokens) {
        // Null separators default to space, comma and tab. Empty tokens are dropped and each token
        // is trimmed, so "a, b,,c" gives a, b and c.
        if (splitTokens == null)
            splitTokens = " ,\t"; //default separators
        Vector result = new Vector();
        String token = "";
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            int k = 0;
            for (; k < splitTokens.length(); k++) {
                if (ch == splitTokens.charAt(k)) {
                    if (!token.equals("")) {
                        result.add(token.trim());
                        token = "";
                    }//if
                    break;
                }//if
            }//for
            if (k == splitTokens.length()) {
                token += ch;
            }//if
        }//for
        if (!token.equals("")) {
            result.add(token.trim());
        }//if
        return result;
    }//splitTokens

    /** Sets the Content-Type header that matches the output format. */
    static void setContentType(RequestContext rc) throws ConversionException {
        // Leaves the headers alone when the context has no header map or when flags.password is
        // set. Otherwise the output format in flags.database picks the Content-Type; null, "null"
        // and unknown formats set nothing.
        if (rc.getHeaders() == null)
            return;
        ConnectionSettings opts = rc.flags;
        if (opts.password != null)
            return;

        String database = opts.database;
        if (database == null) {
        } else if (database.equals("rss")) {
            rc.getHeaders().put("Content-Type", "application/xml");
        } else if (database.equals("json") || database.equals("odata_json") || database.equals("dsdefault_json") || database.equals("odata_action_json")) {
            rc.getHeaders().put("Content-Type", "application/json;charset=utf-8");
        } else if (database.equals("jsonp")) {
            rc.getHeaders().put("Content-Type", "application/javascript");
        } else if (database.equals("atom") || database.equals("odata") || database.equals("odata_action")) {
            rc.getHeaders().put("Content-Type", "application/atom+xml");
        } else if (database.equals("html") || database.equals("phone") || database.equals("phoneinfo")) {
            rc.getHeaders().put("Content-Type", "text/html");
        } else if (database.equals("csv")) {
            rc.getHeaders().put("Content-Type", "application/vnd.ms-excel");
        } else if (database.equals("tsv")) {
            rc.getHeaders().put("Content-Type", "text/tsv");
        } else if (database.equals("infoxml") || database.equals("dsmetadata") || database.equals("dsdefault")) {
            rc.getHeaders().put("Content-Type", "application/xml");
        } else if (database.equals("iqy")) {
            rc.getHeaders().put("Content-Type", "application/force-download");
        } else if (database.equals("wsdl")) {
            rc.getHeaders().put("Content-Type", "text/xml");
        } else if (database.equals("soap")) {
            rc.getHeaders().put("Content-Type", "text/xml");
        } else if (database.equals("null")) {    
        }
    }//setContentType

    /** Encodes parameters (from the input data source). */
    static String encodeParams(FeedItem params) throws ConversionException {
        // Builds name=value pairs for every value of every attribute, joined by '&', with names
        // and values form-encoded. Example: a with values 1 and 2 plus b with 3 gives a=1&a=2&b=3.
        // An empty value is written as a single space after '='.
        Vector v = params.getAttrList("*", false);
        int i = 0, j = 0;
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < v.size(); i++) {
            if (i != 0)
                sb.append("&");
            String name = (String) v.elementAt(i);
            Vector value = params.getAttrValues(name, true);
            for (j = 0; j < value.size(); j++) {
                if (j != 0)
                    sb.append("&");
                sb.append(encodeFormValue(name));
                String data = encodeFormValue((String) value.elementAt(j));
                if (data.equals("")) {
                    data = " ";
                }//if
                if (!data.equals("")) {
                    sb.append("=");
                    sb.append(data);
                }//if
            }//for
        }//for
        return sb.toString();
    }//encodeParams

    /** Decodes URL-encoded form data. */
    public static String decodeFormValue(String input) throws ConversionException {
        // Null and empty input are returned unchanged, here and in encodeFormValue; otherwise
        // Utf8Codec mode 3 does the work.
        if ((input == null) || (input.length() <= 0))
            return input;
        return Utf8Codec.decodeValue(3, input);
    }//decodeFormValue

    /** Encodes form values. */
    public static String encodeFormValue(String input) throws ConversionException {
        if ((input == null) || (input.length() <= 0))
            return input;
        return Utf8Codec.encodeValue(3, input);
    }//encodeFormValue

    /** Replaces invalid characters with an underscore (used for formatting folder names). */
    static String sanitizeFileName(String folderName) {
        // Null or empty input gives "". Only the first backslash becomes '.'. After that, every
        // char in invalidChars, including any further backslash, becomes '_'. Example: a\b\c?
        // gives a.b_c_.
        char[] invalidChars = { '\"', '/', '*', '<', '>', '?', '\\', '|' };
        if ((folderName == null) || (folderName.equals(""))) {
            return "";
        }//if-else
        int pos;
        String newFolderName = folderName;
        if ((pos = newFolderName.indexOf("\\")) != -1) {
            newFolderName = newFolderName.substring(0, pos) + "." + newFolderName.substring(pos + 1);
        }//if
        String nurl = "";
        for (int i = 0; i < newFolderName.length(); i++) {
            int k;
            for (k = 0; k < invalidChars.length; k++) {
                if (newFolderName.charAt(i) == invalidChars[k]) {
                    break;
                }//if
            }//for
            if (k != invalidChars.length) {
                nurl += "_";
            } else {
                nurl += newFolderName.charAt(i);
            }//if
        }//for
        return nurl;
    }

    /**
     * Performs a regular expression pattern check.
     * 
     * @param patternStr The pattern ot match.
     * @param input The input.
     * @return True if the pattern is found in the input.
     */
    public static boolean matchesPattern(String patternStr, String input) {
        // Compiles the pattern on every call and uses find, so a match anywhere in the input
        // counts: ("b+", "abbc") is true. An invalid pattern throws PatternSyntaxException.
        Pattern pattern;
        Matcher matcher;
        boolean flag = false;
        pattern = Pattern.compile(patternStr);
        matcher = pattern.matcher(input);
        if (matcher.find()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Appends a message to the debug file when debugging is enabled.
     * 
     * @param message The message output.
     */
    public static void logDebug(String message) {
        // Does nothing unless DEBUG_ENABLED is set. When it is, the message and a newline are
        // appended to the fixed debug file path. Write failures are ignored, and the stream is
        // closed either way.
        if (!DEBUG_ENABLED)
            return;

        byte[] bytes = Utf8Codec.toBytes(message + "\n");

        OutputStream stream = null;
        try {
            stream = new FileOutputStream("\\debug.txt", true);
            stream.write(bytes, 0, bytes.length);
        } catch (Exception ioe) {
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (Exception ioe) {
            }
        }
    }

    /**
     * Drops everything up to and including the first colon, so "ns:a:b" gives "a:b"; a name with
     * no colon is returned as is.
     */
    public static String stripPrefix(String name) {
        String result = name;
        int i = name.indexOf(':');
        if (i > -1) {
            result = name.substring(i + 1);
        }
        return result;
    }
    
    /**
     * Parses the parameters of a parametrized table name.
     * The input is in the form 'tablename(param1='val1', param2='val2', param3='val3')'; the
     * name/value pairs are set in the supplied map. A plain split on commas is not used since
     * quoted parameter values may themselves contain commas, e.g. param2=('USD', 'EUR').
     * @param name: Name provided in input string
     * @param schemaParams The map receiving the parameters
     * @return true: if table contains any parameter enclosed inside parenthesis, false otherwise 
     */
    public static boolean parseTableParams(String name, FeedItem schemaParams) {
    	// Returns true and fills schemaParams only when at least one char lies between the first
    	// '(' and the last ')'. "t()" and names without brackets give false.
    	boolean containsOperator = false;
    	
    	if (name == null)
    		return false;
    	
    	// Find first parenthesis if any
    	int leftBracket = name.indexOf('(');
    	// Find last parenthesis if any
    	int rightBracket = name.lastIndexOf(')');
    	
    	// rightBracket cannot be less than 2 chars away from leftBracket since there 
    	// cannot be parameters like (,100) or (100,)
    	if ((leftBracket != -1) && (rightBracket != -1) && (rightBracket > leftBracket + 1)) {
    		containsOperator = true;
    		
    		String schemaParam = name.substring(leftBracket+1, rightBracket);
    		StringBuilder temp = new StringBuilder();
    		String strArray[] = null;
    		boolean startSingleQuote = false;
    		char startQuoteChar = '\'';
    		
    		// To avoid spaces and applying only for non-string parameter values
    		for(int i=0; i<schemaParam.length(); i++) {
    			// Quotes are removed. Inside quotes, spaces are kept and commas are stored as
    			// U+FFFF; outside quotes, spaces and tabs are dropped. Example: "t(a='x, y', b=2)"
    			// becomes a=x(U+FFFF) y,b=2 before the split.
    			char tempChar = schemaParam.charAt(i);
    			if(startSingleQuote) {
    				if(tempChar == startQuoteChar)
    					startSingleQuote = false;
    				else 
    					temp.append(tempChar == ',' ? '\uffff' : tempChar);
    			}
    			else if((tempChar == '\'') || tempChar == '"') {
    				startSingleQuote = true;
    				startQuoteChar = tempChar;
    			}
    			else if((tempChar != ' ') && (tempChar != '\t'))
    				temp.append(tempChar);
    		}
    		
    		schemaParam = temp.toString();
    		
    		// Commas inside quotes are held as '\uffff' while stripping, so only the separators
    		// split the text; they are restored per entry below.
    		if(schemaParam.indexOf(',') > -1)
    			strArray = StringUtil.split(schemaParam, true, ',');
    		else 
    			strArray = new String[]{schemaParam};
    		// After the split, each part gets its commas back. The text before the first '='
    		// becomes a lowercased key, and a part with no '=' is stored under _defaultVALUE. The
    		// example yields a = "x, y" and b = "2".
    		for(int c=0; c<strArray.length; ++c) {
    			strArray[c] = strArray[c].replace('\uffff', ',');
    			int tempIndex = strArray[c].indexOf('=');
    			if(tempIndex != -1)
        			schemaParams.put(strArray[c].substring(0, tempIndex).toLowerCase(), strArray[c].substring(tempIndex+1));
        		else
        			schemaParams.put("_defaultVALUE", strArray[c]);
    		}
    	}
    	
    	return containsOperator;
    }
    
    /** Updates the metadata for the file. */
    public static void setFileMetadata(String path, Session session, boolean includeInfoXml) {
        // Loads the script at path, reads its info, and puts title, description, methods,
        // properties, URLs, modification time and file name into the session before committing.
        // Any exception is swallowed, so a failure stops before commit and the caller sees no
        // error.
        String file = path;
        boolean mobile = false;
        RequestContext rc = ((SessionImpl) session).getRequestContext();

        try {
            String database = rc.flags.database;
            if(!isEmpty(database))
                mobile = database.equals("phone");
            // A phone output format or a mobile user agent marks the request as mobile, which
            // switches the info links from infoxml to phoneinfo.
            if(!mobile) {
                String userAgent = rc.getInput().getValue("data:useragent");
                mobile = isMobileUserAgent(userAgent);
            }
        } catch(Exception ex){}
        
        String tables = rc.flags.location;
        String siteUrl = getServerUrl();

        if (siteUrl.endsWith("/")) siteUrl = siteUrl.substring(0, siteUrl.length() - 1);

        try {
            File f = new File(file);
            Document document = new Document(file);
            document.load();

            EntityType entity = document.script.getInfo();            
            
            if (entity != null) {
                String  url = null;
                boolean wildcard = false;

                // A select item whose name ends in '*' or '#', or that is hidden, makes the rss
                // link point at the info page instead of the script.
                for (int i = 0; i < entity.selectItems.size(); i++) {
                    SelectItem item = entity.selectItems.elementAt(i);
                    if (item.name.endsWith("*") || item.name.endsWith("#") || item.hidden) {
                        wildcard = true;
                        break;
                    }//if
                }//for

                // An entity with a pattern supplies its own URL. Otherwise a file under the
                // location is mapped onto the server URL using the part of its path after the
                // location, with backslashes turned into slashes, and anything else gets an empty
                // URL.
                if(!isEmpty(entity.pattern)) {
                	url = entity.url;
                } else if(file.toLowerCase().indexOf(tables.toLowerCase()) != -1) {
                    url = siteUrl + "/" + file.substring(tables.length()).replace('\\', '/');
                } else {
                    url = ""; 
                }//if-else
                session.put("title", entity.title);
                session.put("rss:title", entity.title);
                session.put("description", entity.getDescription());
                session.put("methods", entity.methods);
                session.put("properties", entity.properties);
                if(includeInfoXml) {
                    session.put("infoxml", entity.toXml());
                }
                session.put("url", url);
                session.put("mdate", "" + formatTimestamp(f.lastModified()));
                session.put("infourl", url + "?@" + (mobile ? "phoneinfo" : "infoxml"));
                session.put("filename", getFileName(file));
                // Replaces the rss:title set above with the file name when the entity title is
                // empty.
                if (!entity.title.equals("")) {
                    session.put("rss:title", entity.title);
                } else {
                    session.put("rss:title", f.getName());
                }//if-else
                if (wildcard) {
                    session.put("rss:link", url + "?@" + (mobile ? "phoneinfo" : "infoxml"));
                } else {
                    session.put("rss:link", url);
                }//if-else
                session.commit();
            }//if
        } catch (Exception x) {
        }
    }//setFileMetadata
    
    /**
     * Parses and parameterizes the post data.
     * 
     * @param st The current state.
     * @param kmValues the properties to add.
     * @param query The query string
     * @param isXml Whether or not this is an xml post
     */
    public static void parsePostData(RequestContext st, FeedItem kmValues, String query, boolean isXml) {
        // A null or empty query does nothing. Otherwise the body is parsed into kmValues as XML
        // form data or as plain data. A parse failure is logged, and the prefix mapping below
        // still runs on whatever was added.
        if (query != null && !query.equals("")) {
            try {
                if (isXml) {
                    new FormPostParser().parse(kmValues, query, st.getInput());
                } else {
                    new PlainPostParser().parse(kmValues, query);
                }//if-else
            } catch (ConversionException ex) {
                st.logger.logException("InvalidPOSTData", ex);
            }//try-catch
            try {
                Vector names = kmValues.getAttrList("*", false);
                for (int i = 0; i < names.size(); i++) {
                    String name = (String) names.elementAt(i);

                    // For odata spec, remove prefixes
                    String newName = name;
                    String prefix = "";
                    int temp = name.indexOf(":");
                    if (temp > 0) {
                        newName = name.substring(temp + 1);
                        prefix = name.substring(0, temp);
                    }
                    // A name is moved to its unprefixed form when its prefix maps to one of the
                    // two OData data namespace URIs below, or when the prefix is d or data
                    // whatever it maps to. Example: d:Name becomes Name and keeps all its values.
                    String ns = kmValues.getNamespaces().get(prefix);

                    if ((ns != null)
                            && (ns.equals("http://schemas.microsoft.com/ado/2007/08/dataservices") || 
                                    ns.equals("http://docs.oasis-open.org/odata/ns/data"))
                            || (prefix.equals("d") || (prefix.equals("data")))) {
                        // odata spec
                        Vector existingValues = kmValues.getAttrValues(name, false);
                        kmValues.remove(name);
                        kmValues.setAttrValues(newName, existingValues);
                    }
                }//for
            } catch (ConversionException ex) {
                st.logger.logException("FailedToMapOdataProperties", ex);
            }
        }//if
    }//parsePostData
    
    /**
     * Wildcard match function.
     * 
     * @param input The input string.
     * @param expr The pattern to use.
     * @return True if the input matches the pattern.
     */
    public static boolean matchesWildcard(String input, String expr) {
        return LikeMatcher.matches(input, expr);
    }

    /**
     * Wildcard match function case-insensitive.
     * 
     * @param input The input string.
     * @param expr The pattern to use.
     * @return True if the input matches the pattern.
     */
    public static boolean matchesWildcardIgnoreCase(String input, String expr) {
        // Both sides are lowercased before matching, so a null input or a null pattern throws
        // NullPointerException.
        return LikeMatcher.matches(input.toLowerCase(), expr.toLowerCase());
    }
    
    public static boolean isAppEngine() {
    	// True only when the runtime-version system property below is set and non-empty.
    	String str = System.getProperty("com.google.appengine.runtime.version");
		if (isEmpty(str))
			return false;
		return true;
    }
    
    public static void checkGaeUnsupported(Session session, String names[]) throws ConversionException 
	{
		// Throws for the first setting with a non-empty value in the session, checking the fixed
		// list first and then names. Empty and missing values are both allowed.
		String array[] = {"cachefile", "proxy_server", "proxy_user", "proxy_password", "proxy_port" };

		for (int i = 0; i < array.length; i++) {
			String value = session.get(array[i]);
			if ((value != null) && (!value.equals(""))) {
				throw new ConversionException("", array[i] + " doesn't support in GAE platform.");
			}
		}
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				String value = session.get(names[i]);
				if ((value == null) || (value.equals("")))
					continue;
				throw new ConversionException("", names[i] + " doesn't support in GAE platform.");
			}
		}
	}
    
    public static boolean isMobileUserAgent(String userAgent) {
		// An empty agent is not mobile. The main pattern must match the whole agent, ignoring
		// case. Failing that, an agent longer than six chars has its first six chars checked
		// against the prefix list; for example "Nokia6300/2.0" matches through "Nokia6".
		if (isEmpty(userAgent))
			return false;
		if (mobilePattern == null) {
			// Compile the patterns
			mobilePattern = Pattern.compile(MOBILE_UA_PATTERN, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
		}

		if (mobilePattern.matcher(userAgent).matches()) {
			return true;
		}
		if (userAgent.length() > 6) {
			if (mobilePrefixPattern == null) {
				mobilePrefixPattern = Pattern.compile(MOBILE_PREFIX_PATTERN, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
			}
			String prefix = userAgent.substring(0, 6);
			if (mobilePrefixPattern.matcher(prefix).matches()) {
				return true;
			}
		}
		return false;
	}
    
    public static String getPackageName(Object obj) {
		return obj.getClass().getPackage().getName();
	}
	
	// Returns the keys of the map as an enumeration.
	public static Enumeration keysEnumeration(HashMap m) {
		return Collections.enumeration(m.keySet());
	}
	
	public static Enumeration keysEnumeration(Map m) {
		return Collections.enumeration(m.keySet());
	}

    public static DataSource lookupDataSource(String name) {
        // Looks name up under jdbc/ in the JNDI environment context java:/comp/env. Missing JNDI
        // setup, a missing entry or an entry of the wrong type all give null.
        DataSource ds = null;
        try {
            InitialContext ic = new InitialContext();
            Context envContext = (Context) ic.lookup("java:/comp/env");
            ds = (DataSource) envContext.lookup("jdbc/" + name);
        } catch (Exception ex) {

        }
        return ds;
    }

    public static String getDriverClassName(DataSource dataSource) throws ConversionException {
        // A null data source gives null. The method first reads a driverClassName field declared
        // on the data source's own class, using reflection. If that field is absent or null, it
        // opens a connection, reads its URL, maps it through getDriverClass, and closes the
        // connection afterwards.
        if (dataSource == null) {
            return null;
        }
        Field cpField;
        try {
            cpField = dataSource.getClass().getDeclaredField("driverClassName");
            if (cpField != null) {
                cpField.setAccessible(true);
                if (cpField.get(dataSource) != null) {
                    return cpField.get(dataSource).toString();
                }
            }
        } catch (Exception ex) {
        }
        
        try {
        	Connection connection = null;
            try {
            	connection = dataSource.getConnection();
            	String url = connection.getMetaData().getURL();
            	return getDriverClass(url);
            } finally {
            	if (connection != null) connection.close();
            }
        } catch (Exception ex) {
            // Failures from the reflection step are swallowed above, so only the connection step
            // reaches here, and its errors, including a failed getConnection, become a
            // ConversionException.
            throw new ConversionException("DatabaseConnection", StringUtil.errorMessage(ex));
        }
    }

    /**
     * Gets database connection from the environment variable APP_DB
     * 
     * @return Database connection
     * @throws ConversionException
     */
    public static Connection getAppConnection() throws ConversionException {
    	// After one failure, the flag short-circuits every later call to null for the life of the
    	// class. A null from openConnection, which happens when no source is configured, does not
    	// set the flag.
    	if (databaseUnavailable)
    		return null;
		
    	try {
    		return openConnection(DB_SOURCE_KEY);
		} catch (ConversionException ex) {
			databaseUnavailable = true;
			throw ex;
		} 
	}
    
    private static Connection openConnection(String name) throws ConversionException {
        try {
            // A JNDI data source takes priority. Without one, the connect string comes from the
            // environment variable of the same name, and an unset or empty variable gives null. In
            // both cases the driver class is loaded by name first whenever one is reported.
            DataSource ds = lookupDataSource(name);
            if (ds != null) {
                String driverClassName = getDriverClassName(ds);
                if (!isEmpty(driverClassName)) {
                    Class.forName(driverClassName);
                }
                return ds.getConnection();
            } else {
                Map<String, String> map = System.getenv();
                String connectString = map.get(name);
                if (connectString == null || connectString.length() == 0) 
                	return null;
                String driverClassName = getDriverClass(connectString);
                if(!isEmpty(driverClassName))
                    Class.forName(driverClassName);
                return DriverManager.getConnection(connectString);
            }
        } catch (Exception ex) {
            throw new ConversionException("DatabaseConnection", ExceptionFormatter.describe(ex));
        }
    }

    /**
     * Runs the data script
     * 
     * @param rc The current context.
     * @param script The data script.
     * @return A result.
     * @throws ConversionException
     */
    public static String runDatabaseScript(RequestContext rc, String script) throws ConversionException {
        // Returns null when there is no context, no ApiSession.port, or an empty script. Otherwise
        // the script is sent with type database to the port service through a derived context
        // whose copied flags have schema cleared, and the data value of the first result is
        // returned.
        if (rc == null || StringUtil.isNullOrEmpty(ApiSession.port) || StringUtil.isNullOrEmpty(script))
            return null;
        RequestContext ProxyRC = rc.derive(rc.getSessionId(), rc.config, rc.extras); 
        ProxyRC.flags = ConnectionSettings.copy(rc.flags);
        ProxyRC.flags.schema = null;
        SessionImpl ProxySession= new SessionImpl(ProxyRC);
        ValueStore parameters = ProxySession.getParams();
        parameters.setDefault("type", "database");        
        parameters.setDefault("script", script);        
        ValueStore rr[] = ProxySession.invoke(ApiSession.port, parameters, ProxySession.context());
        String result = null;
        if(rr != null && rr.length > 0 && rr[0] != null) {
            result = rr[0].get("data");
            
        }
       return result;
    }

    public static String getDriverClass(String connectString) {	
		// Specific prefixes must be tested before broader ones; "jdbc:mysql:" is matched only at the
		// start, so "jdbc:cdata:mysql:" reaches its own branch.
		if (connectString.startsWith("jdbc:derby:")) {
			// A URL with // after this prefix uses the network client driver; any other URL with
			// this prefix uses the embedded one.
			if (connectString.startsWith("jdbc:derby://"))
				return "org.apache.derby.jdbc.ClientDriver";
			else
				return "org.apache.derby.jdbc.EmbeddedDriver";
		} else if (connectString.startsWith("jdbc:sqlserver:")) {
            return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        } else if (connectString.contains("jdbc:google:")) {
            return "com.google.cloud.sql.Driver";
        } else if (connectString.startsWith("jdbc:mysql:")) {
            return "com.mysql.cj.jdbc.Driver";
        } else if (connectString.contains("jdbc:oracle:")) {
            return "oracle.jdbc.OracleDriver";
        } else if (connectString.contains("jdbc:sqlite:")) {
            return "org.sqlite.JDBC";
        } else if (connectString.contains("jdbc:postgresql:")) {
            return "org.postgresql.Driver";
        } else if (connectString.contains("jdbc:cdata:postgresql:")) {
            return "cdata.jdbc.postgresql.PostgreSQLDriver";        
        } else if (connectString.contains("jdbc:db2:")) {
            return "com.ibm.db2.jcc.DB2Driver";
        } else if (connectString.contains("jdbc:cdata:mysql:")) {
            return "cdata.jdbc.mysql.MySQLDriver";
        }
        return null;
    }

	/**
	 * UTF-8 reader that drops a leading U+FEFF byte order mark, so readers of the file never see
	 * it as content.
	 */
	private static class BomSkippingReader extends InputStreamReader 
    {
    	/**
    	 * Stays true until a BOM has been seen and dropped. While it is true, array reads go
    	 * through the single-char read below.
    	 */
    	private boolean bomPending = true;

	    public BomSkippingReader(InputStream in) throws UnsupportedEncodingException {
	        super(in, "UTF-8");
	    }
	
	    @Override
	    public int read() throws IOException {
	        int first = super.read();
	        // A decoded U+FEFF at this point is the UTF-8 BOM, so it is discarded and the next
	        // char is returned instead.
	        if (bomPending && (first == 0xfeff)) {
	            first = super.read();
	            bomPending = false;
	        }
	        return first;
	    }//read
	
	    @Override
	    public int read(char[] cbuf, int offset, int length) throws IOException {
	        if (!bomPending) {
	            return super.read(cbuf, offset, length);
	        }//if
	
	        // The bounds are checked as Reader.read requires, because this path does its own
	        // indexing into cbuf.
	        if ((offset < 0) || (offset > cbuf.length) || (length < 0) || ((offset + length) > cbuf.length)) {
	            throw new IndexOutOfBoundsException();
	        } else if (length == 0) {
	            return 0;
	        }//if
	
	        // The first char goes through read() so that a BOM is dropped, and the rest is read
	        // straight into the following slots. Example: a stream of BOM plus "ab" with length 10
	        // stores 'a', then 'b', and returns 2.
	        int first = read();
	        if (first == -1) {
	            return -1;
	        }//if
	
	        cbuf[offset] = (char) first;
	        if (length == 1) {
	            return 1;
	        }//if
	
	        int n = super.read(cbuf, offset + 1, length - 1);
	        // When nothing more is available, the single char already stored is still reported.
	        if (n <= 0) {
	            return 1;
	        }//if
	        return n + 1;
	    }//read
    }//BomSkippingReader

    /** Handles CORS headers and checks CrossOriginResourceSharing of the command. */
	public static boolean handleCors(ScriptCommand command, ValueStore settings, SessionImpl sessionImpl, int errorCodes[]) throws ConversionException 
	{
		// Resets errorCodes[0] to 0. It becomes 403 for a rejected origin and 405 for a rejected
		// method, just before the ConversionException is thrown. Returns true only for an OPTIONS
		// preflight when CORS is enabled, after setting the raw response output format.
		errorCodes[0] = 0;
		// With EnableCORS off, nothing is checked or added. With it on, a current call context
		// must exist.
		if (!StringUtil.parseBoolean(settings.get("EnableCORS"), false))
			return false;
		Request currentRequest = CallContext.current().getRequest();
		String method = currentRequest.getMethod();
		String origin = currentRequest.getHeader("Origin");
		String corsAllowOrigin = settings.get("CORSAllowOrigin");
		String corsAllowMehods = settings.get("CORSAllowMethods");
		String errorMsg = null;
		String accessControlAllowOriginValue = null;
		boolean corsAllowAllDomains = StringUtil.parseBoolean(settings.get("CORSAllowAllDomains"), false);

		// Origin checks run only when the request has an Origin header. Allow-all echoes the
		// origin back, and a "*" setting is sent as "*". A list allows an origin that equals one
		// of its entries ignoring case. An empty setting rejects the origin.
		if (!StringUtil.isNullOrEmpty(origin)) {
			if (corsAllowAllDomains) {
				accessControlAllowOriginValue = origin;
			} else if (StringUtil.isNullOrEmpty(corsAllowOrigin)) {
				errorCodes[0] = 403;
				errorMsg = "CORS Error: The 'Access-Control-Allow-Origin' is empty. Please check your CORS settings";

			} else if (!corsAllowOrigin.equals("*")) {
				String[] origins = StringUtil.split(corsAllowOrigin, true, ',');
				for (int i = 0; ((origins != null) && (i < origins.length)); i++) {
					if (StringUtil.equalsIgnoreCase(origin, origins[i])) {
						accessControlAllowOriginValue = origin;
						break;
					}
				}
				if (accessControlAllowOriginValue == null) {
					errorCodes[0] = 403;
					errorMsg = "CORS Error: 403 Forbidden. The 'Access-Control-Allow-Origin' does not contain the origin '"+ origin +"'. Please check your CORS settings";
				}
			} else {
				accessControlAllowOriginValue = corsAllowOrigin;
			}
			if (!StringUtil.isNullOrEmpty(errorMsg)) {
				LogService logService = (LogService) sessionImpl.getService("log.service");
				logService.log(errorMsg);
				throw new ConversionException("CORS Error", errorMsg);
			}
			if (!StringUtil.isNullOrEmpty(corsAllowMehods)) {
				// This is a substring test on the configured text, so a setting of "GET,POST"
				// admits GET.
				if (!corsAllowMehods.contains(method)) {
					errorCodes[0] = 405;
					errorMsg = "CORS Error: The HTTP method '" + method + "' is not allowed. The 'Access-Control-Allow-Methods' does not contain the method '"
							+ method + "'. Please check your CORS settings";
					LogService logService = (LogService) sessionImpl.getService("log.service");
					logService.log(errorMsg);
					throw new ConversionException("CORS Error", errorMsg);
				}
					
			}
		}
		// Headers go into the command's _httpheaders section through setDefault. Allow-Origin is
		// added only when an origin was accepted, and Allow-Credentials only when the setting is
		// the word true in any case.
		ValueStore httpHeaders = command.getSection("_httpheaders");

		String corsAllowCredentials = settings.get("CORSAllowCredentials");
		if (!StringUtil.isNullOrEmpty(accessControlAllowOriginValue))
			httpHeaders.setDefault("Access-Control-Allow-Origin", accessControlAllowOriginValue);
		if ("true".equalsIgnoreCase(corsAllowCredentials)) {
			httpHeaders.setDefault("Access-Control-Allow-Credentials", "true");
		}

		// Requests other than OPTIONS stop here with their headers set and return false.
		if (!StringUtil.equalsIgnoreCase(method, "options"))
			return false;
		if (!StringUtil.isNullOrEmpty(settings.get("CORSAllowMethods"))) {
			httpHeaders.setDefault("Access-Control-Allow-Methods", settings.get("CORSAllowMethods"));
		}
		String accessControlRequestHeaderValue = currentRequest.getHeader( "Access-Control-Request-Headers");
		String cORSAllowHeaders = settings.get("CORSAllowHeaders");
		// A "*" allow-headers setting echoes the requested headers when the request lists any.
		// Otherwise the requested headers are checked against the list, which only logs, and the
		// list itself is sent.
		if ((!StringUtil.isNullOrEmpty(cORSAllowHeaders)) && (cORSAllowHeaders.equals("*")) && (accessControlRequestHeaderValue != null))
			httpHeaders.setDefault("Access-Control-Allow-Headers", accessControlRequestHeaderValue);
		else {
			checkCorsHeaders(sessionImpl, accessControlRequestHeaderValue, cORSAllowHeaders);
			httpHeaders.setDefault("Access-Control-Allow-Headers", cORSAllowHeaders);
		}
		// Max-Age and Vary: Origin are added together, and only when CORSMaxAge is set.
		if (!StringUtil.isNullOrEmpty(settings.get("CORSMaxAge"))) {
			httpHeaders.setDefault("Access-Control-Max-Age", settings.get("CORSMaxAge"));
			httpHeaders.setDefault("Vary", "Origin");
		}
		ValueStore runtimeValues = command.getSection("_context");
		if (StringUtil.equalsIgnoreCase(method, "options")) {
			runtimeValues.setDefault("settings:outputFormat", "raw_response_bytes");
			return true;
		}
		return false;
	}

	/**
	 * Compares the requested headers with the allowed list ignoring case, logs a warning for the
	 * first one not allowed, and then stops. It never throws or blocks the request, and no check
	 * runs when either list is missing.
	 */
	private static void checkCorsHeaders(Session session, String accessControlRequestHeaderValue, String cORSAllowHeaders) {
		HashMap headers = new HashMap();
		String[] requestHeaders = StringUtil.split(accessControlRequestHeaderValue, true, ',');
		String[] allowedHeaders = StringUtil.split(cORSAllowHeaders, true, ',');
		if ((allowedHeaders == null) || (requestHeaders == null)) {
			return;
		}
		for (String s : allowedHeaders)
			headers.put(s.toLowerCase(), s);
		String[] headerArray;
		int count = (headerArray = requestHeaders).length;
		for (int i = 0; i < count; i++) {
			String header = headerArray[i];
			if (!headers.containsKey(header.toLowerCase())) {
				String warningMsg = "The header '"+ header +"' is not allowed. The 'Access-Control-Allow-Headers' list does not contain the header '"
						+ header + "'. Please check your CORS settings";
				LogService logService = (LogService) ((SessionImpl) session).getService("log.service");
				logService.log("warning", warningMsg);
				return;
			}
		}
	}
	
	/**
	 * Passes the wildcard name server:* to FeedItem.remove; a null map is ignored.
	 */
	public static void removeServerHeaders(FeedItem headers) throws ConversionException{
		if(headers != null){
			headers.remove("server:*");	
		}
	}
	
	/**
	 * Numeric input is returned as that number. Otherwise each recognised name ORs in its own pair
	 * of bits, and unknown names are ignored. When nothing is recognised, or the input is empty,
	 * the result is -1.
	 */
	public static int parseTlsVersions(String versions) {
		int ret = -1;
		
		if(!StringUtil.isNullOrEmpty(versions)) {
			if(StringUtil.isNumeric(versions)) {
				try {
					ret = StringUtil.toInt(versions, -1);
				}catch(Throwable ex) {
				}
			}
			else { 
				int v_enabled = 0;
				// Semicolons and whitespace become commas before the split. Example: "TLS1.2;
				// tlsv1.3" lowercases to the entries tls1.2 and tlsv1.3, giving 0xC00 | 0x3000 =
				// 0x3C00.
				String[] entries = StringUtil.split(versions.replaceAll("[;\\s]", ","), true, ',');
				for(int i = 0; i < entries.length; ++i) { 
					String current = StringUtil.toLowerCase(entries[i]);
					if(current.equals("sslv2") || current.equals("ssl2")) {
						v_enabled |= 0x0C;
					}
					else if (current.equals("sslv3") || current.equals("ssl3")) { 
						v_enabled |= 0x30;
					}
					else if (current.equals("tlsv1.0") || current.equals("tls1.0") || current.equals("tls1") || current.equals("tlsv1")) { 
						v_enabled |= 0xC0;
					}
					else if (current.equals("tlsv1.1") || current.equals("tls1.1")) { 
						v_enabled |= 0x300;
					}
					else if (current.equals("tlsv1.2") || current.equals("tls1.2")) { 
						v_enabled |= 0xC00;
					}
					else if (current.equals("tlsv1.3") || current.equals("tls1.3")) {
						v_enabled |= 0x3000;
					}
				}
				if(v_enabled != 0) {
					ret = v_enabled;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns one address per comma-separated entry, with any port and IPv6 brackets removed. Null
	 * or empty input gives an empty array.
	 */
	public static String[] parseForwardedFor(String value) {
		if (!StringUtil.isNullOrEmpty(value)) {
			String entries[] = StringUtil.split(value, ",");
			if ((entries != null) && (entries.length > 0)) {
				if (entries[0].contains("=")) {
					Vector tempEntries = new Vector();
					for (int i = 0; i < entries.length; ++i) {
						String vals[] = StringUtil.split(entries[i], ";");
						boolean found = false;
						if ((vals != null) && (vals.length > 0)) {
							for (int j = 0; j < vals.length; ++j) {
								if (!StringUtil.isNullOrEmpty(vals[j])) {
									int offset = vals[j].indexOf('=');
									if ((offset <= -1) || (vals[j].length() <= offset + 1)) {
										continue;
									}
									String name = vals[j].substring(0, offset);
									String val = vals[j].substring(offset + 1);
									if (StringUtil.equalsIgnoreCase(name, "for")) {
										tempEntries.add(val);
										found = true;
										break;
									}
								}
							}
						}
						if (!found)
							tempEntries.add("unknown");
					}
					entries = (String[]) tempEntries.toArray(new String[0]);
				}
				for (int i = 0; i < entries.length; ++i) {
					if (!StringUtil.isNullOrEmpty(entries[i])) {
						String parts[] = StringUtil.split(entries[i], ":");
						if ((parts != null) && ((parts.length == 2) || (parts.length == 9) || (entries[i].contains("]:")))) {
							entries[i] = entries[i].substring(0, entries[i].lastIndexOf(':'));
						}
						// A bracketed address without a port, such as [2001:db8:0:0:0:0:0:1] with
						// its eight parts, only loses its brackets.
						if ((entries[i].startsWith("[")) && (entries[i].endsWith("]"))) {
							entries[i] = entries[i].substring(1, entries[i].length() - 1);
						}
					}
				}
				return entries;
			}	
		}
		return new String[0];
	}
}
