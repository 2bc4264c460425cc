package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes an item's attributes as XML elements: in Atom form the rss attributes become the Atom
 * elements (title, link, summary, updated, id), the others keep their prefix, and an attribute
 * without one goes under the "x" prefix. As an entry the elements are wrapped in entry.
 */
public class XmlSerializer {
    public boolean atomFormat;
    public boolean asEntry = true;

    private Hashtable prefixes;
    private boolean feedLevel;
    private FeedItem item;

    public XmlSerializer(Hashtable prefixes, boolean feedLevel, FeedItem item) {
        this.prefixes = prefixes;
        this.feedLevel = feedLevel;
        this.item = item;
    }

    public String serialize() {
        StringBuilder b = new StringBuilder();
        if (asEntry) {
            b.append("<entry>");
        }
        Vector names = item.getAttrList(null, false);
        for (Object n : names) {
            String name = (String) n;
            if (name.startsWith("_") || name.startsWith("@")) {
                // engine values and request tags are not item content
                continue;
            }
            Vector values = item.getAttrValues(name, false);
            for (Object v : values) {
                element(b, name, XmlEscaper.escapeXml((String) v));
            }
        }
        if (asEntry) {
            b.append("</entry>");
        }
        return b.toString();
    }

    private void element(StringBuilder b, String name, String value) {
        if (atomFormat && name.startsWith("rss:")) {
            String local = name.substring(4).split("#", -1)[0];
            if (local.equals("link")) {
                b.append("<link href=\"").append(value).append("\"/>");
                return;
            }
            String atom = local.equals("description") ? (feedLevel ? "subtitle" : "summary")
                : local.equals("pubDate") ? "updated" : local.equals("guid") ? "id" : local;
            b.append('<').append(atom).append('>').append(value).append("</").append(atom).append('>');
            return;
        }
        String tag = name.indexOf(':') == -1 ? "x:" + name : name;
        if (tag.indexOf('#') != -1) {
            tag = tag.substring(0, tag.indexOf('#'));
        }
        b.append('<').append(tag).append('>').append(value).append("</").append(tag).append('>');
    }
}
