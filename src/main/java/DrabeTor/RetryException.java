package DrabeTor;

/**
 * A retry rule of a response's error settings: when the element at the path holds the value
 * (equal to it, or containing it in CONTAINS mode), the request is to be sent again, up to the
 * given number of times, waiting between tries. Returned as the error of the response it matched.
 */
public class RetryException extends ConversionException {
    private String path;
    private String value;
    private int maxRetries = -1;
    private int waitTime = -1;
    private String matchMode = "EQUALS";

    public RetryException(String message) {
        super("retry", message);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public String getMatchMode() {
        return matchMode;
    }

    public void setMatchMode(String matchMode) {
        this.matchMode = matchMode;
    }
}
