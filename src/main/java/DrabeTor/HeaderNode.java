package DrabeTor;

/**
 * One header member: name, value and how the value is written (1 as JSON, 2 as a string).
 */
class HeaderNode {
  private String name;
  private String value;
  private int encoding;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public int getEncoding() {
    return encoding;
  }

  public void setEncoding(int encoding) {
    this.encoding = encoding;
  }
}
