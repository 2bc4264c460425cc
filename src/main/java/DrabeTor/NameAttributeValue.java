package DrabeTor;

/**
 * DER UTF8String, as in a user principal name.
 */
class NameAttributeValue extends BerElement {
  NameAttributeValue() {
    tag = 12;
  }
}
