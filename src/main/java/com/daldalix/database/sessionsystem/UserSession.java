/*
 * Binds a session to one user name and that user's privilege characteristics, and caches one
 * privilege-checking table wrapper per table name. Most calls are passed straight to the session.
 * getChildUserSession builds a user session over a new child session that keeps the same user,
 * privileges and savepoint vector. commit, prepare and makePersistent first install such a child
 * in the statement context, then call the session. removeAllTables empties the wrapper cache
 * before the session drops its own tables.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.datadictionarysystem._PrivilegeCharacteristics;
import com.daldalix.database.datadictionarysystem._PrivilegeTable;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.TableException;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;
import java.util.Vector;

/*
 *  User Session contains
 *  a) Actual Session object
 *  b) UserName
 *  c) table MAP , in this map :
 *      1. table name as a KEY.
 *      2. UserSessionTable Object as a value.
 *
 *   method getUserSessionTable(tableDN) returns the UserSessionTable of the table.
 *   It performs following actions:
 *   1. Check tableDN in table Map. If TABLEDN exists then return that object else
 *    create a new one and put it in table Map.
 */
public class UserSession implements _UserSession {
  private _Session session;
  private String userName;
  private _PrivilegeCharacteristics privilegeCharacteristics;
  private _UserSession parentUserSession;
  /**
   * The keys compare case-insensitively, so "s.t" and "S.T" map to the same cached wrapper.
   */
  private WeakOrderedKeyList userSessionTables = new WeakOrderedKeyList(String.
      CASE_INSENSITIVE_ORDER);
  /**
   * The child user sessions built here share this vector by reference, so a savepoint added or
   * released in a child is seen by its parent as well.
   */
  Vector savePoints = new Vector(5);

  public UserSession(_Session session, String userName,
                     _PrivilegeCharacteristics privilegeCharacteristics) throws
      DException {
    this.session = session;
    this.userName = userName;
    this.privilegeCharacteristics = privilegeCharacteristics;
  }

  /**
   * A cached wrapper is reused only when its session table is the very object the session now
   * lists under that name; otherwise a new wrapper replaces it in the cache. The cast requires the
   * session to be a Session.
   */
  public _UserSessionTable getUserSessionTable(String tableDN) throws DException {
    // check in table map
    _UserSessionTable userSessionTable = (_UserSessionTable)
        userSessionTables.get(tableDN);
    // A wrapper over a session table that the session no longer holds (the table was dropped) is
    // built again, over the table now under that name.
    if (userSessionTable != null && ((UserSessionTable) userSessionTable).sessionTable
        == ((Session) session).getSessionTableList().get(tableDN)) {
      return userSessionTable;
    }
    // This call is outside the try, so its failures propagate as they are; only a
    // DatabaseException from the privilege lookup or the wrapper constructor becomes DSE810 with
    // the table name and the original exception attached.
    _SessionTable sessionTable = session.getSessionTable(tableDN);

    try {
      _PrivilegeTable privilegeTable = privilegeCharacteristics.
          getPrivilegeTable(tableDN);
      UserSessionTable userSessionTable1 = new UserSessionTable(tableDN,
          sessionTable, privilegeTable, this);
      userSessionTables.put(tableDN, userSessionTable1);
      return userSessionTable1;
    }
    catch (DatabaseException ex) {
      DatabaseException ex1 = new TableException("DSE810",
                                                 new Object[] {tableDN});
      ex1.setException(ex);
      throw ex1;
    }
  }

  public Object getTransactionAccessMode() throws DException {
    return session.getTransactionMode().getTransactionAccessMode();
  }

  public void setParentUserSession(_UserSession parentUserSession) throws
      DException {

    this.parentUserSession = parentUserSession;
  }

  /**
   * The child session takes this session's immediate-constraint map and isolation level; the cast
   * requires getChildSession to return a ChildSession. The new user session keeps this user name
   * and privileges and links back to this one as its parent.
   */
  public _UserSession getChildUserSession() throws DException {
    _SessionSystem sessionSystem = session.getSessionSystem();
    _Session session1 = sessionSystem.getChildSession(session);
    ((ChildSession) session1).immediateConstraints = session.getImmediateConstriants();
    session1.setIsolationLevel(session.getIsolationLevel());
    UserSession userSession = new UserSession(session1,
                                              userName,
                                              privilegeCharacteristics);
    userSession.setParentUserSession(this);
    userSession.savePoints = this.savePoints;
    return userSession;
  }

