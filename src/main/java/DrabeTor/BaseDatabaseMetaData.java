package DrabeTor;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * What a program learns about the driver and the connection on connecting; the catalogue calls
 * (tables, columns, procedures) are not served yet.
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
    return "`";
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
    throw new SQLFeatureNotSupportedException("getCatalogSeparator");
  }

  public String getCatalogTerm() throws SQLException {
    throw new SQLFeatureNotSupportedException("getCatalogTerm");
  }

  public ResultSet getCatalogs() throws SQLException {
    throw new SQLFeatureNotSupportedException("getCatalogs");
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    throw new SQLFeatureNotSupportedException("getClientInfoProperties");
  }

  public ResultSet getColumnPrivileges(String catalog, String name, String name2, String name3) throws SQLException {
    throw new SQLFeatureNotSupportedException("getColumnPrivileges");
  }

  public ResultSet getColumns(String catalog, String name, String name2, String name3) throws SQLException {
    throw new SQLFeatureNotSupportedException("getColumns");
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
    throw new SQLFeatureNotSupportedException("getExportedKeys");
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
    throw new SQLFeatureNotSupportedException("getImportedKeys");
  }

  public ResultSet getIndexInfo(String catalog, String name, String name2, boolean x, boolean x2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getIndexInfo");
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
    throw new SQLFeatureNotSupportedException("getNumericFunctions");
  }

  public ResultSet getPrimaryKeys(String catalog, String name, String name2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getPrimaryKeys");
  }

  public ResultSet getProcedureColumns(String catalog, String name, String name2, String name3) throws SQLException {
    throw new SQLFeatureNotSupportedException("getProcedureColumns");
  }

  public String getProcedureTerm() throws SQLException {
    throw new SQLFeatureNotSupportedException("getProcedureTerm");
  }

  public ResultSet getProcedures(String catalog, String name, String name2) throws SQLException {
    throw new SQLFeatureNotSupportedException("getProcedures");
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
    throw new SQLFeatureNotSupportedException("getSchemaTerm");
  }

  public ResultSet getSchemas(String catalog, String name) throws SQLException {
    throw new SQLFeatureNotSupportedException("getSchemas");
  }

  public ResultSet getSchemas() throws SQLException {
    throw new SQLFeatureNotSupportedException("getSchemas");
  }

  public String getSearchStringEscape() throws SQLException {
    throw new SQLFeatureNotSupportedException("getSearchStringEscape");
  }

  public String getStringFunctions() throws SQLException {
    throw new SQLFeatureNotSupportedException("getStringFunctions");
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
    throw new SQLFeatureNotSupportedException("getTableTypes");
  }

  public ResultSet getTables(String catalog, String name, String name2, String[] strings) throws SQLException {
    throw new SQLFeatureNotSupportedException("getTables");
  }

  public String getTimeDateFunctions() throws SQLException {
    throw new SQLFeatureNotSupportedException("getTimeDateFunctions");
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
    throw new SQLFeatureNotSupportedException("isCatalogAtStart");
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
    throw new SQLFeatureNotSupportedException("supportsBatchUpdates");
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsCatalogsInDataManipulation");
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
    throw new SQLFeatureNotSupportedException("supportsFullOuterJoins");
  }

  public boolean supportsGetGeneratedKeys() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsGetGeneratedKeys");
  }

  public boolean supportsGroupBy() throws SQLException {
    throw new SQLFeatureNotSupportedException("supportsGroupBy");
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
    throw new SQLFeatureNotSupportedException("supportsLimitedOuterJoins");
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
    throw new SQLFeatureNotSupportedException("supportsOuterJoins");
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
    throw new SQLFeatureNotSupportedException("supportsSchemasInDataManipulation");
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
}
