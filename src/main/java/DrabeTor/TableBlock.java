package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's row before and after a change, as a sync document gives it.
 */
public class TableBlock {
    public String tableName = "";
    public boolean upsert;
    public final List<ColumnValue> beforeRows = new ArrayList<ColumnValue>();
    public final List<ColumnValue> afterRows = new ArrayList<ColumnValue>();
}
