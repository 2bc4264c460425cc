package DrabeTor;

/**
 * A parameter set; subclasses call init with its values and set the type.
 */
public abstract class ParameterSetBase {
  protected int size;
  protected int count;
  protected boolean enabled;
  protected int type;

  protected void init(int size, int count, boolean enabled) {
    this.size = size;
    this.count = count;
    this.enabled = enabled;
  }
}
