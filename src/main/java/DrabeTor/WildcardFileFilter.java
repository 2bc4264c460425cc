package DrabeTor;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Simple wildcard filter to retrieve file names based on a wilcard ex: TestFile.* will return TestFile.doc and
 * TestFile.rsd
 *
 */

class WildcardFileFilter implements FilenameFilter {

  /**
   * Default pattern * matches every regular file.
   */
  private String matchExp = "*";

  /**
   * Class Constructor
   */
  public WildcardFileFilter() { // NO_UCD
    super();
  }

  /**
   * Class Constructor
   *
   * @param pattern holds the pattern to match
   */
  public WildcardFileFilter(String pattern) {
    super();
    matchExp = pattern;
  }

  /**
   * Filtering method required by FilenameFilter, returns true if the string matches, otherwise it returns false
   *
   * @param directory holds the directory in which the file is located
   * @param filename holds the file name to test
   * @see FilenameFilter#accept
   */
  public boolean accept(File directory, String filename) { // NO_UCD
    File testFile = new File(directory.getAbsolutePath(), filename);
    // Directories are rejected even when the name matches; case is ignored.
    return (testFile.isFile() && XmlEscaper.matchesWildcardIgnoreCase(filename, matchExp));
  }
}
