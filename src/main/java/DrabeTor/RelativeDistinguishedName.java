package DrabeTor;

/**
 * RelativeDistinguishedName: SET OF AttributeTypeAndValue, kept as encoded elements.
 */
class RelativeDistinguishedName extends ExtensionBase {
  RelativeDistinguishedName() {
    tag = 49;
  }
}
