/*
 * Exports a _TableRetrieverOperation over RMI, delegating metadata, fetch, insert, update, delete
 * and key calls to the wrapped retriever. The constructor scans the column characteristics once
 * and records which columns hold LOBs and which of those are binary. Each fetch path then rewrites
 * the returned rows in place. processRows or processRow replace values in those LOB columns with
 * RmiBlob or RmiClob wrappers backed by new server-side objects. wrapOtherLobs then walks the row
 * structure and wraps any remaining LobValueBase values. Listener registration goes through the
 * shared _RmiListenerManager with this object as the key.
 */
package com.daldalix.rmi.server;

import com.daldalix.database.cluster.ClobValue;
import com.daldalix.database.cluster.LobValueBase;
import com.daldalix.database.cluster.Row;
import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.PrimaryKey;
import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetrieverOperation;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.rmi.RmiBlob;
import com.daldalix.rmi.RmiClob;
import com.daldalix.rmi.interfaces._RmiListenerManager;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * <p>Title: RmiTableRetrieverOperationServerSide</p>
 * <p>Description: Implements the _RmiTableRetrieverOperation at the server side.
 * Method invocations in this class are delegated to the _TableRetrieverOperation
 * object received at the time of creation of this object; LOB values in fetched
 * rows are wrapped for remote access.</p>
 *
 */
public class RmiTableRetrieverOperationServerSide extends UnicastRemoteObject implements _RmiTableRetrieverOperation
{
  _TableRetrieverOperation tableRetriever_Interface;
  _RmiListenerManager listenerManager;
  /**
   * Column numbers of the LOB columns, in the order getColumnIndexes reported them. It stays null
   * when the table has no LOB column, and processRows and processRow then return rows unchanged.
   */
  private int[] lobColumnIndexes;
  /**
   * Parallel to lobColumnIndexes: entry i is true when that column is BLOB, BINARYLARGEOBJECT or
   * LONGVARBINARY, and selects the RmiBlob wrapper instead of RmiClob.
   */
  private boolean[] blobColumnFlags;
  String query;
  Object[] parameters;
  _Connection connection;

  /**
   * Constructs an _RmiTableRetrieverOperation
   * @param obj _TableRetrieverOperation actually performing each operation.
   * @throws RemoteException
   */
  public RmiTableRetrieverOperationServerSide(_TableRetrieverOperation obj, _RmiListenerManager listenerManager) throws
      RemoteException {
    // The retriever must be assigned before initLobColumns runs, because the scan reads its column
    // characteristics. A DException there makes the constructor itself fail with RemoteException.
    tableRetriever_Interface = obj;
    this.listenerManager = listenerManager;
    // check the column characteristics to find out all LOB columns
    initLobColumns();
  }

  public _ColumnCharacteristics getColumnCharacteristics() throws RetrievalException, DException, RemoteException
  {
    return tableRetriever_Interface.getColumnCharacteristics();
  }

  public _RecordReader getRecordReader() throws RetrievalException, DException, RemoteException
  {
    return tableRetriever_Interface.getRecordReader();

  }

  public int getRowCount() throws RetrievalException, DException, RemoteException
  {
    return tableRetriever_Interface.getRowCount();

  }

  public _Order getOrder() throws RetrievalException, DException, RemoteException
  {
    return tableRetriever_Interface.getOrder();
  }

  /**
   * The FetchResults from the retriever is returned as the same object, with its result rows
   * edited in place so LOB values reach the client as remote wrappers.
   */
  public Object fetchRows(Object independant, UniqueParameterisedCondition dependant, int Schemadef_NextNumberOfRowsTypedef_row, boolean Schemadef_DirectionoptionTypedef_direction) throws RetrievalException, DException, RemoteException
  {
    return processFetchedObject(tableRetriever_Interface.
                                fetchRows(independant, dependant,
                                          Schemadef_NextNumberOfRowsTypedef_row,
                                          Schemadef_DirectionoptionTypedef_direction));
  }

  public Object fetchRows(UniqueParameterisedCondition dependant, UniqueParameterisedCondition independant, int Schemadef_NextNumberOfRowsTypedef_row, boolean Schemadef_DirectionoptionTypedef_direction) throws RetrievalException, DException, RemoteException
  {
    return processFetchedObject(tableRetriever_Interface.fetchRows(dependant,
                                independant, Schemadef_NextNumberOfRowsTypedef_row,
                                Schemadef_DirectionoptionTypedef_direction));
  }

