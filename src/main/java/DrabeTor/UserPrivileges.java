package DrabeTor;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The users of one database and the privileges each holds there.
 */
public class UserPrivileges {
	private final Map<String, EnumSet<PrivilegeType>> users;

	/** users: each user, in listing order, with the privileges granted to it. */
	public UserPrivileges(Map<String, EnumSet<PrivilegeType>> users) {
		this.users = new LinkedHashMap<String, EnumSet<PrivilegeType>>(users);
	}

	public Iterable<String> getUsers() {
		return users.keySet();
	}

	public boolean hasPrivilege(String user, PrivilegeType privilege) {
		EnumSet<PrivilegeType> set = users.get(user);
		return set != null && set.contains(privilege);
	}
}
