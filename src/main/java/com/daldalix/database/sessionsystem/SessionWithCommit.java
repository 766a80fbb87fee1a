/*
 * Commits or rolls back a session's changes to its session tables. commit checks constraints on
 * the rows this session inserted or invalidated, then commits the user session. Holding the
 * session system's monitor, it draws a new transaction id, then locks and applies each modified
 * table. If any table changed, it records the transaction and persists inserted and invalidated
 * rows through one owner token, committed or rolled back as a unit. Its outer finally releases the
 * table locks and wakes all threads waiting on the session system. rollback runs each table's
 * rollback listener under the session lock, and both methods refresh the start transaction id at
 * the serializable level.
 */
package com.daldalix.database.sessionsystem;

import Debugger.D;

import com.daldalix.database.cachesystem.CacheDatabase;
import com.daldalix.database.cachesystem.TablePersister;
import com.daldalix.database.cachesystem.TableCache;
import com.daldalix.database.cluster.OwnerToken;
import com.daldalix.database.cluster.TableRowManager;
import com.daldalix.database.constraintsystem._ConstraintTable;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.SystemFields;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._StatementExecutionContext;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;
import java.util.Iterator;

public class SessionWithCommit extends Session{

  public SessionWithCommit(Object licenseKey, Object globalSession,Object userName,
                    SessionSystem sessionSystem) throws DException{
    super(licenseKey, globalSession, userName,sessionSystem);
  }

