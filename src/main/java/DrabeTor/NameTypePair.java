/*
 * Mutable holder pairing a name with a TypeDescriptor through public fields.
 */
package DrabeTor;

final class NameTypePair {
    public String name;
    public TypeDescriptor type;
}
