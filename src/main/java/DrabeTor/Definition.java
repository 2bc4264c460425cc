package DrabeTor;

import java.util.Vector;

/**
 * A node of a parsed script: its element name, attributes, children and the keyword object built
 * for it.
 */
public class Definition {
    public Vector<XmlAttribute> attributes = new Vector<XmlAttribute>();
    /** Line of the node in its document. */
    public int position;
    /** "file:line" of the node, for error messages. */
    public String location;
    /** The keyword object built for this node (a Visitor), or null for plain markup. */
    public Object keyword;
    /** What a node's script belongs to: its module and the package its saved feeds go to. */
    public static class ModuleInfo {
        public String moduleName;
        public String feedPackage;
    }

    /** The module of the node's script. */
    public ModuleInfo moduleInfo = new ModuleInfo();
    /** How much the keywords of the node log. */
    public int logLevel = 1;
    /** The document the node was read from. */
    public Document document;
    /** Text of a text node; null for elements. */
    public String text;

    private String name;
    private Definition parent;
    private Vector<Definition> children = new Vector<Definition>();

    public Definition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getLocalName() {
        int i = name.indexOf(':');
        return i == -1 ? name : name.substring(i + 1);
    }

    public String getAttribute(String name) {
        for (XmlAttribute a : attributes) {
            if (a.getName().equals(name)) {
                return a.getValue();
            }
        }
        return null;
    }

    public Vector<Definition> getChildren() {
        return children;
    }

    public Definition getParent() {
        return parent;
    }

    public void appendChild(Definition child) {
        child.parent = this;
        children.add(child);
    }

    public void setParent(Definition parent) {
        this.parent = parent;
    }

    public void removeChild(Definition child) {
        children.remove(child);
    }
}