    /**
     * Synchronized on this session, so commit, rollback and removeTableFromMap never overlap on
     * one session; the session system's monitor is taken only inside, after the session's own
     * monitor, the same order rollback uses.
     */
    public synchronized void commit(_StatementExecutionContext execCon) throws
           DException  {
      if(D.pushCheck("com.daldalix.database.sessionsystem.SessionWithCommit.commit")){
        D.push(this,null);
      }
      try{
    // A transaction that reads uncommitted rows may only read.
    if (getIsolationLevel() == ReadUncommitted && isDataModified()) {
      throw new SessionException("DSE276", null);
    }
     // Holds the modified tables in the order they are locked and committed, followed by the
     // transaction table; this one list drives both persistence and the unlocking in the finally
     // block below.
     java.util.List tClosedSessionNConstraintsTurnedFalse = new ArrayList(3);
      try {
        _BVE criteriaForCommitNRolBack =
            SystemFieldsCharacteristics.getCriteriaForRollBackNCommit();
        RunTimeVariables tRunTimeVariables = new RunTimeVariables();
        try {
          // Both parameters are this session's id, so the criterion invalidSessionId = ? or
          // sessionId = ? picks exactly the rows this session added or invalidated.
          tRunTimeVariables.addParameters(criteriaForCommitNRolBack.get_bve().
                                          getParameters(null),
                                          new Object[] {
                                          getSessionId(), getSessionId()});
          checkConstraints(execCon, criteriaForCommitNRolBack,
                           tRunTimeVariables);

        }
        catch (DException ex) {
          // A failed constraint check undoes the user session's work before the error propagates;
          // at this point no transaction id has been drawn and no table is locked, so the finally
          // block finds an empty list.
          execCon.getUserSession().rollback(execCon);
          ex.printStackTrace();
          throw ex;
        }
        // The user session is committed before any session table is applied and before the
        // transaction id exists.
        execCon.getUserSession().commit(execCon);
        // now perform commit on all the sessiontable
        Iterator iterator = getSessionTableList().values().iterator();
        boolean isModified = false;
        D.outP("Number of Tables ",getSessionTableList().size());
        // From the id on, the commit holds the session system's monitor: a statement starting
        // meanwhile reads no half-done commit, and a change checks a row's version only before
        // or after it.
        synchronized (getSessionSystem()) {
        // Drawn while the monitor is held, so transaction ids are handed out in the order commits
        // apply them; getNextTransactionId additionally synchronizes on the SystemFieldsValue
        // itself.
        Object tId = ( (SessionSystem) getSessionSystem()).getSystemFieldsValue().
            getNextTransactionId();
        SessionSystem sessionSystem = (SessionSystem) this.getSessionSystem();
        while (iterator.hasNext()) {
          SessionTable tempTable = (SessionTable) iterator.next();
          // Unmodified tables are neither locked nor added to the list, so persistence and
          // unlocking skip them.
          if (tempTable.modified) {
            isModified = true;
            // The lock is taken before performCommit and released only in the finally block below,
            // also when performCommit fails.
            tempTable.getSessionLock().lock(1);
            tClosedSessionNConstraintsTurnedFalse.add(tempTable);
            tempTable.performCommit(tId, execCon);
          }
        }
        D.outP("Data Modified ",isModified);
        // When no session table was modified, nothing is persisted and no transaction row is
        // written; only the serializable refresh still runs.
        if (isModified) {
          long system1=System.currentTimeMillis();
          OwnerToken ownerToken=((CacheDatabase)getSessionSystem().
                 getCacheDatabase()).getDatabaseSystem() ;
          // Both conditions bind the single parameter tId: transactionId = tId picks rows this
          // commit inserted, invalidTransactionId = tId the rows it invalidated.
          _BVE persistentCondition=SystemFieldsCharacteristics.getTransactionCondition();

          _BVE invalidPersistentCondition=SystemFieldsCharacteristics.getInvalidTransactionCondition();

          _RunTimeVariables inRunTimeVariable=new RunTimeVariables();
          inRunTimeVariable.setParameters(new Object[]{tId});

          _RunTimeVariables updateRunTimeVariable=new RunTimeVariables();
          updateRunTimeVariable.setParameters(new Object[]{tId});
             // record the transaction itself in the transaction table
             SessionTable sessionTable = (SessionTable) getSessionTable(
                         "system.Definition_Schema.Transaction");
             // Writes columns 1 and 5 to 9 of the transaction row: the new id in columns 1 and 8,
             // a fixed text, the current time, this session's id and false; adding the table to
             // the list makes the loop below persist this row too.
             sessionTable.insertForTransaction(new int[]{1,
                 5,6,7,8,9},new Object[]{tId,"Acmesoft",new Long(System.currentTimeMillis()),
                 getSessionId(),tId,false});
             tClosedSessionNConstraintsTurnedFalse.add(sessionTable);

          // Rows invalidated by this commit get column 2 set to tId and column 4 to this session's
          // id as they are made persistent.
          int[] columns={2,4};
          Object[] values={tId,getSessionId()};
          try{
          // Each table writes its inserted rows before its invalidated ones, all through the same
          // owner token, so nothing is committed until every listed table has been written.
          for (int k=0;k<tClosedSessionNConstraintsTurnedFalse.size();k++){
            system1=System.currentTimeMillis();
            sessionTable = (
               SessionTable) tClosedSessionNConstraintsTurnedFalse.get(k);
           TableRowManager tableRowManager=ownerToken.getTableRowManager( sessionTable.getTableName(),true);
           D.outP(" table for persistent called ",sessionTable);
           TablePersister memoryFileTable=(TablePersister)sessionTable.getCacheTable();
           memoryFileTable.makePersistentForInserted(tableRowManager,persistentCondition,inRunTimeVariable);
            memoryFileTable.makePersistentForUpdated(tableRowManager,invalidPersistentCondition,updateRunTimeVariable,columns,values);
          }
          system1=System.currentTimeMillis();
          // Any failure, checked or not, rolls the owner token back; unchecked ones are rethrown
          // as RuntimeException carrying only the message, and release runs on every path.
          ownerToken.commit();}catch(DException e){ownerToken.rollBack();throw e;}catch(Exception e){ownerToken.rollBack();throw new RuntimeException(e.getMessage());}catch(Throwable e){ownerToken.rollBack();throw new RuntimeException(e.getMessage());}finally{ownerToken.release();}
        }
        // At isolation level 8 the next transaction reads what is committed when it starts.
        if(getIsolationLevel() == ReadTransactionSerializable)
        	trasactionIdAtStart = sessionSystem.getSystemFieldsValue().getLastTransactionId();
        }
      }
      finally {
        // Runs after success and failure alike, including a failed constraint check, where the
        // list is still empty.
        SessionSystem sessionSystem = (SessionSystem) this.getSessionSystem();
        for (int k = 0; k < tClosedSessionNConstraintsTurnedFalse.size(); k++) {
          SessionTable sessionTable = (SessionTable)tClosedSessionNConstraintsTurnedFalse.get(k);
          sessionTable.getTableName();
          sessionTable.getSessionLock().unLock();
        }

        synchronized (sessionSystem) {
          // Threads waiting on the session system's monitor are woken only after this commit's
          // table locks are released.
          sessionSystem.notifyAll();
        }

      }
        }finally{
          D.pop("com.daldalix.database.sessionsystem.SessionWithCommit.commit");
        }

  }

