package DrabeTor;

/**
 * Size limits; subclasses set the values.
 */
public abstract class BaseLimits {
  protected int maxSize;
  protected int maxTextLength;
  protected int maxBlobLength;
}
