/*
 * Each SQL text is compiled by prepare and then executed by run, which keeps the outcome of the
 * latest statement only: resultSet for a query, updateCount for a row count. Every execution path
 * goes through run, which calls checkOpen and then closeResultSet, so the previous result set is
 * closed and updateCount reset to -1 before the new statement runs. executeQuery and executeUpdate
 * put checkKind between compiling and running, and executeBatch replays its stored texts through
 * executeUpdate. Server DException errors become SQLException through getSqlException. The size,
 * row, timeout and fetch settings are only stored and reported back.
 */
package in.co.draroria.db.jdbc;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._PreparedStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Statement of the embedded driver. Each SQL text is compiled and run on the server connection of
 * its DaffodilDBConnection: a query leaves a DaffodilDBResultSet, any other statement an update
 * count.
 */
public class DaffodilDBStatement implements Statement {

    /**
     * Package-private; prepare reaches the server through it and checkOpen asks it whether it is
     * closed.
     */
    DaffodilDBConnection connection;
    /**
     * The three result-set settings come from the constructor and are only returned by their
     * getters.
     */
    private int resultSetType;
    private int resultSetConcurrency;
    private int resultSetHoldability;
    /**
     * maxFieldSize, maxRows and queryTimeout are kept by their setters and read only by their
     * getters; nothing here passes them to the server.
     */
    private int maxFieldSize;
    private int maxRows;
    int fetchSize;
    /**
     * Starts as forward fetching until setFetchDirection stores another value; the value is not
     * checked.
     */
    int fetchDirection = ResultSet.FETCH_FORWARD;
    private int queryTimeout;
    /**
     * The result set of the latest query, or null after a non-query, after closeResultSet, or
     * before any run.
     */
    private ResultSet resultSet;
    /**
     * -1 means there is no count: before any run, after a query, and after closeResultSet.
     */
    private int updateCount = -1;
    /**
     * Raw list of SQL texts; they are compiled only when executeBatch runs them.
     */
    private ArrayList batch = new ArrayList();
    /**
     * Set by close and never cleared, so a closed statement cannot be reused.
     */
    private boolean closed;

    /**
     * Package-private; the three result-set values are only stored for their getters.
     */
    DaffodilDBStatement(DaffodilDBConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) {
        this.connection = connection;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
    }

    /**
     * Compiles the first statement of the text on the server connection.
     */
    _PreparedStatement prepare(String sql) throws SQLException {
        try {
            // Compiling happens before run, so a text that does not compile fails here before
            // checkOpen is reached.
            return connection.getServerConnection().getPreparedStatement(sql);
        } catch (DException ex) {
            // Turns the server error into the SQLException the JDBC caller sees; null is passed to
            // getSqlException.
            throw ex.getSqlException(null);
        }
    }

    /**
     * Runs a compiled statement. A query (type 0) leaves its result set; INSERT, UPDATE and DELETE
     * (types 1 to 3) leave their row count, the other statements 0.
     */
    boolean run(_PreparedStatement statement, Object[] parameters) throws SQLException {
        // Checked first so that a closed statement or connection fails before anything is closed
        // or executed.
        checkOpen();
        // Clears the previous outcome before executing; if execution then fails, getResultSet
        // gives null and getUpdateCount gives -1, not stale values.
        closeResultSet();
        try {
            // parameters is null for plain statements; the compiled statement receives it
            // unchanged.
            Object result = statement.execute(parameters);
            int type = statement.getQueryInfo().getType();
            if (type == 0) {
                // The new result set is given this statement as its owner.
                resultSet = new DaffodilDBResultSet(this, result);
                return true;
            }
            // For types 1 to 3 the result's text is parsed as a count, so a result printing as "5"
            // gives 5. Any type above 3 gives 0. A query leaves updateCount at the -1 set by
            // closeResultSet.
            updateCount = type <= 3 ? Integer.parseInt(result.toString()) : 0;
            return false;
        } catch (DException ex) {
            throw ex.getSqlException(null);
        }
    }

    /**
     * The statements of a closed connection are closed too.
     */
    private void checkOpen() throws SQLException {
        // Both this statement's flag and the connection's state are checked, so closing the
        // connection disables the statement without touching the flag.
        if (closed || connection.isClosed()) {
            throw new DException("DSE6001", new Object[] {"Statement"}).getSqlException(null);
        }
    }

    private void closeResultSet() throws SQLException {
        // The old result set is closed before the reference is dropped; the reset below runs only
        // if close does not throw.
        if (resultSet != null) {
            resultSet.close();
        }
        resultSet = null;
        updateCount = -1;
    }

