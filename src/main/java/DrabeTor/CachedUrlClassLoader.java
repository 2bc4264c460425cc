/*
 * Keeps one class loader per library path in a static table. getLoader creates the loader on the
 * first request for a path and reuses it afterwards. Creation runs as a privileged action, with
 * the thread's context class loader as parent.
 */
package DrabeTor;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Hashtable;

public class CachedUrlClassLoader extends URLClassLoader 
{
	private static Hashtable loaderCache = new Hashtable();
	public CachedUrlClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
	public static CachedUrlClassLoader getLoader(String libpath)
			  
				 throws Exception
	{
		// The cache key comes from the normalized path, not the raw libpath string.
		String key = FileUtil.toKey(FileUtil.normalizePath(libpath));

		CachedUrlClassLoader extloader = null;
		synchronized(loaderCache)
		{
			URL url = new File(libpath).toURI().toURL();

			if (loaderCache.containsKey(key))
			{
				extloader = (CachedUrlClassLoader) loaderCache.get(key);
			}
			else
			{
				extloader = createLoader(new URL[] {url}, Thread.currentThread().getContextClassLoader());
				loaderCache.put(key, extloader);
			}
			// This also runs for a cached loader, but the addURL override below makes it a no-op
			// when the URL is already registered.
			extloader.addURL(url); 
		}
		return extloader;
	}
	//Overriding to ensure we don't register a URL which is already registered
	@Override
	public void addURL(URL url) {
	    // Linear scan over the current URLs, so each URL is registered at most once.
	    if (!Arrays.asList(getURLs()).contains(url)) {
	        super.addURL(url);
	    }
	}
	
	public static CachedUrlClassLoader createLoader(final URL[] urls,final ClassLoader parent)
	{
		return AccessController.doPrivileged(new PrivilegedAction<CachedUrlClassLoader>() {
			
			
			@Override
			public  CachedUrlClassLoader run()
			{
				return new ExtensionClassLoader(urls, parent);
			}});
	}
}
