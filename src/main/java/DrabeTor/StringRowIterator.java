/*
 * Walks a flat string array as rows of twelve fields. The subclass's loadData fills the array
 * once, in the constructor, and position holds the start index of the current row. Each getter
 * reads a fixed offset from that position, so advance or next must succeed before any getter is
 * called. hasNext is unsupported, so callers loop until advance returns null, which it also does
 * when the array is null.
 */
package DrabeTor;

import java.util.Iterator;

public abstract class StringRowIterator implements Iterator {

  public static final int FLAG_ANY = 1;
  public static final int ROW_WIDTH = 12;

  private String[] data;
  private int position;

  protected StringRowIterator() {
    data = loadData();
    // Starting at -ROW_WIDTH makes the first advance land on index 0. With 24 strings, the rows
    // start at 0 and 12.
    position = -ROW_WIDTH;
  }

  public void reset() {
    position = -ROW_WIDTH;
  }

  /**
   * Delegates to advance(0).
   * @see java.util.Iterator#next()
   */
  public Object next() {
    return advance(0);
  }

  /**
   * Advances to the next matching row.
   *
   * @return this iterator positioned on the row, or null when no row is left
   */
  public Object advance(int flags) {
    if (data != null) {
      // Scans from the row after the current one. With 24 strings and position 0, j is 12 and then
      // 24, which ends the loop.
      for (int i = ROW_WIDTH, j; (j = (position + i)) < data.length; i += ROW_WIDTH) {
        if ((flags & FLAG_ANY) > 0) {
          position = j;
          return this;
        } else {
          // Without FLAG_ANY only rows whose ninth field is "true" are returned.
          if ("true".equals(data[j + 8])) {
            position = j;
            return this;
          }
        }
      }
    }
    return null;
  }

  public boolean hasNext() {
    throw new UnsupportedOperationException("hasNext");
  }

  public void remove() {
    throw new UnsupportedOperationException("remove");
  }

  public String getName() {
    return data[position];
  }

  public String getType() {
    return data[position + 1];
  }

  public String getSize() {
    return data[position + 2];
  }

  public String getScale() {
    return data[position + 3];
  }

  public String getKeyFlag() {
    return data[position + 4];
  }

  public String getNullFlag() {
    return data[position + 5];
  }

  public String getDefaultValue() {
    return data[position + 6];
  }

  public String getAutoIncrement() {
    return data[position + 7];
  }

  public String getExtra8() {
    return data[position + 8];
  }

  public String getExtra9() {
    return data[position + 9];
  }

  public String getExtra10() {
    return data[position + 10];
  }

  public String getExtra11() {
    return data[position + 11];
  }

  protected abstract boolean matchesName(String str);
  protected abstract String[] loadData();
}
