package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * One sync block of a sync document: the table blocks of its before/after pairs; block is the
 * pair being read.
 */
public class SyncResult {
    public TableBlock block;
    public final List<TableBlock> blocks = new ArrayList<TableBlock>();

    public TableBlock createBlock() {
        TableBlock b = new TableBlock();
        blocks.add(b);
        return b;
    }
}