  public void commit(_StatementExecutionContext context) throws DException {
    // The context runs under a fresh child user session while the session commits; rollback,
    // below, leaves the context's user session unchanged.
    context.setUserSession(this.getChildUserSession());
    session.commit(context);
  }

  public void rollback(_StatementExecutionContext context) throws DException {
    session.rollback(context);
  }

  public _Session getSession() throws DException {
    return session;
  }

  public _PrivilegeCharacteristics getPrivilegeCharacteristics() throws
      DException {
    return privilegeCharacteristics;
  }

  public String getCurrentRole() throws DException {
      throw new DException("DSE565", new Object[]{"GETCURRENTROLE()"});
  }

  public String getCurrentUser() throws DException {
    return this.userName;
  }

  public boolean isEnabledAuthorizationIdentifier(String authorizationIdentifier) throws DException {
      return session.isEnabledAuthorizationIdentifier(authorizationIdentifier);
  }
  
  public String getAuthorizationIdentifier() throws DException {
      return session.getAuthorizationIdentifier();
  }

  public void setTransactionMode(SessionTransactionMode sessionTransactionMode) throws DException {
      session.setTransactionMode(sessionTransactionMode);
  }
  
  public SessionTransactionMode getTransactionMode() throws DException {
      return session.getTransactionMode();
  }
   
   public Vector getSavePointVector() throws DException{
       return savePoints;
   }
   
   public void addSavePoint(Object object) throws DException{
       savePoints.add(object);
   }
   
   public Date getDate() throws DException {
       return session.getDate();
   }
   public Time getTime() throws DException {
       return session.getTime();
   }
   public int getMonth() throws DException {
       return session.getMonth();
   }
   public int getYear() throws DException {
       return session.getYear();
   }
   public int getHour() throws DException {
       return session.getHour();
   }
   public int getMinutes() throws DException {
       return session.getMinutes();
   }
   public int getSeconds() throws DException {
       return session.getSeconds();
   }
   public _UserSession getParentUserSession() throws DException {
       return parentUserSession;
   }
   /**
    * At least one savepoint must exist: on an empty vector the index is -1, and removeElementAt
    * throws ArrayIndexOutOfBoundsException.
    */
   public void releaseLastSavePoint() throws DException {
       savePoints.removeElementAt(savePoints.size() -1);
   }
   
   public TimeZone getTimeZone() throws DException {
       return session.getTimeZone();
   }   
   
   public void setConstraintStatus(Object constraint,String status) throws DException{
        session.setConstraintStatus(constraint, status);
    }
    
    public Timestamp getTimeStamp() throws DException{
        return session.getTimeStamp();
    }
    public String getUserName() throws DException{
        return userName;
    }
    public Object getSessionConstant() throws DException{
        return session.getSessionConstant();
    }
    public _GlobalSession getGlobalSession() throws DException{
        return session.getGlobalSession();
    }
    public boolean prepare(_StatementExecutionContext context) throws DException {
       // As in commit, a child user session is set on the context before the session prepares; the
       // result is always true.
       context.setUserSession(this.getChildUserSession());
       session.prepare(context);       
       return true;
    }
    
    public boolean makePersistent(_StatementExecutionContext context) throws DException {
        // As in commit, a child user session is set on the context first; the result is always
        // true, whatever the session call did without throwing.
        context.setUserSession(this.getChildUserSession());
        session.makePersistent(context);
         
        return true;
    }

    /**
     * setAuthorizationIdentifier
     *
     * @param string String
     */
    public void setAuthorizationIdentifier(String string)throws DException {
       session.setAuthorizationIdentifier(string);

    }

    /**
     * setPrivilegeCharacteristics
     *
     * @param privilegeCharacteristics _PrivilegeCharacteristics
     */
    public void setPrivilegeCharacteristics(_PrivilegeCharacteristics privilegeCharacteristics)throws DException {
        // Only wrappers built after this call see the new characteristics, because each wrapper
        // keeps the privilege table it was given when it was created.
        this.privilegeCharacteristics = privilegeCharacteristics;
    }

    /**
     * removeAllTables
     *
     * @throws DException
     */
    public void removeAllTables() throws DException {
        // Every cached key is removed one at a time; on an empty cache moveToFirst returns false
        // and the loop is skipped. The session's own tables are removed afterwards in either case.
        WeakOrderedKeyList.KeyIterator pockTableMapIter =  userSessionTables.getWeakOrderedKeyListIterator();
        if (pockTableMapIter.moveToFirst()) {
          do {
           Object key = pockTableMapIter.getCurrentKey();
           userSessionTables.remove(key);
          } while (pockTableMapIter.moveToNext());
        }
       session.removeAllTables();
    }


}
