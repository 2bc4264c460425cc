package DrabeTor;

/**
 * DER OCTET STRING.
 */
class AsnOctetString extends BerElement {
  AsnOctetString() {
    tag = 4;
  }
}
