package DrabeTor;

/**
 * Identifies a status record by name.
 */
public class StatusKey {
    public final String name;

    public StatusKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof StatusKey && ((StatusKey) obj).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
