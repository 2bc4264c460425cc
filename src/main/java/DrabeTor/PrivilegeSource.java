package DrabeTor;

/**
 * Where the users' privileges on each database come from.
 */
public interface PrivilegeSource {
	String[] getDatabases() throws Exception;

	UserPrivileges getPrivileges(String database) throws Exception;
}
