/*
 * Fills the inherited BaseLimits fields with fixed default size and length limits.
 */
package DrabeTor;

public class DefaultLimits extends BaseLimits {
  public DefaultLimits() {
    maxSize = 256;
    maxTextLength = 168;
    maxBlobLength = 128;
  }
}
