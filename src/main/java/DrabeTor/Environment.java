package DrabeTor;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's process-wide settings, and as an instance a session's variables.
 */
public class Environment {
    public static boolean debug;
    public static boolean verbose;
    /** The id of the cloud instance the process runs on; "" when it has none, null before it is looked up. */
    public static String instanceId;

    /** A session's variables by name, such as PropertyKeys.CHARSET. */
    public final Map<String, String> settings = new HashMap<String, String>();

    /** A setting from the system properties, else from the environment. */
    public static String getProperty(String name) {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }

    /** The application's root directory when no HTTP request gives one: the working directory. */
    public static String getRootDir() {
        return System.getProperty("user.dir");
    }

    /**
     * The file service the context was given, else this machine's files.
     */
    public static FileService getService(RequestContext session) {
        Object service = session == null ? null : session.getService("file.service");
        return service instanceof FileService ? (FileService) service : new LocalFileService(session);
    }
}
