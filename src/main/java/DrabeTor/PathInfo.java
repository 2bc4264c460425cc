package DrabeTor;

/**
 * A script's path and the directory relative names in it resolve against.
 */
public class PathInfo {
    public String path;
    public String dir;
}
