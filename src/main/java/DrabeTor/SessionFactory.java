package DrabeTor;

/**
 * Creates ClientConnection instances for a database and user.
 */
public abstract class SessionFactory 
{

	/// <summary>
	/// Creates a new connection.
	/// </summary>
	public abstract ClientConnection openConnection(String databaseName, String userName, ConnectionInfo connectionInfo)
	     throws ConversionException;


}
