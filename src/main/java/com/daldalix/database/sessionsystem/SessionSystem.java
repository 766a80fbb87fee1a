/*
 * Creates, finds and tracks the sessions of one database. The constructor gives the data
 * dictionary its global session, loads the index system tables through the table cache and builds
 * SystemFieldsValue over the transaction system table, which then supplies new session ids and the
 * last transaction id. Sessions are kept in a WeakOrderedKeyList keyed by their session constant
 * and ordered nulls first. getSession reuses or creates one while holding a lock on that constant,
 * and getChildSession builds child sessions that are not registered. removeTable drops a table
 * from the cache database, then from the deferred constraint database, then from every live
 * session.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.cachesystem.CacheDatabase;
import com.daldalix.database.constraintsystem._ConstraintDatabase;
import com.daldalix.database.constraintsystem._ConstraintTable;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._RecordFetcher;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.listenersystem._ListenerManager;
import com.daldalix.database.resource.DException;
import com.daldalix.database.tablecache.TableCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Properties;

/**
* <p>Title: SERVERSYSTEM</p>
* <p>Description: This class is responsible for sesssions
 * 				  by creating them or retrieving from sessionmap.
 * 				  The client has a session, which is a communication path between
 * 				  the client and the server.A session has a set of informations about
 * 				  the communication path.This class also stores tables related to sessions
 * 				  which are related to the sessions on which the tables are changed.</p>
*/
public class SessionSystem implements _SessionSystem {
  private _Database cacheDatabase;
  private _DataDictionary dataDictionary;

  /**
   * Its iterators can yield null values, which removeTable and getSessions skip.
   */
  private WeakOrderedKeyList sessionMap = new WeakOrderedKeyList(new NullsFirstComparator());
  
  private RowIdFetcher rowIdFetcher;
  private SystemFieldsValue systemFieldsValue;
  private _GlobalSession globalSession;
  private _ConstraintDatabase deferredConstraintDatabase;
  private _ConstraintDatabase constraintDatabase;
  private ServerSessionSystem serverSessionSystem;

  public SessionSystem(ServerSessionSystem serverSessionSystem,_DataDictionary dataDictionary,
                       _Database cacheDatabase,
                       RowIdFetcher rowIdFetcher,_ConstraintDatabase deferredConstraintDatabase,
                       _ConstraintDatabase constraintDatabase) throws DException {
    this.serverSessionSystem = serverSessionSystem;
    this.dataDictionary = dataDictionary;
    this.cacheDatabase = cacheDatabase;
    this.rowIdFetcher = rowIdFetcher;
    this.deferredConstraintDatabase =deferredConstraintDatabase;
    this.constraintDatabase = constraintDatabase;

    this.globalSession = new GlobalSession(cacheDatabase,dataDictionary);
    dataDictionary.setGlobalSession(globalSession);

    CacheDatabase cacheDB = (CacheDatabase) this.cacheDatabase;
    // These casts require the cache database to be a CacheDatabase whose remote database is a
    // TableCache; any other type throws ClassCastException here.
    TableCache tcache = (TableCache) cacheDB.remoteDatabase;
    tcache.loadIndexSystemTables();

    this.systemFieldsValue = new SystemFieldsValue((cacheDatabase.getTable("system.Definition_Schema.Transaction",true)),true);

  }

  public void setDataDictionary(_DataDictionary dataDictionary) throws DException {
    this.dataDictionary = dataDictionary;
  }

  public void setCacheDatabase(_Database cacheDatabase) throws DException {
    this.cacheDatabase = cacheDatabase;
  }

  public _DataDictionary getDataDictionary() throws DException{
    return this.dataDictionary;
  }

  public _Database getCacheDatabase() throws DException{
    return this.cacheDatabase;
  }

  public SystemFieldsValue getSystemFieldsValue() throws DException{
    return this.systemFieldsValue;
  }

  /**
   * A null constant always creates a session under a generated constant. Otherwise, while holding
   * a lock on the constant object, null properties mean look up only, throwing SessionException
   * DSE915 if none exists, and non-null properties create a session unless one is already stored
   * under the constant.
   */
  public _Session getSession(String prefix,Object sessionConstant,Properties properties) throws DException{
    _Session session=null;
      if(sessionConstant == null)
        return createSession(prefix,sessionConstant,properties);
      synchronized (sessionConstant) {
        if (properties == null)
          session = getExistingSession(sessionConstant);
        else
          session = createSession(prefix,sessionConstant,properties);
      }
return session;
  }

  private _Session getExistingSession(Object sessionConstant) throws DException{
    _Session session = (_Session)sessionMap.get(sessionConstant);
    if(session == null)
      throw new SessionException("DSE915",null);
    return session;
  }

