package DrabeTor;

import java.util.Vector;

/**
 * A list of strings backed by a Vector. The mutating methods return 0.
 */

public class StringList3
{
	private Vector items;

	public StringList3()
    {
		items = new Vector();
	}

	/**
	 * Returns the item at the given index, or an empty string if the index is out of
	 * range or the item is null.
	 */
	public String getItem(int index)
    {
		if (index < 0 || index >= items.size())
			return "";

		// A null item reads as an empty string.
		return items.elementAt(index) == null ? "" : items.elementAt(index).toString();
	}

	/**
	 * Adds the decimal form of an integer to the end of the list.
	 */
    public int addInt(int i)
    {
		items.addElement("" + i);
		return 0;
	}

    public int add(String s)
    {
		items.addElement(s);
		return 0;
	}

	/** Adds a string cut to at most maxLen characters to the end of the list */
    public int addTruncated(String s, int maxLen)
    {

		// A negative maxLen makes substring throw StringIndexOutOfBoundsException, and a null s
		// throws NullPointerException.
		if (maxLen > s.length())
			maxLen = s.length();

		items.addElement(s.substring(0, maxLen));

		return 0;
	}

	/**
	 * Appends a string to the last item of the list.
	 */
    public int appendToLast(String s)
    {
		// On an empty list elementAt(-1) throws. A null last item produces text starting with
		// "null".
		int i = items.size() - 1;
		String buf = (String) items.elementAt(i);
		buf = buf + s;
		items.setElementAt(buf, i);
		return 0;
	}

	/**
	 * Sets the list to the specified size.
	 */
    public int truncate(int maxLen)
    {
		// Growing the list pads it with null items, which getItem reports as "".
		items.setSize(maxLen);
		return 0;
	}

    public int setItem(int index, String s)
    {
		items.setElementAt(s, index);
		return 0;
	}

    public int setItemValue(int index, Stringable s)
    {
		return setItem(index, s.asString());
	}

    public int setItemInt(int index, int i)
    {
		items.setElementAt("" + i, index);
		return 0;
	}

	/**
	 * Returns the size of the list.
	 */
    public int size()
    {
		return items.size();
	}

	/**
	 * Clears the list.
	 */
    public void clear()
    {
		items.setSize(0);
	}

    public int getInt(int index)
    {
		int value = 0;
		try
        {
			// Out-of-range indexes and non-numeric items both give 0.
			value = Integer.parseInt(getItem(index));
		}
		catch (Exception e)
        {
			// not a number: 0
		}
		return value;
	}

    public int getLength(int index)
    {
		return getItem(index).length();
	}

    public int removeLast()
    {
		if (size() > 0)
			return truncate(size() - 1);
		return 0;
	}

	/**
	 * Returns the first position of the specified string in the list, or -1.
	 */
    public int indexOf(String value)
    {
		// Matching uses equals, so null can be searched for.
		return items.indexOf(value);
	}

    public int indexOfFrom(String value, int from)
    {
		return items.indexOf(value, from);
	}

	/**
	 * Returns all items of the list as an array.
	 */
    public String[] toArray()
    {
		// Null items stay null here, unlike getItem.
		return (String[]) items.toArray(new String[0]);
	}
}
