package DrabeTor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of this machine, by plain path or file: URI.
 */
public class LocalFileService implements PathEncoder {
    /** The directory relative paths resolve against: the session's script root, if it has one. */
    private Path root;

    public LocalFileService(RequestContext session) {
        if (session != null && session.flags.location != null) {
            root = Paths.get(session.flags.location);
        }
    }

    private Path path(String s) {
        if (s.startsWith("file:")) {
            return Paths.get(java.net.URI.create(s.replace('\\', '/')));
        }
        Path p = Paths.get(s);
        return root == null || p.isAbsolute() ? p : root.resolve(p);
    }

    @Override
    public InputStream openInput(String p, String encoding, boolean isLarge) throws IOException {
        return Files.newInputStream(path(p));
    }

    @Override
    public OutputStream openOutput(String p, String encoding, boolean isLarge) throws IOException {
        Path file = path(p);
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        return Files.newOutputStream(file);
    }

    @Override
    public void rename(String p, String newPath) throws IOException {
        Files.move(path(p), path(newPath), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void delete(String p) throws IOException {
        Files.deleteIfExists(path(p));
    }

    @Override
    public void mkdir(String p) throws IOException {
        Files.createDirectories(path(p));
    }

    @Override
    public String readText(String p) throws IOException {
        return new String(Files.readAllBytes(path(p)), StandardCharsets.UTF_8);
    }

    @Override
    public long length(String p) throws IOException {
        return Files.size(path(p));
    }

    private Path target(String p, String targetDir, String target) {
        return path(targetDir).resolve(target != null ? target : path(p).getFileName().toString());
    }

    @Override
    public void copyTo(String p, String targetDir, String target) throws IOException {
        Files.copy(path(p), target(p, targetDir, target), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void moveTo(String p, String targetDir, String target) throws IOException {
        Files.move(path(p), target(p, targetDir, target), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void copy(String p, String newPath) throws IOException {
        Files.copy(path(p), path(newPath), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void createLink(String p, String extension) throws IOException {
        Path file = path(p).toAbsolutePath();
        Files.createSymbolicLink(Paths.get(file.toString() + extension), file);
    }

    @Override
    public FileEntry[] listFiles(String directory, String filter, String type) throws IOException {
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + (StringUtil.isEmpty(filter) ? "*" : filter));
        List<FileEntry> entries = new ArrayList<FileEntry>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(path(directory))) {
            for (Path f : dir) {
                boolean isDir = Files.isDirectory(f);
                if (matcher.matches(f.getFileName()) && ("dir".equals(type) ? isDir : !"file".equals(type) || !isDir)) {
                    entries.add(new FileEntry(f.toString()));
                }
            }
        }
        return entries.toArray(new FileEntry[entries.size()]);
    }

    @Override
    public boolean exists(String p, String filter) throws IOException {
        Path file = path(p);
        if (!StringUtil.isEmpty(filter) && Files.isDirectory(file)) {
            return listFiles(p, filter, "file").length > 0;
        }
        return Files.exists(file);
    }

    @Override
    public String checksum(String p, String algorithm) throws IOException, ConversionException {
        try {
            return StringUtil.hexDigest(Files.readAllBytes(path(p)), algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new ConversionException("file_service", "Unknown checksum algorithm " + algorithm + ".", e);
        }
    }

    @Override
    public long getLastModified(String p) throws IOException {
        Path file = path(p);
        return Files.exists(file) ? Files.getLastModifiedTime(file).toMillis() : 0;
    }

    @Override
    public String getType(String p, String filter) {
        Path file = path(p);
        return Files.isDirectory(file) ? "dir" : Files.exists(file) ? "file" : "";
    }

    @Override
    public String encode(String p) {
        return path(p).toUri().toString();
    }

    @Override
    public String getMimeType(String p) throws IOException {
        String type = Files.probeContentType(path(p));
        return type != null ? type : "application/octet-stream";
    }
}
