package DrabeTor;

/**
 * The info keyword: describes the script holding it (title, description, inputs, outputs,
 * columns); its child elements are read as the info's attributes, not run.
 */
public class InfoKeyword implements Visitor, Attributed {
    static final Aliases NAMES = new Aliases("info", "rsb:info", "api:info", "arc:info");

    private String name;
    private EntityType info;

    public InfoKeyword(Definition node) {
        name = NAMES.resolve(node);
        info = new EntityType(name, null);
        for (XmlAttribute a : node.attributes) {
            info.setInfoAttribute(a.getName(), a.getValue());
        }
    }

    public EntityType getInfo() {
        return info;
    }

    @Override
    public void addChild(Definition child) {
        if (child.text != null) {
            return;
        }
        java.util.Hashtable<String, String> attrs = new java.util.Hashtable<String, String>();
        for (XmlAttribute a : child.attributes) {
            attrs.put(a.getName().toLowerCase(), a.getValue());
        }
        if (child.getLocalName().equalsIgnoreCase("ns")) {
            info.namespaces.put(attrs.containsKey("prefix") ? attrs.get("prefix") : "", attrs.containsKey("name") ? attrs.get("name") : "");
        } else {
            info.addAttribute(child.getLocalName().toLowerCase(), attrs);
        }
    }

    /** The script holding it takes the info out of its body; anywhere else it is misplaced. */
    @Override
    public void visit(RequestContext context) throws ConfigException {
        throw new ConfigException(name, name + " can only be used at the top of a script.", null);
    }

    @Override
    public void visit(PathUtils writer) throws ConversionException {
        writer.emit(name);
    }

    @Override
    public String describe() {
        return name;
    }
}
