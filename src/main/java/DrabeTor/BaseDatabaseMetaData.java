package DrabeTor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * What a program learns about the driver and the connection: the catalogue calls (tables, columns,
 * keys, procedures) are answered from the sys_* tables of SysTablesProvider, with the JDBC column names.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData {
  protected BaseConnection connection;

  public BaseDatabaseMetaData(BaseConnection connection) {
    this.connection = connection;
  }

  public Connection getConnection() throws SQLException {
    return connection;
  }

  public String getUserName() throws SQLException {
    return connection.context.getProperty("User");
  }

  public String getDriverName() throws SQLException {
    return getDatabaseProductName();
  }

  public boolean isReadOnly() throws SQLException {
    return connection.isReadOnly();
  }

  public String getIdentifierQuoteString() throws SQLException {
    return sqlInfo("IDENTIFIER_QUOTE_OPEN_CHAR");
  }

  public boolean supportsTransactions() throws SQLException {
    return false;
  }

  public int getDefaultTransactionIsolation() throws SQLException {
    return Connection.TRANSACTION_NONE;
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    return level == Connection.TRANSACTION_NONE;
  }

  public boolean supportsResultSetType(int type) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public int getResultSetHoldability() throws SQLException {
    return ResultSet.HOLD_CURSORS_OVER_COMMIT;
  }

  public int getJDBCMajorVersion() throws SQLException {
    return 4;
  }

  public int getJDBCMinorVersion() throws SQLException {
    return 1;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this)) {
      return iface.cast(this);
    }
    throw SqlExceptionFactory.newSqlException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  public boolean allProceduresAreCallable() throws SQLException {
    throw new SQLFeatureNotSupportedException("allProceduresAreCallable");
  }

  public boolean allTablesAreSelectable() throws SQLException {
    throw new SQLFeatureNotSupportedException("allTablesAreSelectable");
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    throw new SQLFeatureNotSupportedException("autoCommitFailureClosesAllResultSets");
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    throw new SQLFeatureNotSupportedException("dataDefinitionCausesTransactionCommit");
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    throw new SQLFeatureNotSupportedException("dataDefinitionIgnoredInTransactions");
  }

  public boolean deletesAreDetected(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("deletesAreDetected");
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    throw new SQLFeatureNotSupportedException("doesMaxRowSizeIncludeBlobs");
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException {
    throw new SQLFeatureNotSupportedException("generatedKeyAlwaysReturned");
  }

  public ResultSet getAttributes(String catalog, String name, String name2, String name3) throws SQLException {
    throw new SQLFeatureNotSupportedException("getAttributes");
  }

  public ResultSet getBestRowIdentifier(String catalog, String name, String name2, int length, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException("getBestRowIdentifier");
  }

  public String getCatalogSeparator() throws SQLException {
    return ".";
  }

  public String getCatalogTerm() throws SQLException {
    return "catalog";
  }

  public ResultSet getCatalogs() throws SQLException {
    return answer("SELECT * FROM sys_catalogs ORDER BY CatalogName", new Object[0], new String[] { "TABLE_CAT" },
        new int[] { Types.VARCHAR }, new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            return new Object[] { r.get("CatalogName") };
          }
        });
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    throw new SQLFeatureNotSupportedException("getClientInfoProperties");
  }

  public ResultSet getColumnPrivileges(String catalog, String name, String name2, String name3) throws SQLException {
    throw new SQLFeatureNotSupportedException("getColumnPrivileges");
  }

  public ResultSet getColumns(String catalog, String name, String name2, String name3) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_tablecolumns" + where(params, "CatalogName = ?", catalog, "SchemaName LIKE ?", name,
        "TableName LIKE ?", name2, "ColumnName LIKE ?", name3) + " ORDER BY SchemaName, TableName, Ordinal";
    return answer(sql, params.toArray(), new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
        "TYPE_NAME", "COLUMN_SIZE", "BUFFER_LENGTH", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "COLUMN_DEF",
        "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG",
        "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE", "IS_AUTOINCREMENT", "IS_GENERATEDCOLUMN" },
        new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER,
          Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER,
          Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
          Types.SMALLINT, Types.VARCHAR, Types.VARCHAR }, new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            boolean nullable = StringUtil.parseBoolean(r.get("IsNullable"), true);
            int type = StringUtil.parseInt(r.get("DataType"), Types.VARCHAR);
            return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"),
              r.get("DataType"), r.get("DataTypeName"), r.get("Length"), null, r.get("NumericScale"), "10",
              nullable ? "1" : "0", r.get("Description"), null, null, null,
              type == Types.VARCHAR ? r.get("Length") : null, r.get("Ordinal"), nullable ? "YES" : "NO", null, null, null,
              null, yesNo(r.get("IsAutoIncrement")), yesNo(r.get("IsGeneratedColumn")) };
          }
        });
  }

  public ResultSet getCrossReference(String catalog, String name, String name2, String name3, String name4, String name5) throws SQLException {
    throw new SQLFeatureNotSupportedException("getCrossReference");
  }

  public int getDatabaseMajorVersion() throws SQLException {
    throw new SQLFeatureNotSupportedException("getDatabaseMajorVersion");
  }

  public int getDatabaseMinorVersion() throws SQLException {
    throw new SQLFeatureNotSupportedException("getDatabaseMinorVersion");
  }

  public String getDatabaseProductName() throws SQLException {
    throw new SQLFeatureNotSupportedException("getDatabaseProductName");
  }

  public String getDatabaseProductVersion() throws SQLException {
    throw new SQLFeatureNotSupportedException("getDatabaseProductVersion");
  }

  public int getDriverMajorVersion() {
    throw new UnsupportedOperationException("getDriverMajorVersion");
  }

  public int getDriverMinorVersion() {
    throw new UnsupportedOperationException("getDriverMinorVersion");
  }

  public String getDriverVersion() throws SQLException {
    throw new SQLFeatureNotSupportedException("getDriverVersion");
  }

  public ResultSet getExportedKeys(String catalog, String name, String name2) throws SQLException {
    return foreignKeys("FOREIGNKEY_TYPE_EXPORT", catalog, name, name2);
  }

  public String getExtraNameCharacters() throws SQLException {
    return "";
  }

  public ResultSet getFunctionColumns(String catalog, String name, String name2, String name3) throws SQLException {
    throw new SQLFeatureNotSupportedException("getFunctionColumns");
  }

  public ResultSet getFunctions(String catalog, String name, String name2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getFunctions");
  }

  public ResultSet getImportedKeys(String catalog, String name, String name2) throws SQLException {
    return foreignKeys("FOREIGNKEY_TYPE_IMPORT", catalog, name, name2);
  }

  public ResultSet getIndexInfo(String catalog, String name, String name2, boolean x, boolean x2) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_indexes" + where(params, "CatalogName = ?", catalog, "SchemaName = ?", name,
        "TableName = ?", name2, "IsUnique = ?", x ? Boolean.TRUE : null) + " ORDER BY IsUnique DESC, IndexName, Ordinal_Position";
    return answer(sql, params.toArray(), new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "NON_UNIQUE",
        "INDEX_QUALIFIER", "INDEX_NAME", "TYPE", "ORDINAL_POSITION", "COLUMN_NAME", "ASC_OR_DESC", "CARDINALITY", "PAGES",
        "FILTER_CONDITION" }, new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.BOOLEAN, Types.VARCHAR,
          Types.VARCHAR, Types.SMALLINT, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR, Types.BIGINT, Types.BIGINT,
          Types.VARCHAR }, new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"),
              String.valueOf(!StringUtil.parseBoolean(r.get("IsUnique"), false)), null, r.get("IndexName"), r.get("Type"),
              r.get("Ordinal_Position"), r.get("ColumnName"), r.get("SortOrder"), null, null, null };
          }
        });
  }

  public int getMaxBinaryLiteralLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxBinaryLiteralLength");
  }

  public int getMaxCatalogNameLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxCatalogNameLength");
  }

  public int getMaxCharLiteralLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxCharLiteralLength");
  }

  public int getMaxColumnNameLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxColumnNameLength");
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxColumnsInGroupBy");
  }

  public int getMaxColumnsInIndex() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxColumnsInIndex");
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxColumnsInOrderBy");
  }

  public int getMaxColumnsInSelect() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxColumnsInSelect");
  }

  public int getMaxColumnsInTable() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxColumnsInTable");
  }

  public int getMaxConnections() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxConnections");
  }

  public int getMaxCursorNameLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxCursorNameLength");
  }

  public int getMaxIndexLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxIndexLength");
  }

  public int getMaxProcedureNameLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxProcedureNameLength");
  }

  public int getMaxRowSize() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxRowSize");
  }

  public int getMaxSchemaNameLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxSchemaNameLength");
  }

  public int getMaxStatementLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxStatementLength");
  }

  public int getMaxStatements() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxStatements");
  }

  public int getMaxTableNameLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxTableNameLength");
  }

  public int getMaxTablesInSelect() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxTablesInSelect");
  }

  public int getMaxUserNameLength() throws SQLException {
    throw new SQLFeatureNotSupportedException("getMaxUserNameLength");
  }

  public String getNumericFunctions() throws SQLException {
    return sqlInfo("NUMERIC_FUNCTIONS");
  }

  public ResultSet getPrimaryKeys(String catalog, String name, String name2) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_keycolumns WHERE IsKey = true" + where(params, "CatalogName = ?", catalog,
        "SchemaName = ?", name, "TableName = ?", name2).replace(" WHERE ", " AND ") + " ORDER BY ColumnName";
    final int[] sequence = { 0 };
    return answer(sql, params.toArray(), new String[] { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "KEY_SEQ",
        "PK_NAME" }, new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR },
        new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("ColumnName"),
              String.valueOf(++sequence[0]), r.get("PrimaryKeyName") };
          }
        });
  }

  public ResultSet getProcedureColumns(String catalog, String name, String name2, String name3) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_procedureparameters" + where(params, "CatalogName = ?", catalog, "SchemaName LIKE ?", name,
        "ProcedureName LIKE ?", name2, "ColumnName LIKE ?", name3) + " ORDER BY SchemaName, ProcedureName, Ordinal";
    return answer(sql, params.toArray(), new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "COLUMN_NAME",
        "COLUMN_TYPE", "DATA_TYPE", "TYPE_NAME", "PRECISION", "LENGTH", "SCALE", "RADIX", "NULLABLE", "REMARKS",
        "COLUMN_DEF", "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE",
        "SPECIFIC_NAME" }, new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT,
          Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.SMALLINT, Types.SMALLINT,
          Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR,
          Types.VARCHAR }, new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            boolean nullable = StringUtil.parseBoolean(r.get("IsNullable"), true);
            return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), r.get("ColumnName"),
              r.get("Direction"), r.get("DataType"), r.get("DataTypeName"), r.get("NumericPrecision"), r.get("Length"),
              r.get("NumbericScale"), "10", nullable ? "1" : "0", r.get("Description"), null, null, null, null,
              r.get("Ordinal"), nullable ? "YES" : "NO", r.get("ProcedureName") };
          }
        });
  }

  public String getProcedureTerm() throws SQLException {
    return "procedure";
  }

  public ResultSet getProcedures(String catalog, String name, String name2) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_procedures" + where(params, "CatalogName = ?", catalog, "SchemaName LIKE ?", name,
        "ProcedureName LIKE ?", name2) + " ORDER BY SchemaName, ProcedureName";
    return answer(sql, params.toArray(), new String[] { "PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME", "RESERVED1",
        "RESERVED2", "RESERVED3", "REMARKS", "PROCEDURE_TYPE", "SPECIFIC_NAME" }, new int[] { Types.VARCHAR, Types.VARCHAR,
          Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR },
        new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("ProcedureName"), null, null, null,
              r.get("Description"), String.valueOf(DatabaseMetaData.procedureReturnsResult), r.get("ProcedureName") };
          }
        });
  }

  public ResultSet getPseudoColumns(String catalog, String name, String name2, String name3) throws SQLException {
    throw new SQLFeatureNotSupportedException("getPseudoColumns");
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException {
    throw new SQLFeatureNotSupportedException("getRowIdLifetime");
  }

  public String getSQLKeywords() throws SQLException {
    return "LIMIT,OFFSET";
  }

  public int getSQLStateType() throws SQLException {
    throw new SQLFeatureNotSupportedException("getSQLStateType");
  }

  public String getSchemaTerm() throws SQLException {
    return "schema";
  }

  public ResultSet getSchemas(String catalog, String name) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_schemas" + where(params, "CatalogName = ?", catalog, "SchemaName LIKE ?", name)
        + " ORDER BY SchemaName";
    return answer(sql, params.toArray(), new String[] { "TABLE_SCHEM", "TABLE_CATALOG" }, new int[] { Types.VARCHAR,
        Types.VARCHAR }, new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            return new Object[] { r.get("SchemaName"), r.get("CatalogName") };
          }
        });
  }

  public ResultSet getSchemas() throws SQLException {
    return getSchemas(null, null);
  }

  public String getSearchStringEscape() throws SQLException {
    return "\\";
  }

  public String getStringFunctions() throws SQLException {
    return sqlInfo("STRING_FUNCTIONS");
  }

  public ResultSet getSuperTables(String catalog, String name, String name2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getSuperTables");
  }

  public ResultSet getSuperTypes(String catalog, String name, String name2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getSuperTypes");
  }

  public String getSystemFunctions() throws SQLException {
    throw new SQLFeatureNotSupportedException("getSystemFunctions");
  }

  public ResultSet getTablePrivileges(String catalog, String name, String name2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTablePrivileges");
  }

  public ResultSet getTableTypes() throws SQLException {
    return answer("SELECT * FROM sys_tabletypes ORDER BY Name", new Object[0], new String[] { "TABLE_TYPE" },
        new int[] { Types.VARCHAR }, new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            return new Object[] { r.get("Name") };
          }
        });
  }

  public ResultSet getTables(String catalog, String name, String name2, String[] strings) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_tables" + where(params, "CatalogName = ?", catalog, "SchemaName LIKE ?", name,
        "TableName LIKE ?", name2);
    if (strings != null) {
      StringBuilder in = new StringBuilder(params.isEmpty() ? " WHERE TableType IN (" : " AND TableType IN (");
      for (int i = 0; i < strings.length; i++) {
        in.append(i > 0 ? ", ?" : "?");
        params.add(strings[i]);
      }
      sql += strings.length == 0 ? " WHERE 1 = 0" : in.append(")").toString();
    }
    return answer(sql + " ORDER BY TableType, SchemaName, TableName", params.toArray(), new String[] { "TABLE_CAT",
        "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME",
        "SELF_REFERENCING_COL_NAME", "REF_GENERATION" }, new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
          Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR },
        new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            return new Object[] { r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"), r.get("TableType"),
              r.get("Description"), null, null, null, null, null };
          }
        });
  }

  public String getTimeDateFunctions() throws SQLException {
    return sqlInfo("TIMEDATE_FUNCTIONS");
  }

  public ResultSet getTypeInfo() throws SQLException {
    throw new SQLFeatureNotSupportedException("getTypeInfo");
  }

  public ResultSet getUDTs(String catalog, String name, String name2, int[] ints) throws SQLException {
    throw new SQLFeatureNotSupportedException("getUDTs");
  }

  public String getURL() throws SQLException {
    throw new SQLFeatureNotSupportedException("getURL");
  }

  public ResultSet getVersionColumns(String catalog, String name, String name2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getVersionColumns");
  }

  public boolean insertsAreDetected(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("insertsAreDetected");
  }

  public boolean isCatalogAtStart() throws SQLException {
    return true;
  }

  public boolean locatorsUpdateCopy() throws SQLException {
    throw new SQLFeatureNotSupportedException("locatorsUpdateCopy");
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {
    throw new SQLFeatureNotSupportedException("nullPlusNonNullIsNull");
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {
    throw new SQLFeatureNotSupportedException("nullsAreSortedAtEnd");
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
    throw new SQLFeatureNotSupportedException("nullsAreSortedAtStart");
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    throw new SQLFeatureNotSupportedException("nullsAreSortedHigh");
  }

  public boolean nullsAreSortedLow() throws SQLException {
    throw new SQLFeatureNotSupportedException("nullsAreSortedLow");
  }

  public boolean othersDeletesAreVisible(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("othersDeletesAreVisible");
  }

  public boolean othersInsertsAreVisible(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("othersInsertsAreVisible");
  }

  public boolean othersUpdatesAreVisible(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("othersUpdatesAreVisible");
  }

  public boolean ownDeletesAreVisible(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("ownDeletesAreVisible");
  }

  public boolean ownInsertsAreVisible(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("ownInsertsAreVisible");
  }

  public boolean ownUpdatesAreVisible(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("ownUpdatesAreVisible");
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    throw new SQLFeatureNotSupportedException("storesLowerCaseQuotedIdentifiers");
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    return true;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    throw new SQLFeatureNotSupportedException("storesMixedCaseQuotedIdentifiers");
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    throw new SQLFeatureNotSupportedException("storesUpperCaseQuotedIdentifiers");
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsANSI92EntryLevelSQL");
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsANSI92FullSQL");
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsANSI92IntermediateSQL");
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsAlterTableWithAddColumn");
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsAlterTableWithDropColumn");
  }

  public boolean supportsBatchUpdates() throws SQLException {
    return "YES".equals(sqlInfo("SUPPORTS_BATCH_OPERATIONS"));
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsCatalogsInIndexDefinitions");
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsCatalogsInPrivilegeDefinitions");
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsCatalogsInProcedureCalls");
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsCatalogsInTableDefinitions");
  }

  public boolean supportsColumnAliasing() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsColumnAliasing");
  }

  public boolean supportsConvert() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsConvert");
  }

  public boolean supportsConvert(int length, int length2) throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsConvert");
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsCoreSQLGrammar");
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsCorrelatedSubqueries");
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsDataDefinitionAndDataManipulationTransactions");
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsDataManipulationTransactionsOnly");
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsDifferentTableCorrelationNames");
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsExpressionsInOrderBy");
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsExtendedSQLGrammar");
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    return sqlInfo("OJ_CAPABILITIES").contains("FULL");
  }

  public boolean supportsGetGeneratedKeys() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsGetGeneratedKeys");
  }

  public boolean supportsGroupBy() throws SQLException {
    return !"NO".equals(sqlInfo("GROUP_BY"));
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsGroupByBeyondSelect");
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsGroupByUnrelated");
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsIntegrityEnhancementFacility");
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsLikeEscapeClause");
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
    return supportsOuterJoins();
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsMinimumSQLGrammar");
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    return true;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsMixedCaseQuotedIdentifiers");
  }

  public boolean supportsMultipleOpenResults() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsMultipleOpenResults");
  }

  public boolean supportsMultipleResultSets() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsMultipleResultSets");
  }

  public boolean supportsMultipleTransactions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsMultipleTransactions");
  }

  public boolean supportsNamedParameters() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsNamedParameters");
  }

  public boolean supportsNonNullableColumns() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsNonNullableColumns");
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsOpenCursorsAcrossCommit");
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsOpenCursorsAcrossRollback");
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsOpenStatementsAcrossCommit");
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsOpenStatementsAcrossRollback");
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsOrderByUnrelated");
  }

  public boolean supportsOuterJoins() throws SQLException {
    return "YES".equals(sqlInfo("OUTER_JOINS"));
  }

  public boolean supportsPositionedDelete() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsPositionedDelete");
  }

  public boolean supportsPositionedUpdate() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsPositionedUpdate");
  }

  public boolean supportsResultSetHoldability(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsResultSetHoldability");
  }

  public boolean supportsSavepoints() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSavepoints");
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {
    return true;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSchemasInIndexDefinitions");
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSchemasInPrivilegeDefinitions");
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSchemasInProcedureCalls");
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSchemasInTableDefinitions");
  }

  public boolean supportsSelectForUpdate() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSelectForUpdate");
  }

  public boolean supportsStatementPooling() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsStatementPooling");
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsStoredFunctionsUsingCallSyntax");
  }

  public boolean supportsStoredProcedures() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsStoredProcedures");
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSubqueriesInComparisons");
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSubqueriesInExists");
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSubqueriesInIns");
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsSubqueriesInQuantifieds");
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsTableCorrelationNames");
  }

  public boolean supportsUnion() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsUnion");
  }

  public boolean supportsUnionAll() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsUnionAll");
  }

  public boolean updatesAreDetected(int length) throws SQLException {
    throw new SQLFeatureNotSupportedException("updatesAreDetected");
  }

  public boolean usesLocalFilePerTable() throws SQLException {
    throw new SQLFeatureNotSupportedException("usesLocalFilePerTable");
  }

  public boolean usesLocalFiles() throws SQLException {
    throw new SQLFeatureNotSupportedException("usesLocalFiles");
  }

  /** Turns one row of a sys_* table into the values of the JDBC columns, as text or null. */
  private interface Mapper {
    Object[] row(ValueStore row) throws Exception;
  }

  /**
   * " WHERE a AND b ..." of the conditions whose value is not null (each with one ? mark, its
   * value added to params), or "" when there is none.
   */
  private static String where(List<Object> params, Object... conditions) {
    StringBuilder sql = new StringBuilder();
    for (int i = 0; i < conditions.length; i += 2) {
      if (conditions[i + 1] != null) {
        sql.append(sql.length() == 0 ? " WHERE " : " AND ").append(conditions[i]);
        params.add(conditions[i + 1]);
      }
    }
    return sql.toString();
  }

  /** The rows of the SELECT on a sys_* table, which SysTablesProvider answers, by column name. */
  private List<ValueStore> sysRows(String sql, Object[] params) throws SQLException {
    try {
      StatementSession session = new StatementSession(connection.context, QueryContext.parse(sql), params);
      session.execute();
      RecordReader reader = session.getReader();
      ColumnDef[] columns = reader.getColumns();
      List<ValueStore> rows = new ArrayList<ValueStore>();
      while (reader.next()) {
        ValueStore row = RowFactory.create();
        for (int i = 0; i < columns.length; i++) {
          row.put(columns[i].getLabel(), (String) reader.getTypedValue(i, Types.VARCHAR));
        }
        rows.add(row);
      }
      return rows;
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
  }

  /** A result set with the JDBC columns, one row for each row of the sys_* table. */
  private ResultSet answer(String sql, Object[] params, String[] names, int[] types, Mapper mapper) throws SQLException {
    ColumnDef[] columns = new ColumnDef[names.length];
    for (int i = 0; i < names.length; i++) {
      columns[i] = new ColumnDef(names[i], types[i], types[i] == Types.VARCHAR ? 2000 : 10);
    }
    List<ValueStore> rows = new ArrayList<ValueStore>();
    try {
      for (ValueStore r : sysRows(sql, params)) {
        Object[] values = mapper.row(r);
        ValueStore row = RowFactory.create();
        for (int i = 0; i < names.length; i++) {
          row.put(names[i], values[i] == null ? null : values[i].toString());
        }
        rows.add(row);
      }
    } catch (SQLException e) {
      throw e;
    } catch (Exception e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
    return connection.getClassFactory().createResultSet(new ListResultSet(columns, rows, TypeConverter.defaultInstance),
        connection);
  }

  /** The keys of sys_foreignkeys of the given type. */
  private ResultSet foreignKeys(String type, String catalog, String schema, String table) throws SQLException {
    List<Object> params = new ArrayList<Object>();
    String sql = "SELECT * FROM sys_foreignkeys" + where(params, "ForeignKeyType = ?", type, "CatalogName = ?", catalog,
        "SchemaName = ?", schema, "TableName = ?", table) + " ORDER BY ReferencedSchemaName, ReferencedTableName, ForeignKeyName";
    final int[] sequence = { 0 };
    final String[] lastKey = { null };
    return answer(sql, params.toArray(), new String[] { "PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "PKCOLUMN_NAME",
        "FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME", "FKCOLUMN_NAME", "KEY_SEQ", "UPDATE_RULE", "DELETE_RULE", "FK_NAME",
        "PK_NAME", "DEFERRABILITY" }, new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
          Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.SMALLINT, Types.SMALLINT, Types.VARCHAR,
          Types.VARCHAR, Types.SMALLINT }, new Mapper() {
          public Object[] row(ValueStore r) throws Exception {
            String key = r.get("ForeignKeyName");
            if (key == null ? lastKey[0] != null : !key.equals(lastKey[0])) {
              sequence[0] = 0;
              lastKey[0] = key;
            }
            return new Object[] { r.get("ReferencedCatalogName"), r.get("ReferencedSchemaName"), r.get("ReferencedTableName"),
              r.get("ReferencedColumnName"), r.get("CatalogName"), r.get("SchemaName"), r.get("TableName"),
              r.get("ColumnName"), String.valueOf(++sequence[0]), String.valueOf(DatabaseMetaData.importedKeyNoAction),
              String.valueOf(DatabaseMetaData.importedKeyNoAction), r.get("ForeignKeyName"), r.get("PrimaryKeyName"),
              String.valueOf(DatabaseMetaData.importedKeyNotDeferrable) };
          }
        });
  }

  /** The VALUE of the sys_sqlinfo row with the NAME, or "" when it has none. */
  private String sqlInfo(String name) throws SQLException {
    List<ValueStore> rows = sysRows("SELECT VALUE FROM sys_sqlinfo WHERE NAME = ?", new Object[] { name });
    try {
      return rows.isEmpty() ? "" : StringUtil.defaultIfNull(rows.get(0).get("VALUE"), "");
    } catch (ConversionException e) {
      throw SqlExceptionFactory.toSqlException(e);
    }
  }

  private static String yesNo(String flag) {
    return StringUtil.parseBoolean(flag, false) ? "YES" : "NO";
  }
}
