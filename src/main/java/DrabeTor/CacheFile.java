package DrabeTor;

/**
 * Where a cached output is kept: a file, or the context's cache under a key for some minutes.
 */
public class CacheFile {
    private String file;
    private String key;
    private int minutes = -1;
    private String priority;
    private String dependency;
    private boolean recurseDependency;

    public CacheFile(String key, int minutes, String priority, String dependency, boolean recurseDependency) {
        this.key = key;
        this.minutes = minutes;
        this.priority = priority;
        this.dependency = dependency;
        this.recurseDependency = recurseDependency;
    }

    public CacheFile(String file, RequestContext context) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Minutes the cached output stays fresh; -1 for as long as the cache keeps it. */
    public int getMinutes() {
        return minutes;
    }
}
