package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

/**
 * Files at http: and https: URLs: read with GET, written with PUT, removed with DELETE; HEAD
 * tells whether one exists, its length and its type. HTTP has no directories, links or moves.
 */
public class HttpFileService implements PathEncoder {

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        return c;
    }

    private static HttpURLConnection head(String url) throws IOException {
        HttpURLConnection c = open(url, "HEAD");
        c.getResponseCode();
        return c;
    }

    private static ConversionException unsupported(String what) {
        return new ConversionException("file_service", "The HTTP file service can not " + what + ".");
    }

    @Override
    public InputStream openInput(String path, String encoding, boolean isLarge) throws IOException {
        return open(path, "GET").getInputStream();
    }

    @Override
    public OutputStream openOutput(String path, String encoding, boolean isLarge) throws IOException {
        final HttpURLConnection c = open(path, "PUT");
        c.setDoOutput(true);
        return new java.io.FilterOutputStream(c.getOutputStream()) {
            @Override
            public void close() throws IOException {
                super.close();
                if (c.getResponseCode() >= 300) {
                    throw new IOException("PUT " + c.getURL() + " answered " + c.getResponseCode() + " " + c.getResponseMessage());
                }
            }
        };
    }

    @Override
    public void rename(String path, String newPath) throws ConversionException {
        throw unsupported("rename files");
    }

    @Override
    public void delete(String path) throws IOException {
        HttpURLConnection c = open(path, "DELETE");
        if (c.getResponseCode() >= 300 && c.getResponseCode() != 404) {
            throw new IOException("DELETE " + path + " answered " + c.getResponseCode() + " " + c.getResponseMessage());
        }
    }

    @Override
    public void mkdir(String path) throws ConversionException {
        throw unsupported("make directories");
    }

    @Override
    public String readText(String path) throws IOException {
        return new String(readBytes(path), "UTF-8");
    }

    /** The file's bytes as the server sends them. */
    private byte[] readBytes(String path) throws IOException {
        try (InputStream in = openInput(path, null, false)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Override
    public long length(String path) throws IOException {
        return head(path).getContentLengthLong();
    }

    @Override
    public void copyTo(String path, String targetDir, String target) throws ConversionException {
        throw unsupported("copy files");
    }

    @Override
    public void moveTo(String path, String targetDir, String target) throws ConversionException {
        throw unsupported("move files");
    }

    @Override
    public void copy(String path, String newPath) throws ConversionException {
        throw unsupported("copy files");
    }

    @Override
    public void createLink(String path, String extension) throws ConversionException {
        throw unsupported("make links");
    }

    @Override
    public FileEntry[] listFiles(String directory, String filter, String type) throws ConversionException {
        throw unsupported("list directories");
    }

    @Override
    public boolean exists(String path, String filter) throws IOException {
        return head(path).getResponseCode() < 300;
    }

    @Override
    public String checksum(String path, String algorithm) throws IOException, ConversionException {
        try {
            return StringUtil.hexDigest(readBytes(path), algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new ConversionException("file_service", "Unknown checksum algorithm " + algorithm + ".", e);
        }
    }

    @Override
    public long getLastModified(String path) throws IOException {
        return head(path).getLastModified();
    }

    @Override
    public String getType(String path, String filter) throws IOException {
        return exists(path, filter) ? "file" : "";
    }

    /** An http URL is already one. */
    @Override
    public String encode(String path) {
        return path;
    }

    @Override
    public String getMimeType(String path) throws IOException {
        return head(path).getContentType();
    }
}
