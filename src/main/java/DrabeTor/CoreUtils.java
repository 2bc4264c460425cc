package DrabeTor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File and text helpers of the schema-writing procedures.
 */
public class CoreUtils {

	public static boolean toBoolean(String value, boolean dflt) {
		return StringUtil.parseBoolean(value, dflt);
	}

	public static String combinePath(String folder, String name) {
		return new File(folder == null ? "" : folder, name).getPath();
	}

	public static boolean directoryExists(String path) {
		return path != null && new File(path).isDirectory();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	public static String format(String pattern, String[] args) {
		return ErrorFactory.format(pattern, (Object[]) args);
	}

	public static boolean isNullOrEmpty(String s) {
		return StringUtil.isNullOrEmpty(s);
	}

	/** Writes the text as UTF-8, replacing the file. */
	public static void writeFile(String content, String path) throws IOException {
		Writer w = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
		try {
			w.write(content);
		} finally {
			w.close();
		}
	}

	public static String getErrorMessage(Exception e) {
		return StringUtil.errorMessage(e);
	}
}
