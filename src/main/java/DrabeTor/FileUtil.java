package DrabeTor;

import java.io.File;
import java.io.IOException;

/**
 * File path helpers.
 */
public class FileUtil {
	/** The absolute path with . and .. resolved and the platform's separators. */
	public static String normalizePath(String path) {
		File f = new File(path);
		try {
			return f.getCanonicalPath();
		} catch (IOException e) {
			return f.getAbsolutePath();
		}
	}

	/** A key under which one path is stored once: case is ignored where the file system ignores it. */
	public static String toKey(String path) {
		return File.separatorChar == '\\' ? path.toLowerCase() : path;
	}
}
