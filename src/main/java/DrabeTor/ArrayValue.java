package DrabeTor;

/// <summary>
/// Represents a DataValue array block.
/// </summary>
class ArrayValue extends DataValue
{
    private DataValue element;
    /**
     * A value of -1 or less means the length is unset and size and get fall back to the base
     * class.
     */
    private int length;

    /// <summary>
    /// Initializes a new instance of ArrayValue.
    /// </summary>
    /// <param name="name">The name of the value.</param>
    /// <param name="element">The array element.</param>
    /// <param name="length">The length of the array.</param>
    protected ArrayValue(Object name, DataValue element, int length)
    {
        super(name, DataValue.Kind.Array);
        this.element = element;
        this.length = length;
    }

    /// <summary>
    /// A parameterless constructor is needed for the clone method.
    /// </summary>
    private ArrayValue()
    {
    }

    /// <summary>
    /// Gets the number of elements. If the length was set use it, otherwise compute it using the base
    /// implementation.
    /// </summary>
    @Override
    public int size()
    {
        // With a fixed length every index is valid, so size reports it without counting stored
        // elements.
        if (length > -1)
        {
            return length;
        }
        return super.size();
    }

    /// <summary>
    /// Gets the element at the specified index, otherwise retrieve the element from the base implementation.
    /// </summary>
    @Override
    public DataValue get(int index)
    {
        if (length > -1)
        {
            // Each call returns a fresh clone of the one element template with its index set;
            // changes to the result never reach the template.
            DataValue value = element.clone();
            value.index = index;
            return value;
        }
        return super.get(index);
    }

    /// <summary>
    /// Creates and returns a copy of the ArrayValue.
    /// </summary>
    @Override
    public DataValue clone()
    {
        ArrayValue result = new ArrayValue();
        result.copyFrom(this);
        result.length = this.length;
        // The element template is shared with the copy, not cloned; get clones it on every read
        // anyway.
        result.element = this.element;
        return result;
    }
}
