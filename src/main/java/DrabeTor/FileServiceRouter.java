package DrabeTor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * Class facilitates accessing files using different file services such as direct access and HTTP service. The actual file
 * service is determined by the URI scheme of the input and output path.
 * 
 */

public class FileServiceRouter implements PathEncoder {
  /***************************
   * File service access mode
   **************************/

  private static final String DEFAULT_SCHEME_PREFIX = "SP";

  /** The Constant MODE_READ. */
  public static final char MODE_READ = 'r';

  /** The Constant MODE_WRITE. */
  public static final char MODE_WRITE = 'w';

  /** The Constant MODE_UPDATE. */
  public static final char MODE_UPDATE = '+';

  /** The Constant MODE_FILE. */
  public static final char MODE_FILE = 'f';

  /** The session. */
  private RequestContext session = null;

  /**
   * Instantiates a new file service router.
   * 
   * @param session
   *          the session
   */
  public FileServiceRouter(RequestContext session) {
    this.session = session;
  }

  /**
   * Open input.
   * 
   * @param pathStr
   *          the path str
   * @param encoding
   *          the encoding
   * @param isLarge
   *          the is large
   * @return the input stream
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   * @throws ConversionException
   *           the conversion exception
   */
  @Override
  public InputStream openInput(String pathStr, String encoding, boolean isLarge) throws IOException, ConversionException {
    return resolveService(pathStr).openInput(pathStr, encoding, isLarge);
  }

  /**
   * Open output.
   * 
   * @param pathStr
   *          the path str
   * @param encoding
   *          the encoding
   * @param isLarge
   *          the is large
   * @return the output stream
   * @throws IOException
   *           Signals that an I/O exception has occurred.
   * @throws ConversionException
   *           the conversion exception
   */
  @Override
  public OutputStream openOutput(String pathStr, String encoding, boolean isLarge) throws IOException, ConversionException {
    return resolveService(pathStr).openOutput(pathStr, encoding, isLarge);
  }

  @Override
  public void rename(String originalPath, String exportedPath) throws IOException, ConversionException {
    // The original path alone picks the service; exportedPath is passed through as is.
    resolveService(originalPath).rename(originalPath, exportedPath);
  }

  @Override
  public void copyTo(String originalPath, String targetDir, String target) throws IOException, ConversionException {
    ((PathEncoder) resolveService(originalPath)).copyTo(originalPath, targetDir, target);
  }

  @Override
  public void delete(String path) throws IOException, ConversionException {
    resolveService(path).delete(path);
  }

  @Override
  public void moveTo(String originalPath, String targetPath, String target) throws IOException, ConversionException {
    // Resolving the target as well makes an unsupported target scheme fail before anything is
    // moved.
    PathEncoder originalService = (PathEncoder) resolveService(originalPath);
    PathEncoder targetService = (PathEncoder) resolveService(targetPath);
    originalService.moveTo(originalPath, targetPath, target);
  }

  @Override
  public void copy(String oldPath, String newPath) throws IOException, ConversionException {
    ((PathEncoder) resolveService(oldPath)).copy(oldPath, newPath);
  }

  @Override
  public void mkdir(String path) throws IOException, ConversionException {
    resolveService(path).mkdir(path);
  }

  @Override
  public void createLink(String path, String extension) throws IOException, ConversionException {
    ((PathEncoder) resolveService(path)).createLink(path, extension);
  }

  @Override
  public String readText(String pathStr) throws IOException, ConversionException {
    String fileName = null;
    FileService service = resolveService(pathStr);
    fileName = service.readText(pathStr);
    return fileName;
  }

  @Override
  public long length(String pathStr) throws IOException, ConversionException {
    long length = 0;
    FileService service = resolveService(pathStr);
    length = service.length(pathStr);
    return length;
  }

  /**
   * Resolve service.
   * 
   * @param pathOrUriStr
   *          the path or uri str
   * @return the file service
   * @throws ConversionException
   *           the conversion exception
   */
  private FileService resolveService(String pathOrUriStr) throws ConversionException {
    FileService service = null;
    // Normalize path seperator
    URI uri = null;
    // Backslashes become slashes before parsing. For example, C:\data\a.txt becomes C:/data/a.txt,
    // which parses with scheme "C".
    String uriStr = pathOrUriStr.replace('\\', '/');
    try {
      // URI.create throws IllegalArgumentException on bad syntax, such as a space, and such paths
      // go to the default service.
      uri = URI.create(uriStr);
    }
    catch (Exception e) {
      // Paths that are not valid URIs use the default service.
      service = Environment.getService(session);
      return service;
    }
    // Switch to HttpFileService only for URIs with scheme http and https.
    if ((uri.getScheme() != null) && (uri.getScheme().equals("http") || uri.getScheme().equals("https"))) {
      // A new service object is created on every call; nothing is cached between operations.
      service = new HttpFileService();
    }
    else if ((uri.getScheme() != null) && uri.getScheme().equals("file")) {
      service = new LocalFileService(session);
    }
    else if ((uri.isAbsolute()) || (uri.getScheme() == null)) {
      service = Environment.getService(session);
    }
    else {
      // Unsupported scheme
      throw new ConversionException("file_service", "The URI scheme " + uri.getScheme() + " is not supported by file service.");
    }
    return service;
  }

  @Override
  public FileEntry[] listFiles(String directory, String filter, String type) throws IOException, ConversionException {
    return ((PathEncoder) resolveService(directory)).listFiles(directory, filter, type);
  }

  @Override
  public boolean exists(String path, String filter) throws IOException, ConversionException {
    return ((PathEncoder) resolveService(path)).exists(path, filter);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String checksum(String uri, String algorithm) throws IOException, ConversionException {
    return ((PathEncoder) resolveService(uri)).checksum(uri, algorithm);
  }

  @Override
  public long getLastModified(String pathStr) throws IOException, ConversionException {
    return resolveService(pathStr).getLastModified(pathStr);
  }

  @Override
  public String getType(String pathStr, String filter) throws IOException, ConversionException {
    return ((PathEncoder) resolveService(pathStr)).getType(pathStr, filter);
  }

  @Override
  public String encode(String pathStr) throws IOException, ConversionException {
    return ((PathEncoder) resolveService(pathStr)).encode(pathStr);
  }

  @Override
  public String getMimeType(String pathStr) throws IOException, ConversionException {
    return ((PathEncoder) resolveService(pathStr)).getMimeType(pathStr);
  }
}
