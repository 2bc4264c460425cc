package DrabeTor;

/**
 * The text a token is derived from; tokens use its hash code.
 */
public class Seed {
  private final String value;

  public Seed(String value) {
    this.value = value;
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }
}
