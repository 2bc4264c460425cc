package DrabeTor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the response writers that lay items out as columns: which columns to write, in which
 * order and under which names. The columns come from the info of the operation that runs when it
 * lists them, else from each item; the request's "@columns" input ("name" or "name:type", comma
 * separated, "*" for all) filters them.
 */
public abstract class BaseWriter implements FeedHandler {
    /** Whether the info's columns are written rather than each item's. */
    protected boolean useAllColumns;
    /** The requested columns, by name; empty for all. */
    protected Hashtable<String, String> filter = new Hashtable<String, String>();
    /** Whether columns are written under their own names rather than their info aliases. */
    protected boolean plain;
    /** The requested columns and their types. */
    protected Hashtable<String, ParamSettings.ParamSetting> parameters = new Hashtable<String, ParamSettings.ParamSetting>();

    private EntityType info;
    private FeedItem input;

    @Override
    public void beginResponse(RequestContext context) throws ConversionException {
        input = context.getInput();
        String opName = input.getValue("_opname");
        if (opName != null && context.flags.properties.get(opName) instanceof EntityType) {
            info = (EntityType) context.flags.properties.get(opName);
        } else if (!context.flags.statementStack.isEmpty()) {
            info = ((ScriptBlock) context.flags.statementStack.peek()).getInfo();
        }
        useAllColumns = info != null && !info.columns.isEmpty();
        plain = XmlEscaper.containsText("plain", context.flags);
        String columns = input.getValue("@columns");
        if (!StringUtil.isBlank(columns)) {
            for (String c : StringUtil.split(columns, true, ',')) {
                int colon = c.indexOf(':');
                String name = colon == -1 ? c : c.substring(0, colon);
                filter.put(name, name);
                parameters.put(name, new ParamSettings.ParamSetting(colon == -1 ? "" : c.substring(colon + 1)));
            }
        }
    }

    /** The names of the info's columns. */
    protected Vector getColumnNames() {
        Vector<String> names = new Vector<String>();
        if (info != null) {
            for (EntityProperty p : info.columns) {
                names.add(p.name);
            }
        }
        return names;
    }

    /** The name the info gives the column to be written under, or null. */
    protected String getColumnAlias(String name) {
        if (info != null) {
            for (EntityProperty p : info.columns) {
                if (p.name.equalsIgnoreCase(name) && !StringUtil.isBlank(p.columnName)) {
                    return p.columnName;
                }
            }
        }
        return null;
    }

    /** The name without its namespace prefix: "rss:title" gives "title". */
    protected String toDisplayName(String name) {
        return name.substring(name.indexOf(':') + 1);
    }

    /** The column name as a key: lower case, with other characters than letters and digits as '_'. */
    protected String normalizeName(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]", "_");
    }

    /** The value with the prefix the request gives the column ("@prefix:" + column), if any. */
    protected String prefixWith(String value, String column) throws ConversionException {
        String prefix = input == null ? null : input.getValue("@prefix:" + column);
        return prefix == null ? value : prefix + value;
    }
}
