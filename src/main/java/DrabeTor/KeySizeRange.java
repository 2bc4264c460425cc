package DrabeTor;

/**
 * Legal sizes in bits: min to max in steps of step (a step of 0 allows min only).
 */
public class KeySizeRange {
  private int min;
  private int max;
  private int step;

  public KeySizeRange(int min, int max, int step) {
    this.min = min;
    this.max = max;
    this.step = step;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }

  public int getStep() {
    return step;
  }

  public boolean contains(int size) {
    if (size < min || size > max) return false;
    return step == 0 ? size == min : (size - min) % step == 0;
  }
}