  public Object fetchFromFirst(UniqueParameterisedCondition Schemadef_BooleanExpressionTypedef_startKey, int Schemadef_NextNumberOfRowsTypedef_row) throws RetrievalException, DException, RemoteException {
    // A null fetch result passes through processFetchedObject unchanged, and casting null to
    // FetchResults is allowed, so the caller receives null.
    FetchResults fetchResults = (FetchResults)
        processFetchedObject(tableRetriever_Interface.fetchFromFirst(
        Schemadef_BooleanExpressionTypedef_startKey,
        Schemadef_NextNumberOfRowsTypedef_row));
    processFetchResults(fetchResults);
    return fetchResults;
  }

  private void processFetchResults(FetchResults fetchResults) throws
      DException, RemoteException {

  }

  public Object fetchFromLast(UniqueParameterisedCondition Schemadef_BooleanExpressionTypedef_startKey, int Schemadef_NextNumberOfRowsTypedef_row) throws RetrievalException, DException, RemoteException {
    FetchResults fetchResults = (FetchResults)
        processFetchedObject(tableRetriever_Interface.fetchFromLast(
            Schemadef_BooleanExpressionTypedef_startKey,
            Schemadef_NextNumberOfRowsTypedef_row));
    processFetchResults(fetchResults);
    return fetchResults;
  }

  public Object[] fetchAllRows(boolean isForward) throws RetrievalException,
      DException,
      RemoteException {
    // The rows array is processed in place. processRows wraps the known LOB columns first, then
    // wrapOtherLobs recurses into each row for any LOB value still unwrapped.
    Object[] rows = tableRetriever_Interface.fetchAllRows(isForward);
    return (Object[]) wrapOtherLobs(processRows(rows));
  }

  public String getExecutionPlan() throws RetrievalException, DException, RemoteException {
    return tableRetriever_Interface.getExecutionPlan();
  }

  public Object delete(PrimaryKey primarykey) throws DatabaseException, DException, RemoteException {
    return tableRetriever_Interface.delete(primarykey);
  }

  public Object insert(int[] ints, Object[] objectarray) throws DatabaseException, DException, RemoteException {
    return tableRetriever_Interface.insert(ints,objectarray);
  }

  public Object update(PrimaryKey primarykey, int[] ints, Object[] objectarray, Object object) throws DatabaseException, DException, RemoteException {
    return tableRetriever_Interface.update(primarykey, ints, objectarray, object);

  }

  public _TableRetrieverOperation getTableRetrieverOperation() throws
      DException, RemoteException {
    // Returns the wrapped retriever itself, so rows fetched through it directly get no LOB
    // wrapping.
    return tableRetriever_Interface;
  }


  public String getId() throws DException, RemoteException {
    // Built from this object's hashCode, so repeated calls on one instance give equal strings;
    // intern also makes them the same String instance.
    return String.valueOf(hashCode()).intern();
  }

  public Comparator getPrimaryKeyComparator() throws DException, RemoteException
  {
    return tableRetriever_Interface.getPrimaryKeyComparator();
  }


  /**
   * Scans for LOB type columns and adds it to the LOB column list.
   */
    private void initLobColumns() throws RemoteException {
      try {
        _ColumnCharacteristics columnCharacteristics =
            tableRetriever_Interface.getColumnCharacteristics();
        // Resolves every column name to its column number so the loop can ask for each column's
        // type.
        int[] allcolumnNumbers = columnCharacteristics.getColumnIndexes(
            columnCharacteristics.getColumnNames());
        ArrayList lobColumnIndexList = new ArrayList();
        ArrayList blobColumnIndexList = new ArrayList();
        int len = allcolumnNumbers.length;
        for (int i = 0; i < len; i++) {
          int type = columnCharacteristics.getColumnType(allcolumnNumbers[i]);
          if (isLobType(type)) {
            // Integer objects are stored so that blobColumnIndexList.contains can later compare
            // the entries by value.
            lobColumnIndexList.add(new Integer(allcolumnNumbers[i]));
            // binary LOB column types
            if (type == Datatype.BLOB ||
                type == Datatype.BINARYLARGEOBJECT ||
                type == Datatype.LONGVARBINARY)
              blobColumnIndexList.add(new Integer(allcolumnNumbers[i]));

          }
        }
        // Creates the LOB column list.
        int lobCount = lobColumnIndexList.size();
        // With no LOB column both arrays stay null, which is the marker the row-processing methods
        // test.
        if (lobCount != 0) { // checks if any LOB column exist
          lobColumnIndexes = new int[lobCount];
          blobColumnFlags = new boolean[lobCount];
          for (int i = 0; i < lobCount; i++) {
            // Integer.hashCode returns the wrapped int, so this unboxes the column number. For
            // example, columns 0 INTEGER, 1 CLOB and 2 BLOB give lobColumnIndexes [1, 2] and
            // blobColumnFlags [false, true].
            lobColumnIndexes[i] = lobColumnIndexList.get(i).hashCode();
            blobColumnFlags[i] = blobColumnIndexList.contains(lobColumnIndexList.
                get(i));
          }
        }
      }
      catch (DException ee) {
          ee.printStackTrace();
        // Only the message is kept; the DException itself is printed, not chained into the
        // RemoteException.
        throw new RemoteException(ee.getMessage());
      }
    }

