package DrabeTor;

/**
 * Works on a TranslateStep's data and writes to its output.
 */
abstract class ProcessingStep {
  protected final TranslateStep step;

  ProcessingStep(TranslateStep step) {
    this.step = step;
  }

  public abstract void process() throws RuntimeException;

  /** Bytes the step writes, or -1 when that is not known ahead. */
  public long getSize() {
    return step.getData().length;
  }
}
