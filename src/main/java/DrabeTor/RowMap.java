package DrabeTor;

/**
 * Turns the rows a host hands in into items.
 */
public class RowMap {
    /** An item with the row's values. */
    public static FeedItem toKeyValueMap(ValueStore row) {
        FeedItem item = new FeedItem();
        for (String key : row.keys()) {
            for (String v : row.valuesOf(key)) {
                item.add(key, v);
            }
        }
        return item;
    }
}
