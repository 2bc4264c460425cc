package DrabeTor;

/**
 * The value of a reference to a set of attributes with no formatter: "name=value" lines.
 */
public class DefaultValueFormatter implements Formatter {
    @Override
    public String format(ItemArgs item, String[] params) throws ConversionException {
        StringBuilder b = new StringBuilder();
        if (item == null) {
            return "";
        }
        for (Object name : item.item.getAttrList(null, false)) {
            for (Object v : item.item.getAttrValues((String) name, false)) {
                b.append(b.length() > 0 ? "\n" : "").append(name).append('=').append(v);
            }
        }
        return b.toString();
    }
}