  private _Session createSession(String prefix,Object sessionConstant,Properties properties) throws DException{

    Object lastTransactionId = null;
    Object sessionId = null;
    if(sessionConstant != null){
      _Session session = (_Session)sessionMap.get(sessionConstant);
      if(session != null){
        return session;
      }
    }
    // The id is taken before the constant is built. Example: prefix "S" with next session id 12
    // gives the constant "S12".
    sessionId = systemFieldsValue.getNextSessionId();
    if(sessionConstant == null)
      sessionConstant = new StringBuffer().append(prefix).append(sessionId.toString()).toString();

    lastTransactionId = systemFieldsValue.getLastTransactionId();
    Session session ;

    // A CacheDatabase-backed system hands out SessionWithCommit, any other database a plain
    // Session; both kinds are registered under the constant.
    if( cacheDatabase instanceof CacheDatabase){
      session = new SessionWithCommit(sessionConstant,sessionId, lastTransactionId,this);
      sessionMap.put(sessionConstant, session);
    }else{
      session = new Session(sessionConstant,sessionId, lastTransactionId,this);
      sessionMap.put(sessionConstant, session);
    }

    // Only the value false, in any case, turns checking off; a missing property counts as true.
    boolean check = (properties.getProperty("constraint_checking","true")).equalsIgnoreCase("false")?false:true;
    if(!check)
      session.stopConstraintChecking();

    return session;
  }

  /**
   * The child gets a new session id but shares its parent's constant and transaction id at start;
   * the child of a read committed connection starts at the last transaction id, what its
   * statement reads. It is not added to sessionMap.
   */
  public _Session getChildSession(_Session parentSession) throws DException{
    Object csId = systemFieldsValue.getNextSessionId();
    Object transactionidAtStart = parentSession.getTransactionIdAtStart();
    // Only a top-level read committed session moves its child to the newest committed id; the
    // children of child sessions, and those of other levels, keep the parent's id.
    if (parentSession.getIsolationLevel() == Session.ReadCommitted
        && !(parentSession instanceof ChildSession))
      synchronized (this) { // no commit is half done: SessionWithCommit.commit holds this
        transactionidAtStart = systemFieldsValue.getLastTransactionId();
      }
    return new ChildSession(parentSession.getSessionConstant(),csId,transactionidAtStart,parentSession,this);
}

  /**
   * A failure of any type becomes DException DSE810 carrying the identifier, and the original
   * exception is not kept.
   */
  public _RecordFetcher getRecordFetcher(String identifier) throws DException{
    try{
      return this.dataDictionary.getRecordFetcher(identifier);
    }catch(Exception e){
     throw new DException("DSE810",new Object[]{identifier});
    }

  }


  public _GlobalSession getGlobalSession() throws DException{
     return this.globalSession;
  }

  public TableRowIdGetter getTableRowIdGetter(String tableName) throws DException{
    return rowIdFetcher.getTableRowIdGetter(tableName);
  }

public _ConstraintTable getDeferrableConstraintTable(String identifier) throws DException{
  return this.deferredConstraintDatabase.getConstraintTable(identifier);
}

public _ConstraintTable getConstraintTable(String identifier) throws DException{
  return this.constraintDatabase.getConstraintTable(identifier);
}


/**
 * Comparator which takes nulls First.
 */
public class NullsFirstComparator implements Comparator{

    /**
     * Null sorts before every non-null key; two non-null keys are compared through Comparable, so
     * every key must be comparable with the others.
     */
    public int compare(Object object0,Object object1){
      if(object0 == null){
        return object1==null?0:-1;
      }
      else{
        return object1==null?1:((Comparable)object0).compareTo(object1);
      }
    }
  }

  public void removeTable(String tableName,boolean deleteFile) throws DException {
    ((CacheDatabase)this.cacheDatabase).dropTable(tableName,deleteFile);
    this.deferredConstraintDatabase.removeTable(tableName);
    WeakOrderedKeyList.KeyIterator wIterator = this.sessionMap.getWeakOrderedKeyListIterator();
    if(wIterator.moveToFirst()){
      do{
        // Entries that read back null are skipped, so only sessions still held lose the table.
        _Session session = (_Session)wIterator.getCurrentValue();
        if(session != null)
          session.removeTable(tableName);
      }while(wIterator.moveToNext());
    }
  }

  /**
   * The sessions of sessionMap that are not collected yet.
   */
  public ArrayList getSessions() throws DException {
    ArrayList sessions = new ArrayList();
    WeakOrderedKeyList.KeyIterator wIterator = this.sessionMap.getWeakOrderedKeyListIterator();
    if(wIterator.moveToFirst()){
      do{
        Object session = wIterator.getCurrentValue();
        if(session != null)
          sessions.add(session);
      }while(wIterator.moveToNext());
    }
    return sessions;
  }

  /**
   * Takes a closed session out of sessionMap. A child session shares its parent's constant, so
   * only the session kept under the constant is taken out.
   */
  public void removeSession(_Session session) throws DException {
    if(sessionMap.get(session.getSessionConstant()) == session)
      sessionMap.remove(session.getSessionConstant());
  }

    public _ListenerManager getListenerManagerInternal() throws DException{
      return this.serverSessionSystem.getListenerManagerInternal();
    }
    
    public Lock getLock(String userName) throws DException {
        return this.serverSessionSystem.getLock(userName);
    }
}