  /**
   * Undoes transaction transId in one table: deletes from file the rows it inserted, resets
   * columns 2 and 4 of the rows it invalidated to maxIntegerValue, then drops from memory every
   * row carrying this session's id. Any exception is printed and swallowed, so the caller never
   * sees a failure.
   */
  private void clearTableTransaction(SessionTable tempTable, Object transId) throws DException {
     try {
        _RunTimeVariables tRunTimeVariables = new RunTimeVariables();
        tRunTimeVariables.setParameters(new Object[]{transId});
        ((TableCache)tempTable.getCacheTable()).deleteFromFile(SystemFieldsCharacteristics.getTransactionCondition(),tRunTimeVariables);
        ((TableCache)tempTable.getCacheTable()).updateFromFile(SystemFieldsCharacteristics.getInvalidTransactionCondition(),
              tRunTimeVariables,  new int[]{2,4}, new Object[] {
              SystemFields.maxIntegerValue, SystemFields.maxIntegerValue
          });
        _RunTimeVariables sessionTransactionVariables  = new RunTimeVariables();
        sessionTransactionVariables.setParameters(new Object[] {getSessionId()});
        ((TableCache)tempTable.getCacheTable()).deleteInMemory(SystemFieldsCharacteristics.getSessionCondition(),sessionTransactionVariables);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
  }

    /**
     * For every session table, first resets column 2 of rows invalidated by transactionId to
     * maxIntegerValue, then deletes the rows that transaction inserted; a DatabaseException ends
     * the loop silently, leaving later tables untouched.
     */
    private void clearTransactionRecords(Object transactionId) throws DException {
      try {
        _BVE deleteBve = SystemFieldsCharacteristics.getTransactionCondition();
        RunTimeVariables tRunTimeVariables = new RunTimeVariables();
        tRunTimeVariables.setParameters(new Object[] {transactionId});

        _BVE CriteriaToMakeValid = SystemFieldsCharacteristics.getInvalidTransactionCondition();

        Iterator iterator = getSessionTableList().values().iterator();
        while (iterator.hasNext()) {
          SessionTable tempTable = (SessionTable) iterator.next();
          tempTable.getCacheTable().update(CriteriaToMakeValid, tRunTimeVariables, new
                                           int[] {2},
                                           new Object[] {
                                           SystemFields.maxIntegerValue});
          tempTable.getCacheTable().delete(deleteBve, tRunTimeVariables);
        }

      }
      catch (DatabaseException ex) {
      }
}

    // Checks immediate and deferred constraints of every modified session table.
    private void checkConstraints(_StatementExecutionContext statementExecutionContext ,_BVE sessionCriteria,
                                  _RunTimeVariables runTimeVariables) throws DException{

    // toArray copies the names, so the loop walks a fixed snapshot of the session's tables.
    Object[] temp=getSessionTableList().keySet().toArray();
    for(int i=0;i<temp.length;i++){
      String fullTableName=(String)temp[i];
      // For immediate check constraints
      if(!constraintChecking) {
        // Immediate insert constraints run only while constraintChecking is false; the deferred
        // checks below run regardless of it.
        _ConstraintTable constraintTable =
            ( (SessionSystem)this.getSessionSystem()).getConstraintTable(
            fullTableName);
        SessionTable insertedRowsTable = (SessionTable)
            getSessionTableList().
            get(fullTableName);
        if (insertedRowsTable.modified) {
          checkInsertConstraints(insertedRowsTable, constraintTable,
           statementExecutionContext, sessionCriteria, runTimeVariables);

        }
      }

        // For deffered constraints
        _ConstraintTable deferedConstraintTable =
            getSessionSystem().
            getDeferrableConstraintTable(
                fullTableName);
        // Deferred checks cover inserts, updates and deletes, but only for a table that has a
        // deferred constraint and was modified.
        boolean isAnyDeffered = deferedConstraintTable.hasDefferred();
        if (isAnyDeffered) {
          SessionTable table = (SessionTable)
              getSessionTableList().get(
              fullTableName);
          if (table.modified) {
            checkTableConstraints(table,
                deferedConstraintTable,
                statementExecutionContext, sessionCriteria,
                runTimeVariables);

          }
        }
      }
    }

    /**
     * Walks the rows matched by sessionCriteria in the table's memory copy and sets each row as
     * the context's record version before checking it. A row whose column 4 holds maxIntegerValue
     * starts an update pair when the next row has the same column 0 (rowId); otherwise it is
     * checked as an insert. Any other row is checked as a delete.
     */
    private void checkTableConstraints(SessionTable table, _ConstraintTable
                                       constraintTable,
                                       _StatementExecutionContext
                                       statementExecutionContext,

                                       _BVE sessionCriteria,
                                       _RunTimeVariables runTimeVariables)
        throws
        DException {

      java.util.List exException = new ArrayList();
        try{
          _TableRetriever recordRetriever = (
            (TableCache)table.getCacheTable()).getMemoryTable().retrieveData(null,
              sessionCriteria,
              runTimeVariables, null);
          TableIterator tableIterator = recordRetriever.getIterator();
          if (tableIterator.first()) {
            Record record = new Record(recordRetriever.getRecordReader());
            Record recordNext = new Record(recordRetriever.getRecordReader());
            do {
              record.setObject(tableIterator.getObject());
              RecordVersion recordVersion = new RecordVersion(record.getRecordReader());
              recordVersion.setObject(record.getRowObject());
              statementExecutionContext.setRecordVersion(recordVersion);


              if (record.getObject(4).equals(SystemFields.
                                                               maxIntegerValue)) {
                // Peeks one row ahead. Example: rowIds 7, 7, 9, where the first 7 and the 9 hold
                // maxIntegerValue in column 4: the two 7s form an update pair and the loop's own
                // next moves past the second, onto 9. Row 9 is an insert, and if a row follows it,
                // previous() steps back so the loop does not skip that row.
                boolean isNextPresent = tableIterator.next();
                recordNext.setObject(tableIterator.getObject());
                // If Update Old &  Now both are taken SUCCEEDS
                Object rowId = record.getObject(0);
                if (recordNext.getObject(0).equals(rowId) &&
                    isNextPresent) {
                  // Only user columns whose values differ between the two versions are passed to
                  // the update check.
                  int[] updatedFieldIndexes = getChangedColumnIndexes(record,
                      recordNext);

                  constraintTable.checkUpdateConstraints(getGlobalSession(),
                      statementExecutionContext, updatedFieldIndexes);
                }
                else {
                  // An insert passes every user column, from index 5 up to the record's column
                  // count.
                  int[] changedColumns = SystemFieldsCharacteristics.
                      getUserColumnIndexes(record);
                  constraintTable.checkInsertConstraints(getGlobalSession(),
                      statementExecutionContext, changedColumns);
                  if (isNextPresent) {
                    tableIterator.previous();
                  }
                }
              }

              else {
                constraintTable.checkDeleteConstraints(getGlobalSession(),
                    statementExecutionContext);
              }

            }
            while (tableIterator.next());
          }
        }
        catch(DatabaseException ex){
          // The catch sits outside the loop, so the first DatabaseException ends the scan and at
          // most one message is collected; it is rethrown as DSE0 carrying that message.
          exException.add(ex.getMessage());
        }
        StringBuffer buff = new StringBuffer();
        for(int j=0;j < exException.size();j++)
          buff.append( (String)exException.get(j));
        if(buff.length() != 0)
          throw new DatabaseException("DSE0", new Object[]{buff.toString()});


    }

    // Checks insert constraints for the rows inserted in this session; updated rows are skipped.
    private void checkInsertConstraints(SessionTable sessionTable, _ConstraintTable
                                        constraintTable,
                                        _StatementExecutionContext
                                        statementExecutionContext,

                                        _BVE sessionCriteria,
                                        _RunTimeVariables runTimeVariables)
        throws DException {
      _TableRetriever retriever = ( (TableCache)sessionTable.getCacheTable()).
          getMemoryTable().retrieveData(null, sessionCriteria,
          runTimeVariables, null);
      TableIterator tableIterator = retriever.getIterator();
      if (tableIterator.first()) {
        Record record = new Record(retriever.getRecordReader());
        Record recordNext = new Record(retriever.getRecordReader());

        do {
          record.setObject(tableIterator.getObject());
          RecordVersion recordVersion = new RecordVersion(record.getRecordReader());
          recordVersion.setObject(record.getRowObject());
          statementExecutionContext.setRecordVersion(recordVersion);

          if (record.getObject(4).equals(SystemFields.
                                                                   maxIntegerValue)) {
            // Same one-row lookahead as checkTableConstraints: an update pair is consumed with no
            // check, and after an insert previous() undoes the peek. Rows whose column 4 is not
            // maxIntegerValue are not checked here.
            boolean isNextPresent = tableIterator.next();
            recordNext.setObject(tableIterator.getObject());
            // If Update Old &  Now both are taken SUCCEEDS
            Object rowId = record.getObject(0);
            if (recordNext.getObject(0).equals(rowId) &&
                isNextPresent) {
              // No need for check constraints as this is updation
            }
            else {
              int[] changedColumns = SystemFieldsCharacteristics.
                  getUserColumnIndexes(record);
              constraintTable.checkInsertConstraints(getGlobalSession(),
                  statementExecutionContext, changedColumns);

              if (isNextPresent) {
                tableIterator.previous();
              }
            }
          }
        }
        while (tableIterator.next());
      }
    }


    /**
     * Compares the records column by column from the first user column; a column counts as changed
     * when exactly one side is null or equals fails. Example: with five system columns, old values
     * (a, null, 3) and new (a, x, 4) at indexes 5 to 7 give {6, 7}. Both records are read up to
     * recordOld's column count.
     */
    private int[] getChangedColumnIndexes(Record recordOld,
                                          Record recordNew) throws DException {
      ArrayList intColumn = new ArrayList(1);
      int columnCount = recordOld.getColumnCount();
      int i = SystemFieldsCharacteristics.getSystemColumnCount();
      Object old, nevv;
      for (; i < columnCount; i++) {
        old = recordOld.getObject(i);
        nevv = recordNew.getObject(i);
        if (old == null && nevv == null) {
          continue;
        }
        else if (old == null || nevv == null) {
          intColumn.add(new Integer(i));
        }
        else if (!old.equals(nevv)) {
          intColumn.add(new Integer(i));
        }

      }
      int[] changedIndex = new int[intColumn.size()];
      for (int j = 0; j < intColumn.size(); j++) {
        changedIndex[j] = ( (Integer) intColumn.get(j)).intValue();
      }
      return changedIndex;
   }

    	// Rolls back all the session tables opened in the current session.
    	public synchronized void rollback(_StatementExecutionContext statementExecutionContext)throws DException  {
          // The session lock is released in finally even if a listener throws, and waiting threads
          // are then woken.
          getLock().lock(2);
          try{
            Iterator iterator=getSessionTableList().values().iterator();
            while(iterator.hasNext()){
              SessionTable tempTable=(SessionTable)iterator.next();
              // Every table in the session gets its rollback listener, modified or not.
              tempTable.performRollBackListener(statementExecutionContext);
            }
          }
          finally{
            getLock().unLock();
          synchronized (getSessionSystem()) {
                   //notifies all the sessions waiting
            getSessionSystem().notifyAll();
           }
          }
          // Reached only when all listeners succeed; an exception from the loop leaves the start
          // transaction id unchanged.
          if(getIsolationLevel() == ReadTransactionSerializable)
            trasactionIdAtStart = ((SessionSystem)getSessionSystem()).getSystemFieldsValue().getLastTransactionId();

    }

  /**
   * Synchronized so a table is not removed from the map while this class's commit or rollback
   * iterates it on the same session.
   */
  public synchronized void removeTableFromMap(_SessionTable sessionTable) throws DException{
    super.removeTableFromMap(sessionTable);
  }

 /**
  * When the session is collected, rolls back what it still holds with a null context; any
  * DException is ignored.
  */
 public void finalize(){
    try{
      rollback(null);
    }catch(DException e){}
 }
}