    public boolean execute(String sql) throws SQLException {
        // true means a query ran and getResultSet holds it; false means getUpdateCount holds the
        // count.
        return run(prepare(sql), null);
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        // checkKind runs before run, so a non-query is refused without being executed. The result
        // set returned is the one run just stored.
        run(checkKind(prepare(sql), true, sql), null);
        return resultSet;
    }

    public int executeUpdate(String sql) throws SQLException {
        // For a statement of type above 3 the count returned is 0, not -1.
        run(checkKind(prepare(sql), false, sql), null);
        return updateCount;
    }

    /**
     * The compiled statement, refused before it runs when it is not of the kind asked for: a query
     * (type 0) for executeQuery (DSE6003 otherwise), any other statement for executeUpdate (DSE6004).
     */
    _PreparedStatement checkKind(_PreparedStatement statement, boolean query, String sql) throws SQLException {
        // Compares two booleans: for example, type 2 with query true gives false != true, so
        // DSE6003 is thrown; type 0 with query false gives DSE6004.
        if ((statement.getQueryInfo().getType() == 0) != query) {
            throw new DException(query ? "DSE6003" : "DSE6004", new Object[] {sql}).getSqlException(null);
        }
        return statement;
    }

    public ResultSet getResultSet() throws SQLException {
        return resultSet;
    }

    public int getUpdateCount() throws SQLException {
        return updateCount;
    }

    /**
     * Closes the current result and reports no further result. getUpdateCount then returns -1,
     * which ends the usual result loop.
     */
    public boolean getMoreResults() throws SQLException {
        closeResultSet();
        return false;
    }

    public void addBatch(String sql) throws SQLException {
        // Texts are not checked on entry; a bad one fails only when executeBatch reaches it.
        batch.add(sql);
    }

    public void clearBatch() throws SQLException {
        batch.clear();
    }

    public int[] executeBatch() throws SQLException {
        // One count per stored text, in the order the texts were added.
        int[] counts = new int[batch.size()];
        for (int i = 0; i < counts.length; i++) {
            // Each text goes through executeUpdate, so a query in the batch is refused with
            // DSE6004. The exception ends the loop, the counts gathered so far are dropped, and
            // the batch is not cleared.
            counts[i] = executeUpdate((String) batch.get(i));
        }
        // Reached only when every text succeeded, so a failed batch keeps its texts.
        batch.clear();
        return counts;
    }

    public void close() throws SQLException {
        // Closes the current result set first. Calling close again only repeats the reset, since
        // resultSet is then null.
        closeResultSet();
        closed = true;
    }

    public boolean isClosed() throws SQLException {
        // Reports only this statement's flag; a statement whose connection is closed still reports
        // false here, though checkOpen refuses it.
        return closed;
    }

    public Connection getConnection() throws SQLException {
        return connection;
    }

    public int getMaxFieldSize() throws SQLException {
        return maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException {
        maxFieldSize = max;
    }

    public int getMaxRows() throws SQLException {
        return maxRows;
    }

    public void setMaxRows(int max) throws SQLException {
        maxRows = max;
    }

    public int getQueryTimeout() throws SQLException {
        return queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        queryTimeout = seconds;
    }

    public void setFetchDirection(int direction) throws SQLException {
        fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException {
        return fetchDirection;
    }

    public void setFetchSize(int rows) throws SQLException {
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    public int getResultSetConcurrency() throws SQLException {
        return resultSetConcurrency;
    }

    public int getResultSetType() throws SQLException {
        return resultSetType;
    }

    public int getResultSetHoldability() throws SQLException {
        return resultSetHoldability;
    }

    /**
     * Escapes are not processed; the text goes to the server as it is.
     */
    public void setEscapeProcessing(boolean enable) throws SQLException {
    }

    /**
     * Positioned updates and deletes are not supported, so the name is not used.
     */
    public void setCursorName(String name) throws SQLException {
    }

    public SQLWarning getWarnings() throws SQLException {
        // No warnings are ever collected, so this is always null and clearWarnings has nothing to
        // clear.
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    public void cancel() throws SQLException {
        // From here to the end, calls the driver does not support throw
        // SQLFeatureNotSupportedException; the matching query methods answer false.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean getMoreResults(int current) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void setPoolable(boolean poolable) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isPoolable() throws SQLException {
        // Pooling cannot be switched on because setPoolable throws, so false is the only answer.
        return false;
    }

    public void closeOnCompletion() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCloseOnCompletion() throws SQLException {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return false;
    }
}
