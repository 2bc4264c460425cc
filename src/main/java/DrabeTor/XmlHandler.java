package DrabeTor;

/**
 * Receives the events of an XmlReader as it reads a document.
 */
public interface XmlHandler {
    void onStartElement(String namespace, String localname, String qName, boolean hasChildren);

    void onEndElement(String namespace, String localname, String qName, boolean hasChildren);

    void onEndElement(String localname, String qName);

    void onEndTag(String name);

    void onAttribute(String name, String value);

    /** The text of the element about to end. */
    void setColumnValue(String value);

    void onCharacters(String value);

    void onComment(String text);

    void onCdataStart(String text);

    void onProcessingInstruction(int kind, String text);

    void onDoctype(String name, String[] ids);

    void onEntityReference(String name);
}
