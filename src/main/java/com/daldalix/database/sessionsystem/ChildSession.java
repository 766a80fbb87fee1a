/*
 * A session nested inside a parent session. It keeps its own per-table SessionTable objects and,
 * on commit, pushes each one's changes into the parent instead of finishing them itself. It shares
 * the parent's Lock, so a call through either session waits on the same lock. It copies the
 * parent's constraint checking setting when it is constructed, and rollback is left to the
 * inherited Session behaviour.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.datadictionarysystem._RecordFetcher;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;

import java.util.Collection;

public class ChildSession extends Session
    {

    private _Session parentSession;

    public ChildSession(Object sessionId, Object properties,
                        Object authorizationIdentifier,
                        _Session parentSession, SessionSystem sessionSystem) throws
        DException
        {
        super(sessionId, properties, authorizationIdentifier, sessionSystem);
        this.parentSession = parentSession;
        // Read once here, so a later change in the parent is not seen by this child.
        this.constraintChecking = parentSession.checkConstraint();
        }

    /**
     * Returns the cached SessionTable or creates a new one
     * @param tableName String
     * @throws DException
     * @return _SessionTable
     */
    public synchronized _SessionTable getSessionTable(String tableName) throws DException
        {
        // Tables are cached by name in the inherited session table list, so each table gets one
        // SessionTable per child session. The method is synchronized, so two threads asking for a
        // new table through it build only one.
        _SessionTable sessionTable = (_SessionTable) getSessionTableList().get(tableName);
        if (sessionTable != null)
            {
            return sessionTable;
            }
        else
            {
            _Table originalTable = getSessionSystem().getCacheDatabase().getTable(tableName, true);
            TableRowIdGetter tableRowIdGetter = getSessionSystem().getTableRowIdGetter(tableName);
            _RecordFetcher rf = getSessionSystem().getRecordFetcher(tableName);
            _SessionTable childSessionTable = new SessionTable(tableName, this, originalTable, rf, tableRowIdGetter);
            getSessionTableList().put(tableName, childSessionTable);
            return childSessionTable;
            }

        }

    /**
     * Commits every session table into the parent session
     * @param statementExecutionContext _StatementExecutionContext
     * @throws DException
     */
    public void commit(_StatementExecutionContext
                                 statementExecutionContext) throws
        DException
        {
        Collection sessionTables = getSessionTableList().values();
        // The values are copied into an array first, so the loop does not iterate the live
        // collection while each table commits.
        Object[] tables = sessionTables.toArray();
        for (int i = 0; i < tables.length; i++)
            {
            SessionTable sessionTable = (SessionTable) tables[i];
            // Each table commits under the parent's session id, not this child's.
            sessionTable.performCommitInParent(parentSession.getSessionId(), statementExecutionContext);
            }

        }

    /**
     * perform rollback
     * @param statementExecutionContext _StatementExecutionContext
     * @throws DException
     */
    public void rollback(_StatementExecutionContext
                         statementExecutionContext) throws DException
        {
        super.rollback(statementExecutionContext);
        }

    /**
     * returns the lock of the parent session
     */
    public Lock getLock() throws DException
        {
        return parentSession.getLock();
        }

    /**
     * returns parent session for given child session
     * @return _Session
     * @throws DException
     */
    public _Session getParentSession() throws DException
        {
        return parentSession;
        }
    }
