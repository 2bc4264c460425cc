package DrabeTor;

/**
 * Holds an item for a list that orders or annotates it.
 */
public class ItemWrapper {
    protected final Object item;

    public ItemWrapper(Object item) {
        this.item = item;
    }
}
