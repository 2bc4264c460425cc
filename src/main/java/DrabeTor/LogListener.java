/*
 * Callback interface for log output. It covers messages at several severity levels, coded
 * messages, HTTP requests with a TLS flag, argument arrays, named values, entries and properties.
 * None of its methods returns a value.
 */
package DrabeTor;

public interface LogListener
{
    public void logInfo(String message);
    public void logWarning(String message);
    public void logHttpRequest(String method, String url, String text, boolean useTls);
    public void logError(String message);
    public void logCodedMessage(int code, String message);
    public void logArguments(String key, String[] args);
    public void logDebug(String message);
    public void logTrace(String message);
    public void logFatal(String message);
    public void logNamedValue(String key, String value);
    public void logEntry(String key, String value, String prefix, boolean log);
    public void logProperty(String name, String value);

}
