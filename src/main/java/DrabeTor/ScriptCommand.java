package DrabeTor;

/**
 * The request a script runs for, as the host sees it: its sections (HTTP headers, context values)
 * by name.
 */
public interface ScriptCommand {
    ValueStore getSection(String name);
}
