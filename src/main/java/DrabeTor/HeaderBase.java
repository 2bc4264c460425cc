package DrabeTor;

/**
 * Base of the JOSE headers, the owner of the JsonProcessor that writes one.
 */
abstract class HeaderBase {
}
