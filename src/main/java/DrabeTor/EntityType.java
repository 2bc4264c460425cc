package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The info of a script or operation: its title and description, the inputs it takes, the outputs
 * and columns it gives, and options. Read from an info element or its text, written out as one
 * item per attribute, and used to check and complete a request's input.
 */
public class EntityType {
    /** Which attributes write lists. */
    public static final int ALL = 0;
    public static final int INPUT = 1;
    public static final int OUTPUT = 2;
    public static final int NAMESPACE = 3;

    public String keyword;
    public String name;
    public String title = "";
    public String description = "";
    public String category;
    public String users;
    public String roles;
    public boolean generated;
    public String displayName;
    public String database;
    public String methods;
    public String url;
    public String pattern;
    /** The names of the columns, comma-separated. */
    public String properties = "";
    public Vector<String> defaultNames = new Vector<String>();
    public Vector<String> defaultValues = new Vector<String>();
    public Vector<EntityProperty> inputs = new Vector<EntityProperty>();
    public Vector<EntityProperty> outputs = new Vector<EntityProperty>();
    public Vector<EntityProperty> columns = new Vector<EntityProperty>();
    public Vector<SelectItem> selectItems = new Vector<SelectItem>();
    /** Namespace prefix to URI. */
    public Hashtable<String, String> namespaces = new Hashtable<String, String>();
    /** Other attributes of the info element, such as other:PreventCSRF. */
    public Hashtable<String, String> options = new Hashtable<String, String>();
    /** The inputs that must be given, by name. */
    public Vector<String> required = new Vector<String>();
    /** The script of each method list added with addMethod. */
    public Hashtable<String, Definition> methodScripts = new Hashtable<String, Definition>();

    private int type = ALL;
    private String mask = "*";

