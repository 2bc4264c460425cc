package DrabeTor;

import java.sql.Types;

/**
 * Implements the SYSDATETIME function that returns the current system date and time.
 */
public class SysDateTimeFunction extends Function
{
  /**
   * Create a new instance of the {@code SysDateTimeFunction} class.
   */
  public SysDateTimeFunction()
  {
    super("SYSDATETIME", Types.TIMESTAMP, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object evaluate(Object[] values) throws Exception
  {
    // Validate the arguments.
    checkArgs(values);

    return DateValue.now();
  }
}
