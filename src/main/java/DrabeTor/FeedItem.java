package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A named item of a script: ordered attributes ("title", "rss:link", ...), each holding one or
 * more values, and the namespace prefixes its attribute names use. Attribute names match without
 * regard to case. Every read and write goes through the getAttr/setAttr family, which items with
 * fixed content (ReadOnlyItem) override.
 */
public class FeedItem {
    public String name;

    /** The context the item belongs to, for items whose values come from it. */
    protected RequestContext context;

    private FieldRow fieldRow;

    /** The pattern of the attributes a filtered view shows. */
    public String filter;

    /** The item's text body. */
    public String text;

    private boolean flagged;
    /** The item attributes not set here are read from. */
    private FeedItem source;
    private Vector<String> keys = new Vector<String>();
    /** Prefixes of the attribute names the item does not keep. */
    private Vector<String> ignored = new Vector<String>();
    private Hashtable<String, Vector<String>> values = new Hashtable<String, Vector<String>>();
    private Hashtable<String, String> namespaces = new Hashtable<String, String>();

    public FeedItem() {
    }

    public FeedItem(String name) {
        this.name = name;
    }

    /** An item whose values are a field row. */
    public FeedItem(String name, FieldRow fieldRow) {
        this.name = name;
        this.fieldRow = fieldRow;
    }

    public FieldRow getFieldRow() {
        return fieldRow;
    }

    /**
     * A copy of the item's attributes; the namespaces are copied too when withNamespaces is set.
     */
    public static FeedItem copy(FeedItem source, boolean withNamespaces) throws ConversionException {
        FeedItem item = new FeedItem(source.name);
        item.copyFrom(source, withNamespaces);
        item.text = source.text;
        item.flagged = source.flagged;
        return item;
    }

    private Vector<String> entry(String name, boolean create) {
        Vector<String> v = values.get(name.toLowerCase());
        if (v == null && create) {
            for (String prefix : ignored) {
                if (name.startsWith(prefix)) {
                    return new Vector<String>();
                }
            }
            v = new Vector<String>();
            values.put(name.toLowerCase(), v);
            keys.add(name);
        }
        return v;
    }

    /** The first value of the attribute (from the source item when it has none), or null. */
    public String getAttr(String name, boolean individualAttributeDetails) throws ConversionException {
        Vector<String> v = entry(name, false);
        if ((v == null || v.isEmpty()) && source != null) {
            return source.getAttr(name, individualAttributeDetails);
        }
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The index-th value of the attribute, counting from 1, or null. */
    public String getAttrAt(String name, boolean individualAttributeDetails, int index) throws ConversionException {
        Vector<String> v = entry(name, false);
        return v == null || index < 1 || index > v.size() ? null : v.get(index - 1);
    }

    /** How many values the attribute has. */
    public int hasAttr(String name, boolean individualAttributeDetails) throws ConversionException {
        Vector<String> v = entry(name, false);
        return v == null ? 0 : v.size();
    }

    /** The attribute's values (from the source item when it has none), or null. */
    public Vector getAttrValues(String name, boolean individualAttributeDetails) {
        Vector<String> v = entry(name, false);
        if (v == null && source != null) {
            return source.getAttrValues(name, individualAttributeDetails);
        }
        return v == null ? null : new Vector<String>(v);
    }

    public void setAttrValues(String name, Vector values) {
        Vector<String> v = entry(name, true);
        v.clear();
        for (Object o : values) {
            v.add(String.valueOf(o));
        }
    }

    /** Sets the attribute to this one value. */
    public void setAttr(String name, String value) throws ConversionException {
        Vector<String> v = entry(name, true);
        v.clear();
        v.add(value == null ? "" : value);
    }

    public void setAttrQuietly(String name, String value) {
        Vector<String> v = entry(name, true);
        v.clear();
        v.add(value == null ? "" : value);
    }

    /** Sets the attribute; false when the item refuses it. */
    public boolean trySetAttr(String name, String value) {
        setAttrQuietly(name, value);
        return true;
    }

    /** Adds a value after those the attribute has. */
    public void addAttrQuietly(String name, String value) {
        entry(name, true).add(value == null ? "" : value);
    }

    /** Removes one value of the attribute. */
    public void removeAttrQuietly(String name, String value) {
        Vector<String> v = entry(name, false);
        if (v != null) {
            v.remove(value);
        }
    }

    /**
     * The names of the attributes matching the pattern (all for null), in the order they were
     * first set; with notNull only those holding a non-empty value.
     */
    public Vector getAttrList(String where, boolean notNull) {
        Vector<String> names = new Vector<String>();
        for (String key : keys) {
            Vector<String> v = entry(key, false);
            if ((where == null || LikeMatcher.matches(key.toLowerCase(), where.toLowerCase())) && (!notNull || (v != null && !v.isEmpty() && v.get(0).length() > 0))) {
                names.add(key);
            }
        }
        return names;
    }

    /** The first value of the attribute, or null (also when the item refuses the read). */
    public String getValue(String name) {
        try {
            return getAttr(name, false);
        } catch (ConversionException e) {
            return null;
        }
    }

    /** Sets the attribute to this one value; an item that refuses writes keeps its own. */
    public void put(String name, String value) {
        setAttrQuietly(name, value);
    }

    /** Adds a value after those the attribute has. */
    public void add(String name, String value) {
        addAttrQuietly(name, value);
    }

    /** Sets the attribute unless it has a value. */
    public void setDefault(String name, String value) throws ConversionException {
        if (hasAttr(name, false) == 0) {
            setAttr(name, value);
        }
    }

    /** Removes the attributes whose names match the pattern ("*" for all). */
    public void remove(String pattern) throws ConversionException {
        for (Object key : getAttrList(pattern, false)) {
            values.remove(((String) key).toLowerCase());
            keys.remove(key);
        }
    }

    /** Removes every attribute and the text. */
    public void clear() {
        keys.clear();
        values.clear();
        text = null;
    }

    /** A new item holding the attributes whose names match the pattern. */
    public FeedItem select(String pattern) {
        FeedItem item = new FeedItem(name);
        for (Object key : getAttrList(pattern, false)) {
            item.setAttrValues((String) key, getAttrValues((String) key, false));
        }
        return item;
    }

    /** The item's attributes matching the pattern, as a separate item. */
    public FeedItem withFilter(String pattern, boolean notNull) {
        FeedItem item = new FeedItem(name);
        for (Object key : getAttrList(pattern, notNull)) {
            item.setAttrValues((String) key, getAttrValues((String) key, false));
        }
        item.filter = pattern;
        return item;
    }

    /** Attributes whose names start with one of the prefixes are not kept. */
    public void setKeys(Vector prefixes) {
        ignored.clear();
        for (Object p : prefixes) {
            ignored.add(String.valueOf(p));
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSource(FeedItem source) {
        this.source = source;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void addNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    public String getNamespace(String prefix) {
        return namespaces.get(prefix);
    }

    /** The namespace prefixes and their URIs. */
    public java.util.HashMap<String, String> getNamespaces() {
        return new java.util.HashMap<String, String>(namespaces);
    }

    /**
     * Copies every attribute of the source over this item's; with withNamespaces also its
     * namespace prefixes.
     */
    public void copyFrom(FeedItem source, boolean withNamespaces) throws ConversionException {
        for (Object key : source.getAttrList(null, false)) {
            setAttrValues((String) key, source.getAttrValues((String) key, false));
        }
        if (withNamespaces) {
            namespaces.putAll(source.namespaces);
        }
    }
}
