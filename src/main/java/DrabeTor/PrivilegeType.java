package DrabeTor;

/**
 * The privileges the emulated user-privileges table reports.
 */
public enum PrivilegeType {
	Select_priv, Insert_priv, Update_priv, Delete_priv, Create_priv, Drop_priv, Grant_priv, Show_db_priv,
	Show_view_priv, Alter_priv, Lock_tables_priv;
}