    public EntityType(String keyword, String name) {
        this.keyword = keyword;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getMethods() {
        return methods;
    }

    public void setMethods(String methods) {
        this.methods = methods;
    }

    public void addMethod(String methods, Definition script) {
        methodScripts.put(methods, script);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMask(String mask) {
        this.mask = StringUtil.isEmpty(mask) ? "*" : mask;
    }

    /** An option of the info (other:name), or the default. */
    public String getOption(String option, String dflt) {
        for (String key : options.keySet()) {
            if (key.equalsIgnoreCase(option) || key.equalsIgnoreCase("other:" + option)) {
                return options.get(key);
            }
        }
        return dflt;
    }

    /** The prefix outputs without one are given. */
    public String getDefaultPrefix() {
        return getOption("defaultprefix", "");
    }

    public String getInfoName() {
        return name;
    }

    public String getInfoType() {
        return keyword;
    }

    /**
     * Adds an attribute read from an info element: an input, output or column (attr) with its
     * name, type, description, required flag and default.
     */
    public void addAttribute(String kind, Hashtable<String, String> attrs) {
        EntityProperty p = new EntityProperty();
        p.name = attrs.get("name");
        p.columnName = attrs.get("columnname");
        p.type = attrs.containsKey("xs:type") ? attrs.get("xs:type") : attrs.get("type");
        p.description = attrs.containsKey("desc") ? attrs.get("desc") : attrs.get("description");
        p.key = "true".equalsIgnoreCase(attrs.get("key"));
        p.readOnly = "true".equalsIgnoreCase(attrs.get("readonly"));
        p.size = StringUtil.toInt(attrs.get("columnsize"), 0);
        if (p.name == null) {
            return;
        }
        if (kind.equals("input")) {
            inputs.add(p);
            if ("true".equalsIgnoreCase(attrs.get("required"))) {
                required.add(p.name);
            }
            if (attrs.get("default") != null) {
                defaultNames.add(p.name);
                defaultValues.add(attrs.get("default"));
            }
        } else if (kind.equals("output")) {
            outputs.add(p);
        } else if (kind.equals("attr")) {
            columns.add(p);
            SelectItem s = new SelectItem();
            s.name = p.name;
            s.alias = p.columnName;
            s.type = p.type;
            s.isKey = p.key;
            selectItems.add(s);
            properties = properties.length() == 0 ? p.name : properties + "," + p.name;
        }
    }

    /** Sets an attribute of the info element itself. */
    public void setInfoAttribute(String attr, String value) {
        String a = attr.toLowerCase();
        if (a.equals("title")) {
            title = value;
        } else if (a.equals("desc") || a.equals("description")) {
            description = value;
        } else if (a.equals("category")) {
            category = value;
        } else if (a.equals("users")) {
            users = value;
        } else if (a.equals("roles")) {
            roles = value;
        } else if (a.equals("methods")) {
            methods = value;
        } else if (a.equals("url")) {
            url = value;
        } else if (a.equals("pattern")) {
            pattern = value;
        } else if (a.equals("database")) {
            database = value;
        } else if (a.equals("displayname")) {
            displayName = value;
        } else {
            options.put(attr, value);
        }
    }

    private static final Pattern ELEMENT = Pattern.compile("<\\s*([\\w:]+)([^>]*?)/?>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:\\-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>/]+)");

    private static Hashtable<String, String> attributes(String text) {
        Hashtable<String, String> attrs = new Hashtable<String, String>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String v = m.group(2);
            if (v.startsWith("\"") || v.startsWith("'")) {
                v = v.substring(1, v.length() - 1);
            }
            attrs.put(m.group(1).toLowerCase(), StringUtil.decodeValue(v));
        }
        return attrs;
    }

    /**
     * Reads info text: an info element with input, output, attr and ns elements. Attribute values
     * may be quoted or not.
     */
    public void parse(String info) throws ConversionException {
        Matcher m = ELEMENT.matcher(info);
        boolean found = false;
        while (m.find()) {
            String element = m.group(1);
            String local = element.substring(element.indexOf(':') + 1).toLowerCase();
            Hashtable<String, String> attrs = attributes(m.group(2));
            if (local.equals("info")) {
                found = true;
                for (String a : attrs.keySet()) {
                    setInfoAttribute(a, attrs.get(a));
                }
            } else if (local.equals("ns")) {
                namespaces.put(attrs.containsKey("prefix") ? attrs.get("prefix") : "", attrs.containsKey("name") ? attrs.get("name") : "");
            } else {
                addAttribute(local, attrs);
            }
        }
        if (!found) {
            throw new ConversionException("info", "The info text holds no info element.");
        }
    }

    /** The info as info text. */
    public String toXml() {
        StringBuilder b = new StringBuilder("<api:info");
        attr(b, "title", title);
        attr(b, "desc", description);
        attr(b, "methods", methods);
        for (String k : options.keySet()) {
            attr(b, k, options.get(k));
        }
        b.append(">");
        for (String p : namespaces.keySet()) {
            b.append("<ns");
            attr(b, "prefix", p);
            attr(b, "name", namespaces.get(p));
            b.append("/>");
        }
        for (EntityProperty p : columns) {
            element(b, "attr", p);
        }
        for (EntityProperty p : inputs) {
            element(b, "input", p);
        }
        for (EntityProperty p : outputs) {
            element(b, "output", p);
        }
        return b.append("</api:info>").toString();
    }

    private void element(StringBuilder b, String kind, EntityProperty p) {
        b.append('<').append(kind);
        attr(b, "name", p.name);
        attr(b, "xs:type", p.type);
        attr(b, "desc", p.description);
        if (p.key) {
            attr(b, "key", "true");
        }
        if (kind.equals("input") && required.contains(p.name)) {
            attr(b, "required", "true");
        }
        int d = kind.equals("input") ? defaultNames.indexOf(p.name) : -1;
        if (d != -1) {
            attr(b, "default", defaultValues.get(d));
        }
        b.append("/>");
    }

    private static void attr(StringBuilder b, String name, String value) {
        if (value != null) {
            b.append(' ').append(name).append("=\"").append(XmlEscaper.escapeXml(value)).append('"');
        }
    }

    /**
     * Writes the info as items, one per attribute of the chosen type whose name matches the mask:
     * name, type (input, output or namespace), description, req and def.
     */
    public void write(RequestContext context) throws ConversionException {
        if (type == ALL || type == INPUT) {
            for (EntityProperty p : inputs) {
                int d = defaultNames.indexOf(p.name);
                writeAttribute(context, p.name, "input", p.description, required.contains(p.name) ? "true" : "false", d == -1 ? null : defaultValues.get(d));
            }
        }
        if (type == ALL || type == OUTPUT) {
            for (EntityProperty p : columns) {
                writeAttribute(context, p.name, "output", p.description, null, null);
            }
            for (EntityProperty p : outputs) {
                writeAttribute(context, p.name, "output", p.description, null, null);
            }
        }
        if (type == ALL || type == NAMESPACE) {
            for (String p : namespaces.keySet()) {
                writeAttribute(context, p, "namespace", namespaces.get(p), null, null);
            }
        }
    }

    private void writeAttribute(RequestContext context, String attr, String kind, String desc, String req, String def) throws ConversionException {
        if (!LikeMatcher.matches(attr.toLowerCase(), mask.toLowerCase())) {
            return;
        }
        FeedItem item = new FeedItem();
        item.put("name", attr);
        item.put("type", kind);
        item.put("description", desc == null ? "" : desc);
        if (req != null) {
            item.put("req", req);
        }
        if (def != null) {
            item.put("def", def);
        }
        context.addItem(item);
    }

    /** Gives the parameters the defaults of the inputs they lack. */
    public void apply(FeedItem params) throws ConversionException {
        for (int i = 0; i < defaultNames.size(); i++) {
            if (params.getValue(defaultNames.get(i)) == null) {
                params.put(defaultNames.get(i), defaultValues.get(i));
            }
        }
    }

    /**
     * The request's input as the info declares it: given values, the defaults of inputs not given;
     * a required input that is missing is an error.
     */
    public FeedItem parseInput(FeedItem params, RequestContext context) throws ConversionException {
        FeedItem input = FeedItem.copy(params, true);
        apply(input);
        for (String r : required) {
            if (StringUtil.isEmpty(input.getValue(r))) {
                throw new ConversionException(keyword == null ? "info" : keyword, "The required input " + r + " is missing.");
            }
        }
        return input;
    }

    /**
     * As parseInput, for a table script: its columns may be given as input too.
     */
    public FeedItem parseTableInput(FeedItem params, RequestContext context) throws ConversionException {
        return parseInput(params, context);
    }
}
