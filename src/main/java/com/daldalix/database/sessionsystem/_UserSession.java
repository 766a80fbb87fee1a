/*
 * Lists what the statement layer needs from a user bound to one connection. It gives per-table
 * privilege-checking wrappers, transaction control through a statement context, and child user
 * sessions that share the savepoint stack. The rest is the user, authorization and clock
 * information taken from the underlying session. Implementers such as UserSession reuse a wrapper
 * only while its session table is current.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.datadictionarysystem._PrivilegeCharacteristics;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;
import java.util.Vector;

/*
 * A) Session    -  per Instance per connection :
 * B) _SessionTable  - per Instance ,per connection per Table
 * C) _UserSession - per user per connection
 */

public interface _UserSession {
  /**
   * Statement code reaches listener managers, session tables and the session system through the
   * returned session.
   */
  public _Session getSession() throws DException;

  /**
   * Returns the wrapper that checks this user's privileges before each table operation reaches the
   * session table.
   */
  public _UserSessionTable getUserSessionTable(String tableName) throws
      DException;

  public void rollback(_StatementExecutionContext statmentContext) throws
      DException;

  /**
   * UserSession puts a child user session on the context before calling the session's commit,
   * while rollback leaves the context unchanged.
   */
  public void commit(_StatementExecutionContext statmentContext) throws
      DException;

  /**
   * getChildUserSession
   *
   * @return _UserSession
   */
  public _UserSession getChildUserSession() throws DException;


  /**
   * getTransactionAccessMode
   */
  public Object getTransactionAccessMode() throws DException;

  /**
   * getPrivilegeCharacteristics
   */
  public _PrivilegeCharacteristics getPrivilegeCharacteristics() throws DException;


  /**
   * getCurrentRole
   */
  public String getCurrentRole() throws DException;

  /**
   * getCurrentUser
   */
  public String getCurrentUser() throws DException;

  /**
   * isEnabledAuthorizationIdentifier
   */
  public boolean isEnabledAuthorizationIdentifier(String authorizationIdentifier) throws DException;

  /**
   * getAuthorizationIdentifier
   */
  public String getAuthorizationIdentifier() throws DException;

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
   * getSavePointVector
   *
   * @return Vector
   * @throws DException
   */
  public Vector getSavePointVector()throws DException;
  
  /**
          * addSavePoint
          *
          * @param object Object
          * @throws DException
          */
         public void addSavePoint(Object object)throws DException;

         /**
          * setParentUserSession
          *
          * @param userSession _UserSession
          * @throws DException
          */
         public void setParentUserSession(_UserSession userSession) throws DException;

  public Date getDate() throws DException;

  public int getMonth() throws DException;

  public Time getTime() throws DException;
  public int getYear() throws DException;

  public int getHour() throws DException;

  public int getMinutes() throws DException;

  public int getSeconds() throws DException;
  /**
   * Null for a top-level user session; a child created by getChildUserSession points back to the
   * user session that made it.
   */
  public _UserSession getParentUserSession() throws DException;
  /**
   * Removes the most recently added savepoint; at least one must be present.
   */
  public void releaseLastSavePoint() throws DException;
  public TimeZone getTimeZone() throws DException;
  public void setConstraintStatus(Object constraintName,String constraintStatus) throws DException;
  public Timestamp getTimeStamp() throws DException;
  public String getUserName() throws DException;
  public Object getSessionConstant() throws DException;
  public _GlobalSession getGlobalSession() throws DException;
  /**
   * Implementers may replace the context's user session before passing the call on, as UserSession
   * does for this and makePersistent.
   */
  public boolean prepare(_StatementExecutionContext statementContext) throws DException;
  public boolean makePersistent(_StatementExecutionContext statementContext) throws DException;

  /**
   * removeAllTables
   *
   * @throws DException
   */
  public void removeAllTables() throws DException;


  /**
   * setAuthorizationIdentifier
   *
   * @param string String
   */
  public void setAuthorizationIdentifier(String string) throws DException;

  /**
   * setPrivilegeCharacteristics
   *
   * @param privilegeCharacteristics _PrivilegeCharacteristics
   */
  public void setPrivilegeCharacteristics(_PrivilegeCharacteristics privilegeCharacteristics) throws DException;

  }
