/*
 * Abstract base that stores an HttpRequest given through setConnection for subclasses, and exposes
 * a public static array of three parameter names.
 */
package DrabeTor;

abstract class ConnectionBoundItem
{
    public static final String[] sensitiveParamNames = {
      "password",
      "oauthverifier",
      "SecurityToken"
    };

    protected HttpRequest connection;

    public abstract String getFilterName();

    public void setConnection(HttpRequest connection)
    {
        this.connection = connection;
    }

}
