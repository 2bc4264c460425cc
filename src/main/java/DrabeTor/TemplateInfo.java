package DrabeTor;

/**
 * Describes a template definition.
 */
public class TemplateInfo {
    /** The kind of a template. */
    public enum Kind {
    }
}
