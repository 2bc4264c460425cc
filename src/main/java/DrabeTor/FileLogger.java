package DrabeTor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Appends timestamped lines to a log file; one logger per path.
 */
public class FileLogger {
	private static final Hashtable<String, FileLogger> loggers = new Hashtable<String, FileLogger>();
	private final String path;

	private FileLogger(String path) {
		this.path = path;
	}

	public static synchronized FileLogger forFile(String path) {
		FileLogger logger = loggers.get(path);
		if (logger == null) {
			logger = new FileLogger(path);
			loggers.put(path, logger);
		}
		return logger;
	}

	/** Writes one line with the time and level; a file that cannot be written is skipped. */
	public synchronized void write(int level, String message) {
		String line = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()) + "\t" + level + "\t"
				+ message + System.getProperty("line.separator");
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8");
			try {
				w.write(line);
			} finally {
				w.close();
			}
		} catch (IOException e) {
			System.err.println("Cannot write the log file " + path + ": " + e.getMessage());
		}
	}
}
