package DrabeTor;

import java.util.Vector;

/**
 * A table or action an operation describes: its name, database, kind, methods, columns and
 * parameters.
 */
public class TableInfo {
    public String tableName;
    public String database;
    public String description;
    public String kind;
    public String methods;
    public Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
    public Vector<ParamInfo> params = new Vector<ParamInfo>();

    /**
     * The column of that name (or alias), or null.
     */
    public ColumnInfo findColumn(String name, boolean ignoreCase) {
        for (ColumnInfo c : columns) {
            if (ignoreCase ? name.equalsIgnoreCase(c.name) || name.equalsIgnoreCase(c.alias) : name.equals(c.name) || name.equals(c.alias)) {
                return c;
            }
        }
        return null;
    }
}
