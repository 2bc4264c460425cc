package DrabeTor;

import java.io.IOException;

/**
 * A file service that also copies, moves, lists and describes files.
 */
public interface PathEncoder extends FileService {
    /** Copies the file into targetDir, named target (its own name when target is null). */
    void copyTo(String path, String targetDir, String target) throws IOException, ConversionException;

    /** Moves the file into targetDir, named target (its own name when target is null). */
    void moveTo(String path, String targetDir, String target) throws IOException, ConversionException;

    void copy(String path, String newPath) throws IOException, ConversionException;

    /** Makes path + extension a link to the file. */
    void createLink(String path, String extension) throws IOException, ConversionException;

    /** The files of the directory whose names match the wildcard filter; type "file" or "dir" keeps only those. */
    FileEntry[] listFiles(String directory, String filter, String type) throws IOException, ConversionException;

    /** Whether the path exists; for a directory with a filter, whether a file in it matches the filter. */
    boolean exists(String path, String filter) throws IOException, ConversionException;

    /** The hex digest of the file's content by the named algorithm (MD5, SHA-256, ...). */
    String checksum(String path, String algorithm) throws IOException, ConversionException;

    String getMimeType(String path) throws IOException, ConversionException;

    /** The path as a URL. */
    String encode(String path) throws IOException, ConversionException;

    /** "dir", "file", or "" when the path does not exist. */
    String getType(String path, String filter) throws IOException, ConversionException;
}
