/*
 * Callback contract: one method for request data, one for error events.
 */
package DrabeTor;

public interface Handler 
{
  void handle(Object requestData) throws Exception;

  void handleError(ErrorEvent error) throws Exception;
}
