package DrabeTor;

/**
 * An operation found by name: the class that runs it.
 */
public class OperationInfo {
    private String className;

    public OperationInfo(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
