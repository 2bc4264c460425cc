package DrabeTor;

/**
 * A namespace declaration written "prefix=uri" (or "xmlns:prefix=uri").
 */
public class NamespaceDecl {
    public String prefix;
    public String uri;

    public NamespaceDecl(String declaration) throws ConfigException {
        int eq = declaration.indexOf('=');
        if (eq == -1) {
            throw new ConfigException("ns", "Invalid namespace: " + declaration, null);
        }
        prefix = declaration.substring(0, eq).trim();
        if (prefix.startsWith("xmlns:")) {
            prefix = prefix.substring(6);
        }
        uri = declaration.substring(eq + 1).trim();
    }
}
