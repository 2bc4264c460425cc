package DrabeTor;

/**
 * The engine's process-wide settings.
 */
public class Environment {
    public static boolean debug;
    public static boolean verbose;
    /** The id of the cloud instance the process runs on; "" when it has none, null before it is looked up. */
    public static String instanceId;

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
