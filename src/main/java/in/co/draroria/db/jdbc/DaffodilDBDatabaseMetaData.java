/*
 * Answers metadata questions for one DaffodilDBConnection by reading from that connection and from
 * RmiDataBaseProperties, never from a cache. The read-only flag and the database name come
 * straight from the connection, and the user name is asked of the connection's server connection
 * on every call. Driver and database versions are both read from a freshly built
 * RmiDataBaseProperties, so the two always report the same numbers, and the JDBC version is fixed
 * at 4.2. Apart from these, supportsTransactions (true) and isWrapperFor (false), every method
 * throws SQLFeatureNotSupportedException. A caller must therefore catch SQLException around any
 * other metadata call instead of expecting a default value.
 */
package in.co.draroria.db.jdbc;

import com.daldalix.database.resource.DException;

import in.co.draroria.db.rmi.RmiDataBaseProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Metadata of the database of a DaffodilDBConnection: the connection, its database name and
 * user, and the version. The catalog queries and the lists of supported features are not
 * supported.
 */
public class DaffodilDBDatabaseMetaData implements DatabaseMetaData {

    /**
     * The connection this metadata describes. It is set once by the constructor and never
     * reassigned in this class, so every answer comes from the same connection for the life of
     * this object.
     */
    private DaffodilDBConnection connection;

    /**
     * Package-private, so only classes in in.co.draroria.db.jdbc can build metadata objects. The
     * connection is stored as given with no null check, so callers must pass a non-null connection
     * for the delegating getters to work.
     */
    DaffodilDBDatabaseMetaData(DaffodilDBConnection connection) {
        this.connection = connection;
    }

    /**
     * Not cached: each call asks the connection again, so a change to its read-only mode after
     * this object was made is seen at once.
     */
    public boolean isReadOnly() throws SQLException {
        return connection.isReadOnly();
    }

    /**
     * Returns the database name the connection was opened on rather than a jdbc: style URL. A tool
     * that parses the result as a URL gets a bare name, for example the same string the data
     * source stored as its URL.
     */
    public String getURL() throws SQLException {
        return connection.getDatabaseName();
    }

    /**
     * The user is looked up on the server connection behind the DaffodilDBConnection at every
     * call. The result is whatever that server connection reports as its current user, not a value
     * saved when the connection was opened.
     */
    public String getUserName() throws SQLException {
        try {
            return connection.getServerConnection().getCurrentUser();
        } catch (DException ex) {
            // The engine's DException is converted through getSqlException(null), so this method
            // only ever throws SQLException, as the JDBC signature requires.
            throw ex.getSqlException(null);
        }
    }

    /**
     * Builds a new RmiDataBaseProperties on each call and returns its major version.
     * getDatabaseMajorVersion reads the same value, so driver and database major versions always
     * agree.
     */
    public int getDriverMajorVersion() {
        return new RmiDataBaseProperties().getMajorVersion();
    }

    /**
     * Minor version from a fresh RmiDataBaseProperties, the same source as
     * getDatabaseMinorVersion.
     */
    public int getDriverMinorVersion() {
        return new RmiDataBaseProperties().getMinorVersion();
    }

    /**
     * Constant true, whatever the connection's state. It is the only transaction capability this
     * class reports: the isolation-level and transaction-kind queries further down all throw.
     */
    public boolean supportsTransactions() throws SQLException {
        return true;
    }

    /**
     * Returns the same object passed to the constructor, so a caller can go from this metadata
     * back to the exact connection that produced it.
     */
    public Connection getConnection() throws SQLException {
        return connection;
    }

    /**
     * Shares RmiDataBaseProperties with getDriverMajorVersion, so a tool comparing driver and
     * server versions always finds them equal.
     */
    public int getDatabaseMajorVersion() throws SQLException {
        return new RmiDataBaseProperties().getMajorVersion();
    }

    /**
     * Mirrors getDriverMinorVersion through the same properties source.
     */
    public int getDatabaseMinorVersion() throws SQLException {
        return new RmiDataBaseProperties().getMinorVersion();
    }

