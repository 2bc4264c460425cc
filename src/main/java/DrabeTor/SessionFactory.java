package DrabeTor;

/**
 * Creates Connection2 instances for a database and user.
 */
public abstract class SessionFactory 
{

	/// <summary>
	/// Creates a new connection.
	/// </summary>
	public abstract Connection2 openConnection(String databaseName, String userName, ConnectionInfo connectionInfo)
	     throws ConversionException;


}
