package DrabeTor;

/**
 * The names a keyword may be written under ("set", "rsb:set", "api:set", ...); the first is its
 * plain name.
 */
public class Aliases {
    private String[] names;

    public Aliases(String... names) {
        this.names = names;
    }

    public boolean contains(String name) {
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The alias the node was written with, or the plain name when the node is null or uses none.
     */
    public String resolve(Definition node) {
        if (node != null && contains(node.getName())) {
            return node.getName();
        }
        return names[0];
    }

    /**
     * The alias written, or the plain name when it is not one of them.
     */
    public String resolve(String name) {
        return contains(name) ? name : names[0];
    }

    /**
     * Another keyword written with the same prefix as this one: ("rsb:script", "restrict") gives
     * "rsb:restrict".
     */
    public static String qualify(String keyword, String local) {
        int colon = keyword == null ? -1 : keyword.indexOf(':');
        return colon == -1 ? local : keyword.substring(0, colon + 1) + local;
    }

    public String[] getNames() {
        return names;
    }
}
