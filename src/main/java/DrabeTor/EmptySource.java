package DrabeTor;

/**
 * An empty source.
 *
 */
final class EmptySource extends AbstractSource
{
  /**
   * Instantiates a new empty source.
   */
  public EmptySource()
  {
    super(null);
  }

  /**
   * Close.
   *
   * @throws RuntimeException the runtime exception
   */
  @Override
  public void close() throws RuntimeException
  {
  }

  /**
   * Length.
   *
   * @return always -1
   */
  @Override
  public long length()
  {
    return -1;
  }
}
