package DrabeTor;

/**
 * The engine's process-wide settings.
 */
public class Environment {

    /**
     * The file service the context was given, else this machine's files.
     */
    public static FileService getService(RequestContext session) {
        Object service = session == null ? null : session.getService("file.service");
        return service instanceof FileService ? (FileService) service : new LocalFileService(session);
    }
}
