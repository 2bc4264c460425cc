package DrabeTor;

/**
 * Source of random bytes.
 */
public abstract class RandomBase {
  public abstract void nextBytes(byte[] bytes);

  public abstract void fillBytes(byte[] bytes);
}