    private void printResults(Object[] records){
      try {
        for (int i=0; i<records.length; i++){
          System.out.println(" result at i "+records[i]);
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    private void printRecordValues(Object[] records) {
      try {
        for (int i=0; i<records.length; i++){
          for (int j=0;j<3 ;j++ ) {
            System.out.println(" values [ "+i+" - "+j+"] = "+tableRetriever_Interface.getRecordReader().getObject(j, records[i]).getClass());
          }
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }

  /**
   * Performs checks on Object returned by callee to add the required wrappers for LOBs.
   * Processes the rows of one FetchResults object.
   */
  private Object processFetchedObject(Object obj) throws RemoteException,
      DException {
    if (obj != null) {
      // Any non-null result must be a FetchResults; another type throws ClassCastException here.
      FetchResults fetchResults = (FetchResults) obj;
      processRows(fetchResults.result);
      // This runs after processRows, so values already placed in the selected LOB columns are in
      // the array before the recursive walk starts.
      wrapOtherLobs(fetchResults.result);
    }
    return obj;
  }

  /**
   * Wraps the LOB values of the columns not selected, which the rows carry too: a row is an array
   * of values or of child rows, or a stored Row.
   */
  private Object wrapOtherLobs(Object value) throws RemoteException, DException {
    if (value instanceof LobValueBase) {
      // A ClobValue is wrapped as a character LOB. Any other LobValueBase goes down the binary
      // path, and the wrapper replaces the value in the caller's slot.
      return wrapLob(value, !(value instanceof ClobValue));
    }
    // Arrays are walked recursively, so nested child rows are covered too, and each element is
    // written back with whatever the recursion returns.
    if (value instanceof Object[]) {
      Object[] values = (Object[]) value;
      for (int i = 0; i < values.length; i++) {
        values[i] = wrapOtherLobs(values[i]);
      }
    }
    else if (value instanceof Row) {
      Row row = (Row) value;
      for (int i = 0; i < row.getValueCount(); i++) {
        // In a stored Row only slots that currently hold a LobValueBase are rewritten, and the
        // others are left untouched.
        if (row.getObject(i) instanceof LobValueBase) {
          row.setObject(i, wrapOtherLobs(row.getObject(i)));
        }
      }
    }
    return value;
  }

  /**
   * Performs checks on Array Objects returned by callee to add the required wrappers for LOBs.
   */
  private Object[] processRows(Object[] objArr) throws RemoteException, DException {
    // Both early returns give back the input unchanged: null when there are no LOB columns, and
    // null rows pass through.
    if (lobColumnIndexes == null)  // If there is not any LOB column.
      return objArr;
    if (objArr == null)  // If fetch result is null
      return objArr;
    _RecordReader recordReader = tableRetriever_Interface.getRecordReader();
    _ColumnCharacteristics columnCharacteristics = tableRetriever_Interface.
        getColumnCharacteristics();
    int rowLen = objArr.length;
    int colLen = lobColumnIndexes.length;
    // One Record is reused for every row: setObject points it at the next row before its LOB
    // columns are read and updated.
    Record record = new Record(recordReader);  // helps in manipulating the row
    // Iterates over the rows
    for (int i = 0; i < rowLen; i++) {
      record.setObject(objArr[i]);
      // Iterates over the LOB columns
      for (int j = 0; j < colLen; j++) {
        // Reads by the column number from initLobColumns but writes by the internal index that the
        // record reader resolves from the column name. The two numberings are kept apart for that
        // reason.
        Object lobValue = wrapLob(record.getObject(lobColumnIndexes[j]),
                                      blobColumnFlags[j]);
        record.update(recordReader.getInternalColumnIndex(columnCharacteristics.
            getColumnName(lobColumnIndexes[j])), lobValue);
      }
    }
    return objArr;
  }

  private Object wrapLob(Object lobValue,boolean isBlob) throws RemoteException
  {
    // Null LOB values are returned as null without creating any remote object.
    if(lobValue!=null)
    {
      // The caller's flag decides the cast. If the value is not of the matching type, a
      // ClassCastException is thrown.
      if (isBlob)
      {
        LobValueBase blobValue = (LobValueBase) lobValue;
        RmiBlobServerSide rmiBlob = new RmiBlobServerSide(blobValue);
        lobValue = new RmiBlob(rmiBlob);
      }
      else
      {
        ClobValue clobValue = (ClobValue) lobValue;
        RmiClobServerSide rmiClob = new RmiClobServerSide(clobValue);
        lobValue = new RmiClob(rmiClob);
      }
    }
    return lobValue;
  }

  /**
   * The first three types are the binary ones that initLobColumns also tests for blobColumnFlags,
   * so both lists must change together.
   */
  private boolean isLobType(int type)
  {
      return type == Datatype.BLOB ||
             type == Datatype.BINARYLARGEOBJECT ||
             type == Datatype.LONGVARBINARY ||
             type == Datatype.CLOB ||
             type == Datatype.CHARACTERLARGEOBJECT ||
             type == Datatype.CHARLARGEOBJECT ||
             type == Datatype.LONGVARCHAR;
  }

  public Object fetchRow(UniqueParameterisedCondition Schemadef_BooleanExpressionTypedef_startKey) throws RemoteException, DException
  {
    Object obj = tableRetriever_Interface.fetchRow(Schemadef_BooleanExpressionTypedef_startKey);
    // A single row goes through the same two steps as fetched arrays: the known LOB columns first,
    // then any other LOB values found anywhere in the row.
    return wrapOtherLobs(processRow(obj));
  }

  private Object processRow(Object obj) throws RemoteException, DException
  {
    if (lobColumnIndexes == null)  // If there is not any LOB column.
      return obj;
    if (obj == null)  // If fetch result is null
      return obj;
    _RecordReader recordReader = tableRetriever_Interface.getRecordReader();
    _ColumnCharacteristics columnCharacteristics = tableRetriever_Interface.
        getColumnCharacteristics();
    Record record = new Record(recordReader);
    record.setObject(obj);
    for (int j = 0; j < lobColumnIndexes.length; j++) {
      Object lobValue = wrapLob(record.getObject(lobColumnIndexes[j]),
                                blobColumnFlags[j]);
      // Updates go through the Record, so obj itself is changed and is returned unchanged as an
      // object.
      record.update(recordReader.getInternalColumnIndex(columnCharacteristics.
          getColumnName(lobColumnIndexes[j])), lobValue);
    }
    return obj;
  }

  public Object getKey(String string, Object[] objectarray) throws RemoteException, RetrievalException, DException {
    return tableRetriever_Interface.getKey(string,objectarray);
  }

  public Object getObjectAtKey(Object object) throws RemoteException,RetrievalException,DException{
    // Rows looked up by key get the same LOB wrapping as fetched rows; a null lookup result stays
    // null.
    return  wrapOtherLobs(processRow(tableRetriever_Interface.getObjectAtKey(object)));
  }

  public void addListener(Object obj) throws RemoteException, DException {

    // This server object is passed as the key, so removeListener can later unregister it without
    // the client sending anything.
    listenerManager.addRetrievelListener(this,obj);
  }

  public void removeListener() throws RemoteException, DException {
    listenerManager.removeRetrievelListener(this);

  }

  public void setQueryAndParameters(String query, Object[] parameters) throws RemoteException
  {
    this.query = query;
    this.parameters = parameters;
  }

  public void setConnection(_Connection connection) throws RemoteException
  {
    this.connection = connection;
  }

}
