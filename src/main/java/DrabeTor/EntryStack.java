/*
 * Keeps a stack of StackEntry objects built from pushed text. The current* queries read only the
 * newest entry, while applyValue, connectAll, applyInput, closeAll and applyPair fan out to every
 * entry from bottom to top. Each entry captures the sensitive and strict flags when it is pushed,
 * so changing a flag affects only later pushes.
 */
package DrabeTor;

import java.util.Vector;

public class EntryStack {

  private Vector<StackEntry> entries;
  /**
   * Always equals entries.size() - 1, so it is -1 when the stack is empty.
   */
  private int topIndex = -1;
  private boolean sensitive = true;
  private boolean strict = true;

  public EntryStack() {
    entries = new Vector<StackEntry>();
    topIndex = -1;
  }

  public void setSensitive(boolean sensitive) {
    this.sensitive = sensitive;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  public boolean isEmpty() {
    return topIndex < 0;
  }

  public int size() {
    return topIndex + 1;
  }

  public void push(String text) {
    entries.add(new StackEntry(text, sensitive, strict));
    topIndex++;
  }

  /**
   * The stack must not be empty. finish runs before removal, so if it throws, the entry stays and
   * topIndex is unchanged.
   */
  public void pop() throws ConversionException {
    entries.get(topIndex).finish();
    entries.remove(topIndex);
    topIndex--;
  }

  /**
   * These top-only accessors require a non-empty stack, since get(-1) on the Vector throws.
   */
  public boolean isCurrentValid() {
    return entries.get(topIndex).isValid();
  }

  public int currentCode() {
    return entries.get(topIndex).getCode();
  }

  public String currentName() {
    return entries.get(topIndex).getName();
  }

  public String currentText() {
    return entries.get(topIndex).toString();
  }

  /**
   * If any entry throws, the entries above it are not reached; the other fan-out methods behave
   * the same way.
   */
  public void applyValue(String value) throws ConversionException {
    for (int i = 0; i <= topIndex; i++) {
      entries.get(i).applyValue(value);
    }
  }

  public void connectAll() throws ConversionException {
    for (int i = 0; i <= topIndex; i++) {
      entries.get(i).connect();
    }
  }

  public void applyInput(String value) throws ConversionException {
    for (int i = 0; i <= topIndex; i++) {
      entries.get(i).applyInput(value);
    }
  }

  public void closeAll() throws ConversionException {
    for (int i = 0; i <= topIndex; i++) {
      entries.get(i).close();
    }
  }

  public void applyPair(String name, String text) throws ConversionException {
    for (int i = 0; i <= topIndex; i++) {
      entries.get(i).applyPair(name, text);
    }
  }
}
