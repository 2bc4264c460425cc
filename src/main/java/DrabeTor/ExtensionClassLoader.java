package DrabeTor;

import java.net.URL;

/**
 * The loader of a library jar the driver loads classes from; CachedUrlClassLoader keeps one per path.
 */
public class ExtensionClassLoader extends CachedUrlClassLoader {
	public ExtensionClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
	}
}
