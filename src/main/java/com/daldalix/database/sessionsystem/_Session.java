/*
 * Lists what a connection's session offers. It hands out per-table session tables and holds
 * isolation level, transaction mode, the authorization identifier stack and constraint status. It
 * also commits, rolls back, prepares and makes work persistent through a statement context, and
 * supplies the clock values its user sessions report. UserSession passes most of its own calls
 * straight to these methods.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator.ParameterisedCondition;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Every connection via network is called session.
 *
 */

public interface _Session {
    public ParameterisedCondition getSessionCondition() throws DException;

    /**
     * getSessionID -- ID given to a session from it's begining upto the
     * ending.
     * @return Object a Unique identifier
     */
    public Object getSessionId() throws DException;

    /**
     * UserSession calls this to build a wrapper when no cached wrapper matches the session's
     * current table under that name.
     */
    public _SessionTable getSessionTable(String tableName) throws DException;

    /**
     * UserSession copies this value from a session into each child session it creates.
     */
    public void setIsolationLevel(int isolationLevel) throws DException;

    public int getIsolationLevel() throws DException;

    public Object getTransactionIdAtStart() throws DException;

    public void commit(_StatementExecutionContext statmentContext) throws
        DException;

    public void rollback(_StatementExecutionContext statmentContext) throws
        DException;
    public Lock getLock() throws DException;
    

    /**
     * getSessionSystem
     */
    public _SessionSystem getSessionSystem() throws DException;

    /**
     * isEnabledAuthorizationIdentifier
     */
    public boolean isEnabledAuthorizationIdentifier(String
        authorizationIdentifier) throws DException;

    /**
     * getAuthorizationIdentifier
     */
    public String getAuthorizationIdentifier() throws DException;

    /**
     * getCurrentRole
     */
    public String getCurrentRole() throws DException;

    /**
     * getCurrentUser
     */
    public String getCurrentUser() throws DException;
    /**
     * setTransactionMode
     *
     * @param sessionTransactionMode SessionTransactionMode
     * @throws DException
     */
    public void setTransactionMode(SessionTransactionMode
                                   sessionTransactionMode) throws DException;

    /**
     * getTransactionMode
     *
     * @return SessionTransactionMode
     * @throws DException
     */
    public SessionTransactionMode getTransactionMode() throws DException;
    
    
    /**
     * The clock accessors below back the matching UserSession methods, which return these values
     * unchanged.
     */
    public Date getDate() throws DException;

public Time getTime() throws DException;

public int getMonth() throws DException;

public int getYear() throws DException;

public int getHour() throws DException;

public int getMinutes() throws DException ;

public int getSeconds() throws DException;

public TimeZone getTimeZone() throws DException;

public void setConstraintStatus(Object constraintName,String constraintStatus) throws DException; 
/**
 * Drops the named table from the session; removeTableFromMap, declared below, takes the session
 * table object instead of a name.
 */
public void removeTable(String tableDN) throws DException;

public Timestamp getTimeStamp() throws DException;

public void pushAuthorizationIdentifier(AuthorizationIdentifier authorizationIdentifier) throws DException;
  /**
   * Two forms of the immediate constraints exist: per table as a list, and as a whole map, which
   * UserSession copies into each child session.
   */
  public ArrayList getImmediateConstriants(String tableName) throws DException;
  public TreeMap getImmediateConstriants() throws DException;
  public Object getSessionConstant() throws DException;
  public _GlobalSession getGlobalSession() throws DException;
  /**
   * UserSession puts a child user session on the context before calling this and makePersistent,
   * and always reports true itself.
   */
  public boolean prepare(_StatementExecutionContext statementContext) throws DException;
 public boolean makePersistent(_StatementExecutionContext statementContext) throws DException;
 /**
  * UserSessionTable casts the result to ListenerManager to register internal listeners for
  * retrievals.
  */
 public _ListenerManager getListenerManagerInternal() throws DException ;
 public boolean checkConstraint() throws DException;
 public void stopConstraintChecking() throws DException;
   /**
     * setAuthorizationIdentifier
     *
     * @param string String
     */
    public void setAuthorizationIdentifier(String string)throws DException;

    /**
     * removeAllTables
     *
     * @throws DException
     */
    public void removeAllTables() throws DException;
//duplicate of removeTable method but this method only remove from session table map
public void removeTableFromMap(_SessionTable sessionTable)throws DException;
   public boolean isDataModified() throws DException;
  
}
