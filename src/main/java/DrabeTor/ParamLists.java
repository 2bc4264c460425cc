/*
 * Static helpers over a flat list in which even positions hold keys and the next odd positions
 * hold their values. Keys match case-insensitively, and lookup retries under an "OTHER:" prefix
 * before giving up. The class also moves properties between such a list and a ColumnDef, packs
 * option booleans into a bit mask and copies ColumnDefs through ColumnDef.create.
 */
package DrabeTor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ParamLists {
    private static final String OTHER_PREFIX = "OTHER:";

    private static String[] EMPTY = new String[0];

    // extra hash entries overwrite existing entries with the same key
    public static List<String> merge(List<String> pairs, Hashtable extras) {
        // hasExisting is fixed before the loop, so keys appended from extras are never searched.
        // Two extras that differ only in case, such as Timeout and TIMEOUT, are therefore both
        // appended. The given list is changed in place and returned; with null pairs and no extras
        // the result is null.
        boolean hasExisting = pairs != null && pairs.size() > 0;

        if(extras != null && extras.size() > 0) {
            if(pairs == null) {
                pairs = new ArrayList<String>(extras.size() * 2);
            }

            final Enumeration keys = extras.keys();
            while(keys.hasMoreElements()) {
                final String key = (String)keys.nextElement();
                final String val = (String)extras.get(key);

                if(hasExisting) {
                    final int index = indexOf(pairs, key, false);
                    if(index > -1) {
                        pairs.set(index + 1, val);
                        continue;
                    }
                }
                pairs.add(key);
                pairs.add(val);
            }
        }
        return pairs;
    }

    public static String lookup(List<String> pairs, String keyLookup) {
        // For [OTHER:Timeout, 30] the key timeout misses on the first pass. The retry under
        // OTHER:timeout then matches index 0 and returns 30.
        final int index = indexOf(pairs, keyLookup, true);
        return index > -1 ? pairs.get(index + 1) : null;
    }

    public static List<String> namesOf(ColumnDef per) {
        if(per == null) {
            return null;
        }
        return per.getPropertyList();
    }

    public static String[] toArray(List<String> pairs) {
        String[] result = null;
        if(pairs != null) {
            result = new String[pairs.size() / 2];
            // Only keys are copied. The bound i + 1 < size drops a trailing key that has no value,
            // and a null list gets the shared empty array.
            for(int i = 0; i + 1 < pairs.size(); i+=2) {
                result[i / 2] = pairs.get(i);
            }
        }
        return result == null ? EMPTY : result;
    }

    public static List<String> pairsOf(ColumnDef per) {
        final String[] keys = per.getPropertyNames();
        final List pairs = new ArrayList(keys.length * 2);
        for(String key : keys) {
            pairs.add(key);
            pairs.add(per.getProperty(key));
        }
        return pairs;
    }

    public static byte flags( boolean paramsAllowed,
                              boolean optional,
                              boolean convertTable,
                              boolean convertSchema,
                              boolean convertCatalog,
                              boolean convertName,
                              boolean excludeSubpackages )
    {
        // With every flag set the value is 0x7F, which still fits a signed byte as a positive
        // number; paramsAllowed and optional alone give 0x60.
        byte value = 0;

        if ( paramsAllowed ) { value |= 0x20; }
        if ( optional ) { value |= 0x40; }
        if ( convertTable ) { value |= 1; }
        if ( convertSchema ) { value |= 2; }
        if ( convertCatalog ) { value |= 4; }
        if ( convertName ) { value |= 8; }
        if ( excludeSubpackages ) { value |= 0x10; }

        return value;
    }

    public static ColumnDef[] toColumnDefs(ColumnDef[] pers) {
        if(pers == null) {
            return new ColumnDef[0];
        }
        final ColumnDef[] result = new ColumnDef[pers.length];
        for(int i = 0; i < pers.length; i++) {
            // Each copy is built from the source's id, table name and column name, with each name
            // passed for two consecutive parameters, plus the source ColumnDef itself.
            result[i] = ColumnDef.create(pers[i].getId(),
                                         pers[i].getTableName(),
                                         pers[i].getTableName(),
                                         pers[i].getName(),
                                         pers[i].getName(),
                                         pers[i]);
        }
        return result;
    }

    public static ColumnDef toColumnDef(ColumnDef colDef) {
        if(colDef == null) { return null; }
        return ColumnDef.create(colDef.getId(),
                                colDef.getTableName(),
                                colDef.getTableName(),
                                colDef.getName(),
                                colDef.getName(),
                                colDef);
    }

    private static int indexOf(List<String> pairs, String keyLookup, boolean allowOther) {
        if(pairs != null && keyLookup != null) {
            final int size = pairs.size();
            // Steps by two so that only keys are compared, never values.
            for(int i = 0; i < size; i += 2) {
                if(keyLookup.equalsIgnoreCase(pairs.get(i))) {
                    return i;
                }
            }
            // The retry happens at most once, with allowOther off, and is skipped when the key
            // already carries the prefix.
            if(allowOther && !startsWithOther(keyLookup, OTHER_PREFIX)) {
                return indexOf(pairs, OTHER_PREFIX + keyLookup, false);
            }
        }
        return -1;
    }

    private static boolean startsWithOther(final String source, final String other) {
        // A key counts as prefixed only when it is longer than the prefix, contains a colon and
        // matches the prefix ignoring case. The bare text OTHER: does not count, so it is retried
        // as OTHER:OTHER:.
        if(source == null || other == null || source.length() <= other.length() || source.indexOf(":") == -1) {
            return false;
        }
        return source.regionMatches(true, 0, other, 0, other.length());
    }
}
