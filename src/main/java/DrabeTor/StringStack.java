package DrabeTor;

/**
 * A string stack with a parallel int index for each entry; capacity starts at 16 and doubles when
 * full.
 */
class StringStack
{
    /**
    * Constructor; creates an empty stack.
    */

    public StringStack ()
    {
        items = new String[capacity];
        indexes = new int[capacity];
    }

    /**
    * Pushes a new item onto the stack.
    *
    * @param value The item to push.
    */

    public void push (String value)
    {
        // Both arrays are grown together so items and indexes always have the same length.
        if (depth == capacity)
        {
            capacity *= 2;
            String[] old = items;
            items = new String[capacity];
            System.arraycopy(old, 0, items, 0, depth);
            old=null;

            int[] old1 = indexes;
            indexes = new int[capacity];
            System.arraycopy(old1, 0, indexes, 0, depth);
            old1=null;

        }

        items[depth] = value;
        // Every pushed entry starts with index 0.
        indexes[depth] = 0;

        depth++;
    }

    /**
    * Pops the top item off the stack.
    */

    public void pop ()
    {
        // The depth is not checked, so popping an empty stack makes it negative and later calls
        // fail.
        depth--;
    }

    /**
    * Sets the mode of the stack.
    *
    * @param value The new mode value.
    */

    public void setMode (int value)
    {
        mode = value;
    }

    /**
    * Retrieves the stack mode.
    *
    * @return The current mode value.
    */

    public int getMode ()
    {
        return mode;
    }

    /**
    * Retrieves the top item from the stack without popping.
    *
    * @return A string representing the top item of the stack.
    */

    public String peek ()
    {
            // Throws on an empty stack, because depth-1 is -1.
            return items [depth-1];
    }

    /**
    * Retrieves an item from the stack.
    *
    * @param index The index of the item to retrieve.
    * @return The specified item.
    */

    public String getItem (int index)
    {
            // The index counts from the bottom, where 0 is the first push; slots at or past the
            // depth may hold stale values.
            return items [index];
    }

    /**
    * Sets the index of the top item on the stack.
    *
    * @param index The new top index value.
    */

    public void setTopIndex (int index)
    {
        // Needs at least one item on the stack.
        indexes [depth-1] = index;
    }

    /**
    * Retrieves the index of an item from the stack.
    *
    * @param depth The depth of the item on the stack.
    * @return The index of the specified item.
    */

    public int getIndex (int depth)
    {
            // The parameter hides the field; it is a position from the bottom, not the current
            // depth.
            return indexes [depth];
    }

    /**
    * Increments the index value of the top item on the stack.
    */

    public void incrementTopIndex ()
    {
        indexes [depth-1]++;
    }

    /**
    * Retrieves the depth of the stack.
    *
    * @return The depth of the stack.
    */

    public int size ()
    {
            return depth;
    }

    // internal values

    private String[] items;
    private int[] indexes;

    private int capacity = 16;
    private int depth = 0;
    private int mode = 0;
}
