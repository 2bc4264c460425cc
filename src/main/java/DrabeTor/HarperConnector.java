/*
 * Interface for opening connections from an options string and schema, optionally with extra
 * properties, and for releasing them, switching database and disconnecting.
 */
package DrabeTor;

import java.util.Hashtable;

public interface HarperConnector {

	public BaseConnection open(String connectionOptions, String schemaName) throws Exception;

	public BaseConnection openWithProperties(String connectionOptions, String schemaName, Hashtable properties) throws Exception;
	
	public void release(BaseConnection connToClose) throws Exception;
	
	public void useDatabase(String datasource) throws Exception;
	
	public void disconnect() throws Exception;
	
}
