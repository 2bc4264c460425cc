/*
 * Serves a fixed-column table of user privileges. getResults asks the privilege source for its
 * databases, then for each database's users, and turns every user and database pair into one row
 * of "Y" or "N" flags. The rows are returned as a list-backed result set using the column
 * definitions passed in at construction.
 */
package DrabeTor;

import java.util.ArrayList;
import java.util.List;

final class UserPrivilegesStatement extends StaticTableBase
{
    private final PrivilegeSource privilegeSource;

    public UserPrivilegesStatement(CommandInfo commandInfo, PrivilegeSource privilegeSource, ColumnDef[] colDefs)
    {
        super(commandInfo, null, colDefs);
        this.privilegeSource = privilegeSource;
    }

    /**
     * Builds one row per user and database holding the user's privilege flags.
     */
    @Override
    public RecordReader getResults() throws Exception
    {
        List rows = new ArrayList<>();
        String[] databases = privilegeSource.getDatabases();
        ResultSetBuilder builder = new ResultSetBuilderImpl();
        // The row count is the sum of users over all databases: two databases with three and one
        // users give four rows, and a user listed under both databases gets one row for each.
        for (String db : databases)
        {
            UserPrivileges userPrivileges = privilegeSource.getPrivileges(db);
            for (String user : userPrivileges.getUsers())
            {
                // Each of the eleven privilege columns is "Y" when hasPrivilege is true and "N"
                // otherwise. The same builder is reused for every row, and each set call
                // overwrites the previous row's value.
                builder.set("User", user)
                        .set("Db", db)
                        .set("Select_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Select_priv) ? "Y" : "N")
                        .set("Insert_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Insert_priv) ? "Y" : "N")
                        .set("Update_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Update_priv) ? "Y" : "N")
                        .set("Delete_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Delete_priv) ? "Y" : "N")
                        .set("Create_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Create_priv) ? "Y" : "N")
                        .set("Drop_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Drop_priv) ? "Y" : "N")
                        .set("Grant_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Grant_priv) ? "Y" : "N")
                        .set("Show_db_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Show_db_priv) ? "Y" : "N")
                        .set("Show_view_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Show_view_priv) ? "Y" : "N")
                        .set("Alter_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Alter_priv) ? "Y" : "N")
                        .set("Lock_tables_priv", userPrivileges.hasPrivilege(user, PrivilegeType.Lock_tables_priv) ? "Y" : "N");
                rows.add(builder.build());
            }
        }
        // The rows are paired with this table's columns and the command context.
        return new ListResultSet(this.columns, rows, this.context);
    }
}
