package DrabeTor;

/**
 * A namespace prefix and its declaration, xmlns:prefix="uri".
 */
public class XmlNamespace {
    public String prefix;
    public String uri;
    public String declaration;

    public void set(String prefix, String uri) {
        this.prefix = prefix;
        this.uri = uri;
        declaration = "xmlns:" + prefix + "=\"" + XmlEscaper.escapeXml(uri) + "\"";
    }
}
