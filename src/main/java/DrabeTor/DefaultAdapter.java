/*
 * Concrete subclass of AdapterBase that adds no members, so AdapterBase's behavior can be
 * instantiated directly.
 */
package DrabeTor;

public class DefaultAdapter
  extends
    AdapterBase
{
}
