/*
 * Implements a template keyword that adds a feed item to the request context. Before adding the
 * item, it temporarily sets the item's rss:title and rss:description. An element is built either
 * from a parsed node's attributes or directly from strings. visit(RequestContext) wraps process()
 * with position tracking, error reporting and enter/exit. visit(PathUtils) emits equivalent source
 * code. process() picks the item, sets the title and the description (from an attribute or from
 * rendered children), optionally pushes a meta item, and adds the item. It then restores the
 * previous attribute values.
 */
package DrabeTor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class RssElement implements Visitor {
    /**
     * Keyword spellings this element answers to; resolve picks the name used by describe().
     */
    static final Aliases KEYWORDS = new Aliases("push", "rsb:push", "api:push", "arc:push");
    private String name = null;
    private ValueExpression encoding;
    private ValueExpression description;
    private ValueExpression item;
    private ValueExpression meta;
    private ValueExpression title;
    private FeedItem itemMap;
    private Definition node;

    public RssElement(Definition n) throws ConfigException {
        this.node = n;
        this.name = KEYWORDS.resolve(this.node);
        Enumeration e = this.node.attributes.elements();
        while (e.hasMoreElements()) {
            XmlAttribute attribute = (XmlAttribute) e.nextElement();
            String n2 = attribute.getName();
            String v = attribute.getValue();
            // item and title must match exactly, ignoring case, while the other three match by
            // prefix, e.g. "description" or "encoding". Any other attribute fails construction
            // with a ConfigException.
            if (n2.equalsIgnoreCase("item")) {
                this.item = new ValueExpression(v, this.node);
            } else if (n2.equalsIgnoreCase("title")) {
                this.title = new ValueExpression(v, this.node);
            } else if (n2.toLowerCase().startsWith("desc")) {
                this.description = new ValueExpression(v, this.node);
            } else if (n2.toLowerCase().startsWith("meta")) {
                this.meta = new ValueExpression(v, this.node);
            } else if (n2.toLowerCase().startsWith("encod")) {
                this.encoding = new ValueExpression(v, this.node);
            } else {
                throw new ConfigException(describe(), "Unknown attribute " + n2 + ".", this.node);
            }
        }
    }

    @Override
    public void visit(RequestContext c) throws ConversionException {
        // Records the source position so errors reported below point at this element.
        if (this.node != null) {
            c.setPosition(this.node.position);
        }
        c.enter(this);
        try {
            process(this, c);
        } catch (ConversionException e) {
            c.reportError(this, e);
            throw e;
        } finally {
            c.exit(this);
        }
    }

    /**
     * The element is passed as a parameter rather than used as this.
     */
    public static void process(RssElement _this, RequestContext c) throws ConversionException {
        String d = null;
        String title = null;
        boolean encoded = false;
        Vector v2Description = null;
        Vector v2Title = null;
        // Only the value "cdata", in any case, turns on the CDATA marker.
        if (_this.encoding != null && _this.encoding.evaluate(c).toLowerCase().equals("cdata")) {
            encoded = true;
        }
        if (_this.item != null) {
            // An unknown item name fails. When isolateItems is set and flags 40 and 41 are both
            // clear, the element works on a copy, and "*" is removed from the stored item.
            _this.itemMap = c.getItem(_this.item.evaluate(c));
            if (_this.itemMap == null) {
                throw new ConfigException(_this.describe(), "No such item " + _this.item.evaluate(c), _this.node);
            } else if (c.settings.isolateItems && !ConnectionSettings.isFlagSet(40) && !ConnectionSettings.isFlagSet(41)) {
                FeedItem m = FeedItem.copy(_this.itemMap, true);
                _this.itemMap.remove("*");
                _this.itemMap = m;
            }
        } else {
            // Without an item attribute, the context's current item is used.
            _this.itemMap = c.getCurrentItem();
        }
        // With flag 8 set, the title and description are neither computed nor set.
        if (!c.hasFlag(8)) {
            if (_this.title != null) {
                title = _this.title.evaluate(c);
            }
            if (_this.description == null) {
                // Without a description attribute, the children are rendered into a buffer swapped
                // in as the output stream. Their bytes are also written to the original stream and
                // decoded as UTF-8 to form the description.
                ByteArrayOutputStream buffer;
                OutputStream s = null;
                try {
                    try {
                        buffer = new ByteArrayOutputStream();
                        s = c.getOutputStream();
                        c.setOutputStream(buffer);
                        _this.executeChildren(c);
                        byte[] b = buffer.toByteArray();
                        if (b.length > 0) {
                            if (s != null) {
                                s.write(b);
                            }
                            d = Utf8Codec.decode(b);
                        }
                    } catch (IOException e) {
                        // Raised when forwarding the rendered bytes to the original stream fails.
                        throw new ConfigException(_this.describe(), "Unable to write to the template stream.", _this.node);
                    }
                } catch (Throwable th) {
                    c.setOutputStream(s);
                    if (d != null && d.equals("")) {
                        d = null;
                    }
                    throw th;
                }
                c.setOutputStream(s);
                // An empty rendering counts as no description, leaving the item's value untouched.
                if (d != null && d.equals("")) {
                    d = null;
                }
            } else {
                d = _this.description.evaluate(c);
            }
            if (d != null) {
                // Existing values are saved so the finally block can put them back after addItem.
                v2Description = _this.itemMap.getAttrValues("rss:description", false);
                _this.itemMap.put("rss:description", d);
            }
            if (title != null) {
                v2Title = _this.itemMap.getAttrValues("rss:title", false);
                _this.itemMap.put("rss:title", title);
            }
        }
        if (encoded) {
            // The CDATA marker is not reverted after the item is added.
            _this.itemMap.put("_cdata_description", "true");
        }
        FeedItem m2 = null;
        // A meta name that resolves to no item is simply not pushed.
        if (_this.meta != null) {
            m2 = c.getItem(_this.meta.evaluate(c));
        }
        if (m2 != null) {
            c.pushMeta(m2);
        }
        try {
            c.addItem(_this.itemMap);
        } finally {
            // Runs even if addItem throws: the saved title and description values are restored,
            // and a pushed meta item is popped.
            if (!c.hasFlag(8)) {
                if (d != null) {
                    _this.itemMap.setAttrValues("rss:description", v2Description);
                }
                if (title != null) {
                    _this.itemMap.setAttrValues("rss:title", v2Title);
                }
            }
            if (m2 != null) {
                c.popMeta();
            }
        }
    }

    /**
     * Visits each child node's keyword in order. Children without one are skipped, and a null node
     * visits nothing.
     */
    protected void executeChildren(RequestContext ec) throws ConversionException {
        if (this.node != null) {
            Vector v = this.node.getChildren();
            for (int i = 0; i < v.size(); i++) {
                Definition n = (Definition) v.get(i);
                Visitor e = (Visitor) n.keyword;
                if (e != null) {
                    e.visit(ec);
                }
            }
        }
    }

    @Override
    public String describe() {
        return this.name;
    }

    /**
     * Builds the element from code rather than from a parsed node; node stays null, so emitRssCode
     * treats it as having no children.
     */
    public RssElement(String name, String item, String title, String description, String meta, String xencod) throws ConfigException {
        // The name is used as given instead of being resolved through KEYWORDS. Null arguments
        // leave fields null, which process() treats as absent attributes.
        this.name = name;
        if (item != null) {
            this.item = new ValueExpression(item, null);
        }
        if (title != null) {
            this.title = new ValueExpression(title, null);
        }
        if (description != null) {
            this.description = new ValueExpression(description, null);
        }
        if (meta != null) {
            this.meta = new ValueExpression(meta, null);
        }
        if (xencod != null) {
            this.encoding = new ValueExpression(xencod, null);
        }
    }

    @Override
    public void visit(PathUtils i) throws ConversionException {
        // Only a CodeWriter gets generated code; any other visitor just receives the keyword name.
        if (i instanceof CodeWriter) {
            emitRssCode((CodeWriter) i);
        } else {
            i.emit(describe());
        }
    }

    /**
     * Emits a call carrying the element's arguments. With children, a body defining execChildren
     * is opened, each child emits itself, and the block is closed. Without children, a null
     * placeholder finishes the argument list. Both cases end with the context argument.
     */
    private void emitRssCode(CodeWriter i) throws ConversionException {
        if (this.node != null) {
            i.writeSource(this.node).newLine();
        }
        i.append("RSBPushKeyWord.Exec(");
        i.writeArguments("RSBPushKeyWord", describe(), this.item, this.title, this.description, this.meta, this.encoding);
        Vector v = this.node != null ? this.node.getChildren() : new Vector();
        if (v.size() > 0) {
            // backspace(1) drops the final character writeArguments left, so the child body or
            // placeholder can follow the arguments.
            i.backspace(1).append("/*@*/) {/*@*/").newLine().indent();
            i.append("/*@*/protected void execChildren/*@*//*#, delegate#*/(RSBIntContext ").append(i.getContextName())
                    .append(") throws RSBException {").newLine().indent();
            Enumeration e = v.elements();
            while (e.hasMoreElements()) {
                Visitor c = (Visitor) ((Definition) e.nextElement()).keyword;
                if (c != null) {
                    c.visit(i);
                }
            }
            i.unindent().append("}").newLine();
            i.endBlock();
            i.unindent().append("/*@*/}/*@*//*#)#*/");
        } else {
            i.backspace(1).append("/*#, null#*/)");
        }
        i.append(", ");
        i.appendContext().append(")").endStatement();
    }
}
