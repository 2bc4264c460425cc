package DrabeTor;

/**
 * Two values and a tag.
 */
public abstract class PairBase {
  protected final Object first;
  protected final Object second;
  protected final int tag;

  public PairBase(Object first, Object second, int tag) {
    this.first = first;
    this.second = second;
    this.tag = tag;
  }
}
