package DrabeTor;

/**
 * X.509 Extension: SEQUENCE { extnID, critical DEFAULT FALSE, extnValue }, kept as encoded.
 */
class Extension extends BerElement {
  Extension() {
    tag = 48;
  }
}
