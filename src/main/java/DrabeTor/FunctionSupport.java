/*
 * Marker interface that extends SupportBase and declares no members of its own.
 */
package DrabeTor;

public interface FunctionSupport
  extends
    SupportBase
{


}
