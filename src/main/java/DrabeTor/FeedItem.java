package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A named item of a script: ordered attributes ("title", "rss:link", ...), each holding one or
 * more values, and the namespace prefixes its attribute names use.
 */
public class FeedItem {
    public String name;

    protected Vector<String> keys = new Vector<String>();
    protected Hashtable<String, Vector<String>> values = new Hashtable<String, Vector<String>>();
    protected Hashtable<String, String> namespaces = new Hashtable<String, String>();

    public FeedItem() {
    }

    public FeedItem(String name) {
        this.name = name;
    }

    /**
     * A copy of the item's attributes; the namespaces are copied too when withNamespaces is set.
     */
    public static FeedItem copy(FeedItem source, boolean withNamespaces) {
        FeedItem item = new FeedItem(source.name);
        item.copyAttributes(source, withNamespaces);
        return item;
    }

    /**
     * The first value of the attribute, or null when it has none.
     */
    public String getValue(String key) {
        Vector<String> v = values.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /**
     * Sets the attribute to this one value.
     */
    public void put(String key, String value) throws ConversionException {
        Vector<String> v = new Vector<String>();
        v.add(value == null ? "" : value);
        if (values.put(key, v) == null) {
            keys.add(key);
        }
    }

    /**
     * Adds a value to the attribute, after those it has.
     */
    public void add(String key, String value) {
        Vector<String> v = values.get(key);
        if (v == null) {
            v = new Vector<String>();
            values.put(key, v);
            keys.add(key);
        }
        v.add(value == null ? "" : value);
    }

    public Vector<String> getKeys() {
        return keys;
    }

    public void addNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    public String getNamespace(String prefix) {
        return namespaces.get(prefix);
    }

    /**
     * Copies every attribute of the source over this item's; with withNamespaces also its
     * namespace prefixes.
     */
    public void copyAttributes(FeedItem source, boolean withNamespaces) {
        for (String key : source.keys) {
            Vector<String> v = new Vector<String>(source.values.get(key));
            if (values.put(key, v) == null) {
                keys.add(key);
            }
        }
        if (withNamespaces) {
            namespaces.putAll(source.namespaces);
        }
    }
}
