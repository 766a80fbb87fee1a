/*
 * Hands out transaction and session ids by counting up from the highest id stored in the file
 * table behind a TableCache. Each counter is filled by a full scan on its first use and afterwards
 * incremented in memory. The public getters are synchronized, which also guards the private scans
 * they call.
 */
package com.daldalix.database.sessionsystem;

import Debugger.D;

import com.daldalix.database.cachesystem.TableCache;
import com.daldalix.database.cluster.FileTable;
import com.daldalix.database.datasystem.Table;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.utility.P;

public class SystemFieldsValue {

  /**
   * Zero means not yet loaded; if a scan finds no id above zero, the next call scans again.
   */
  private long transactionIdCounter;
  private long sessionIdCounter;
  private _Table table;
  public String toString(){
    return " "+table;
  }
  /**
   * Only the cache's file table is kept; table must be a TableCache, or the cast throws.
   */
  public SystemFieldsValue(_Table table,boolean isMemoryTable)throws DException{
    this.table=((TableCache)table).getFileTable();
  }

  public SystemFieldsValue(_Table table) throws DException {
    this.table=((TableCache)table).getFileTable();
  }

    public synchronized Object getLastTransactionId() throws DException {
      initializeTransactionId();
      return new Long(transactionIdCounter);
}


    public synchronized Object getNextTransactionId() throws DException {
      initializeTransactionId();
      // Example: stored ids 3, 9 and 5 give a counter of 9; this call returns 10, and
      // getLastTransactionId then returns 10 too.
      return new Long(++transactionIdCounter);

    }
    // Loads the highest stored transaction id on first use.
    private void initializeTransactionId()throws DException{
      if(D.pushCheck("com.daldalix.database.sessionsystem.SystemFieldsValue.initializeTransactionId")){
        D.push(this,null);
      }
      try{
        if(transactionIdCounter == 0){
          _TableRetriever recordRetriever=table.retrieveData(null,null,new RunTimeVariables(), null);
          if(D.isEnb("com.daldalix.database.sessionsystem.SystemFieldsValue.initializeTransactionId.showRetriever")){
                P.showTableRetriever(recordRetriever);
                ((FileTable)((Table)table).tableList).listAllKeys();
          }
          TableIterator iterator= recordRetriever.getIterator();
          if(iterator.first()){
            Record record = new Record(recordRetriever.getRecordReader());
            do{
               record.setObject(iterator.getObject());
               // Column 1 of each row is read as a Long; the counter only rises, so the order of
               // rows does not matter.
               long tId = ( (Long)record.getObject(1)).
                   longValue();
               if (tId > transactionIdCounter) {
                 transactionIdCounter = tId;
               }
            }while(iterator.next());
          }
        }
      }finally{
        D.pop("com.daldalix.database.sessionsystem.SystemFieldsValue.initializeTransactionId");
      }
    }
    // Loads the highest stored session id on first use.
    private void initializeSessionId()throws DException {
      if(D.pushCheck("com.daldalix.database.sessionsystem.SystemFieldsValue.initializeSessionId")){
        D.push(this,null);
      }
      try{
        if(sessionIdCounter == 0){
          Object transId = null;
          _TableRetriever recordRetriever=table.retrieveData(null,null,new RunTimeVariables(), null);
          if(D.isEnb("com.daldalix.database.sessionsystem.SystemFieldsValue.initializeSessionId.showRetriever")){
            P.showTableRetriever(recordRetriever);
          }
          TableIterator iterator= recordRetriever.getIterator();
          if(iterator.first()){
            Record record = new Record(recordRetriever.getRecordReader());
            do{
              record.setObject(iterator.getObject());
              // Column 3 of each row is read as the session id, by the same highest-value rule.
              long sId = ( (Long)record.getObject(3)).longValue();
              if (sId > sessionIdCounter) {
                sessionIdCounter  = sId ;
              }
            }while(iterator.next());
          }
          D.outP("sessionId ",sessionIdCounter);
        }
      }finally{
        D.pop("com.daldalix.database.sessionsystem.SystemFieldsValue.initializeSessionId");
      }
    }


    public synchronized Object getLastSessionId() throws DException {
      initializeSessionId();
      return new Long(sessionIdCounter);
    }

    public synchronized Object getNextSessionId()throws DException{
      initializeSessionId();
      return new Long(++sessionIdCounter);
    }

}
