/*
 * Growable list of strings backed by a Vector; reads and removals outside the valid range do
 * nothing instead of throwing, and the mutators always return 0.
 */
package DrabeTor;

import java.util.Vector;

public class StringList2
{
  private Vector items = new Vector();
  
  public String get(int index)
  {
    // An out-of-range index or a null slot both read as an empty string; for example, index 5 on a
    // three-item list gives "".
    if ((index >= 0) && (index < items.size()))
    {
      if (items.elementAt(index) == null) {
        return "";
      }
      return items.elementAt(index).toString();
    }
    return "";
  }
  
  public int add(String value)
  {
    items.addElement(value);
    return 0;
  }
  
  /**
   * Growing pads the list with null entries, which get reads as ""; shrinking drops the items past
   * newSize.
   */
  public int resize(int newSize)
  {
    items.setSize(newSize);
    return 0;
  }
  
  /**
   * There is no bounds check here, so an index outside 0..size-1 makes Vector throw.
   */
  public int set(int index, String value)
  {
    items.setElementAt(value, index);
    return 0;
  }
  
  public int size()
  {
    return items.size();
  }
  
  public void clear()
  {
    items.setSize(0);
  }
  
  public int indexOf(String value)
  {
    return items.indexOf(value);
  }
  
  /**
   * An out-of-range index is ignored.
   */
  public int removeAt(int index)
  {
    if ((index >= 0) && (index < items.size())) {
      items.removeElementAt(index);
    }
    return 0;
  }
  
  public String[] toArray()
  {
    return (String[])items.toArray(new String[0]);
  }
  
  @Override
  public String toString()
  {
    // Joins the items with commas inside brackets, so a and b give [a,b] and an empty list gives
    // [].
    StringBuilder builder = new StringBuilder("[");
    if (items.size() > 0)
    {
      builder.append(items.elementAt(0).toString());
      for (int i = 1; i < items.size(); i++)
      {
        builder.append(",");
        builder.append(items.elementAt(i).toString());
      }
    }
    builder.append("]");
    return builder.toString();
  }
}