    /**
     * Together with getJDBCMinorVersion this reports JDBC 4.2 as a fixed value, not read from the
     * running platform.
     */
    public int getJDBCMajorVersion() throws SQLException {
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException {
        return 2;
    }

    /**
     * Always false. This matches unwrap, which throws for every interface, so a caller that checks
     * isWrapperFor before unwrapping never reaches that exception.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }

    /**
     * From here to the end of the class every method throws SQLFeatureNotSupportedException
     * without touching the connection. None of them depends on connection state, and none of them
     * returns a default.
     */
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean allProceduresAreCallable() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean allTablesAreSelectable() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * All four null-ordering flags throw rather than answer false. A caller cannot use them to
     * infer where nulls sort.
     */
    public boolean nullsAreSortedHigh() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedLow() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Product name and version strings throw, even though numeric versions are available from
     * getDatabaseMajorVersion and getDatabaseMinorVersion above.
     */
    public String getDatabaseProductName() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getDatabaseProductVersion() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Driver name and version strings throw. Only the numeric driver versions read from
     * RmiDataBaseProperties are reported.
     */
    public String getDriverName() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getDriverVersion() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean usesLocalFiles() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The identifier-case flags, quoted and unquoted, all throw. Code that must decide how to fold
     * unquoted names cannot learn the rule from this class.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws instead of returning a quote character. SQL builders that quote identifiers must get
     * the character from somewhere other than this metadata.
     */
    public String getIdentifierQuoteString() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The keyword list and the numeric, string, system and date-time function lists all throw. A
     * tool that builds completion lists from them gets an exception, not an empty string.
     */
    public String getSQLKeywords() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNumericFunctions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getStringFunctions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSystemFunctions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getTimeDateFunctions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSearchStringEscape() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getExtraNameCharacters() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The grammar and SQL-feature flags from here through supportsLimitedOuterJoins all throw.
     * SQLFeatureNotSupportedException is a subclass of SQLException, so one general catch handles
     * every one of them.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsColumnAliasing() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsConvert() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupBy() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws even though supportsTransactions reports true, so the two answers cannot be combined
     * into a picture of concurrent transactions.
     */
    public boolean supportsMultipleTransactions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOuterJoins() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The schema, procedure and catalog terms, and the catalog position and separator, all throw.
     * Qualified names therefore cannot be assembled from this metadata.
     */
    public String getSchemaTerm() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getProcedureTerm() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getCatalogTerm() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCatalogAtStart() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public String getCatalogSeparator() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The flags for where schema and catalog names may appear all throw, the same as the terms
     * above.
     */
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Positioned update and delete, SELECT FOR UPDATE, stored procedures, subqueries and unions
     * all throw here rather than report whether they are supported.
     */
    public boolean supportsPositionedDelete() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStoredProcedures() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsUnion() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsUnionAll() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Whether cursors and statements stay open across commit or rollback is not reported. Each of
     * these four methods throws.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The size and count limits from here through getMaxUserNameLength throw rather than return a
     * number. A caller cannot mistake the outcome for a real limit, but it must catch the
     * exception.
     */
    public int getMaxBinaryLiteralLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxCharLiteralLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnNameLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInIndex() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInSelect() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInTable() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxConnections() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxCursorNameLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxIndexLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxSchemaNameLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxProcedureNameLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxCatalogNameLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxRowSize() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxStatementLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxStatements() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxTableNameLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxTablesInSelect() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxUserNameLength() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws although supportsTransactions returns true. The connection itself, not this metadata,
     * is the place to read its current isolation level.
     */
    public int getDefaultTransactionIsolation() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws for any level passed in, so no isolation level is ever reported as supported or
     * unsupported here.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The flags on mixing DDL and DML in transactions, and on DDL committing or being ignored, all
     * throw.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The catalog queries that would return a ResultSet throw instead of returning an empty
     * result. Callers listing procedures, tables, schemas, columns, privileges or keys must handle
     * the exception rather than iterate zero rows.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSchemas() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getCatalogs() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getTableTypes() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Key queries throw like the other catalog queries. A tool reading primary or foreign keys
     * gets no rows, only the exception.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Type information and index information are not available; both throw before any argument is
     * looked at.
     */
    public ResultSet getTypeInfo() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Result set type, concurrency and change-visibility queries throw for every type value passed
     * in, including the standard forward-only type.
     */
    public boolean supportsResultSetType(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Batch updates, UDTs, savepoints, named parameters, multiple open results and generated keys
     * are not reported. Each method throws.
     */
    public boolean supportsBatchUpdates() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSavepoints() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsNamedParameters() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The supertype and supertable queries throw like the other ResultSet-returning catalog
     * queries.
     */
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Holdability support and the default holdability both throw, whatever value is passed in.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int getResultSetHoldability() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws, so callers cannot learn from this metadata which SQLState convention the thrown
     * SQLExceptions follow.
     */
    public int getSQLStateType() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Locator copy semantics and statement pooling support are not reported; both methods throw.
     */
    public boolean locatorsUpdateCopy() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStatementPooling() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws instead of returning a RowIdLifetime value, so no lifetime, not even an unsupported
     * one, is ever reported.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The call-syntax and auto-commit failure flags throw like the other capability flags.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The client-info properties list, function queries and pseudo-column queries throw rather
     * than return empty ResultSets.
     */
    public ResultSet getClientInfoProperties() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws, so the behaviour of generated keys cannot be learned here either.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Throws for every interface, DatabaseMetaData included. It stays consistent with
     * isWrapperFor, which returns false for all of them.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }
}
