package DrabeTor;

/**
 * An entry of an EntryStack: a named value that takes the values, input and matching pairs handed
 * to it while it is connected. Pair names match the entry's name with or without case
 * (sensitive); a strict entry must have taken something by the time it is finished.
 */
class StackEntry {
  private final String name;
  private final boolean sensitive;
  private final boolean strict;
  private final StringBuilder text = new StringBuilder();
  /** The number of values, inputs and pairs taken. */
  private int code = 0;
  private boolean connected = false;

  StackEntry(String name, boolean sensitive, boolean strict) {
    this.name = name;
    this.sensitive = sensitive;
    this.strict = strict;
  }

  void connect() {
    connected = true;
  }

  void close() {
    connected = false;
  }

  /** Replaces the text. */
  void applyValue(String value) {
    if (!connected)
      return;
    text.setLength(0);
    text.append(value);
    code++;
  }

  /** Adds to the text. */
  void applyInput(String value) {
    if (!connected)
      return;
    text.append(value);
    code++;
  }

  /** Replaces the text when the pair carries this entry's name. */
  void applyPair(String pairName, String value) {
    if (sensitive ? name.equals(pairName) : name.equalsIgnoreCase(pairName))
      applyValue(value);
  }

  void finish() throws ConversionException {
    connected = false;
    if (strict && code == 0)
      throw new ConversionException(name, "No value was given for '" + name + "'.");
  }

  boolean isValid() {
    return code > 0;
  }

  int getCode() {
    return code;
  }

  String getName() {
    return name;
  }

  @Override
  public String toString() {
    return text.toString();
  }
}
