package DrabeTor;

/**
 * A writer a script is visited with instead of run (code generation, listings); keywords that
 * have nothing to generate hand it their name. Also the helpers that split script paths.
 */
public interface PathUtils {
    void emit(String keyword) throws ConversionException;

    /** The file name without directory and extension: "a/b/c.rsd" gives "c". */
    static String getBaseName(String path) {
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? name : name.substring(0, dot);
    }

    /** The extension without its dot: "a/b/c.rsd" gives "rsd"; "" when there is none. */
    static String getFileExtension(String path) {
        String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        int dot = name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot + 1);
    }

    /** The name of the directory holding the file: "a/b/c.rsd" gives "b". */
    static String getParentName(String path) {
        String p = path.replace('\\', '/');
        int slash = p.lastIndexOf('/');
        if (slash <= 0) {
            return "";
        }
        p = p.substring(0, slash);
        return p.substring(p.lastIndexOf('/') + 1);
    }
}
