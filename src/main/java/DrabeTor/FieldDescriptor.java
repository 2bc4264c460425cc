/*
 * Holds a field's encoding, type name and label as public fields, with no behavior.
 */
package DrabeTor;

class FieldDescriptor {
  public Encoding encoding;

  public String typeName;

  public String label;
}
