package DrabeTor;

import java.util.ArrayList;

/**
 * A named value block that holds its elements in order, each knowing its index.
 */
class DataValue implements Cloneable {
  enum Kind { Value, Struct, Array }

  private Object name;
  private Kind kind;
  private ArrayList<DataValue> elements = new ArrayList<DataValue>();
  int index = -1;

  DataValue() {
  }

  DataValue(Object name, Kind kind) {
    this.name = name;
    this.kind = kind;
  }

  public int size() {
    return elements.size();
  }

  public DataValue get(int index) {
    return elements.get(index);
  }

  void add(DataValue element) {
    element.index = elements.size();
    elements.add(element);
  }

  void copyFrom(DataValue other) {
    name = other.name;
    kind = other.kind;
    index = other.index;
    elements = new ArrayList<DataValue>();
    for (DataValue e : other.elements)
      elements.add(e.clone());
  }

  @Override
  public DataValue clone() {
    DataValue result = new DataValue();
    result.copyFrom(this);
    return result;
  }
}
