package DrabeTor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes the files scripts use, wherever the path puts them.
 */
public interface FileService {
    InputStream openInput(String path, String encoding, boolean isLarge) throws IOException, ConversionException;

    OutputStream openOutput(String path, String encoding, boolean isLarge) throws IOException, ConversionException;

    void rename(String path, String newPath) throws IOException, ConversionException;

    void delete(String path) throws IOException, ConversionException;

    void mkdir(String path) throws IOException, ConversionException;

    String readText(String path) throws IOException, ConversionException;

    long length(String path) throws IOException, ConversionException;

    /** When the file last changed, in milliseconds since the epoch; 0 when it does not exist. */
    long getLastModified(String path) throws IOException, ConversionException;
}
