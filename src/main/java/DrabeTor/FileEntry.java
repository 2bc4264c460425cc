package DrabeTor;

/**
 * A file found in a directory listing.
 */
public class FileEntry {
    public final String path;

    public FileEntry(String path) {
        this.path = path;
    }
}
