package DrabeTor;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document and tells a handler of each element; while an element's event runs, its
 * attributes and position can be asked for.
 */
public class XmlReader {
    public int lineNumber;

    private XmlHandler handler;
    private Hashtable<String, String> settings = new Hashtable<String, String>();
    private Attributes attributes = new AttributesImpl();
    private Locator locator;

    public XmlReader(XmlHandler handler, Object owner) {
        this.handler = handler;
    }

    public void initialize() {
        settings.clear();
        lineNumber = 0;
    }

    /**
     * Takes a "name=value" setting.
     */
    public void config(String setting) {
        int eq = setting.indexOf('=');
        settings.put(setting.substring(0, eq).trim().toLowerCase(), setting.substring(eq + 1).trim());
    }

    public void parse(String xml) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
            private StringBuilder text = new StringBuilder();

            @Override
            public void setDocumentLocator(Locator l) {
                locator = l;
            }

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attrs) {
                position();
                attributes = attrs;
                text.setLength(0);
                handler.onStartElement(uri, qName, qName, false);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                position();
                attributes = new AttributesImpl();
                handler.setColumnValue(text.toString());
                text.setLength(0);
                handler.onEndElement(uri, qName, qName, false);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                String s = new String(ch, start, length);
                text.append(s);
                handler.onCharacters(s);
            }
        });
    }

    private void position() {
        if (locator != null) {
            lineNumber = locator.getLineNumber();
        }
    }

    public int getColumnNumber() {
        return locator == null ? 0 : locator.getColumnNumber();
    }

    public int getAttributeCount() {
        return attributes.getLength();
    }

    public String getAttributeName(int i) {
        return attributes.getQName(i);
    }

    public String getAttributeValue(int i) {
        return attributes.getValue(i);
    }
}
