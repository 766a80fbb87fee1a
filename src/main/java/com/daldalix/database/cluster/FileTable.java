/*
 * Stores a table's rows in a doubly linked chain of fixed-size clusters inside a FileDatabase, and
 * serves key navigation, filtered fetches, inserts, updates and deletes over that chain. Each
 * cluster keeps its previous-cluster address at bytes 24 to 31 and its next-cluster address in its
 * last 8 bytes, with 0 ending the chain; firstCluster and lastCluster mark the two ends. A
 * RecordKey names a row by cluster address and slot index, plus a weak reference to the loaded
 * ClusterOperations, which is reloaded by address once it has been collected. A row may span
 * clusters and is put back together by readRow; each lob column is stored as the 8-byte address of
 * its own page chain and is wrapped as a lob object when read. initialize must run before any row
 * access, and every public write method opens an OwnerToken, commits on success and always
 * releases it.
 */
package com.daldalix.database.cluster;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableList;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sql.SelectNavigator;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.utility.P;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * <p>Description: It Manages the records of the table.</p>
 */
public class FileTable implements _TableList, _TableRetriever {

  //keeps name of the table
  public String tableName;

  //keeps FileDatabase to which this table is belong
  FileDatabase fileDatabase;

  //last cluster address of the table
  ClusterAddress lastCluster;

  /**
   * Address of the head of the cluster chain; forward scans such as getFirstKey and fetchForward
   * start here, and applyDelete moves it to the following cluster when the head is dropped.
   */
  ClusterAddress firstCluster;

  //keeps reference of the _RecordReader for reading the records
  _RecordReader recordReader;

  //keeps ColumnProperties of the table
  public ColumnProperties columnProperties;

  //keeps ColumnCharacteristics of the table
  _ColumnCharacteristics columnCharacteristics;

  /**
   * True when at least one column is a blob or clob; set by initialize and checked before lob
   * chains are written on insert or update and before lob wrapping on read.
   */
  boolean hasBlobClob;

  /**
   * Iterators handed out by getIterator, held as weak keys with a dummy value so an iterator the
   * caller drops can be collected; delete walks them to move any iterator sitting on the removed
   * row. Access is synchronized on the map itself.
   */
  WeakHashMap iterators ;


  /**Constructor
   * @param tableName String
   * @param fileDatabase FileDatabase
   */
  public FileTable(String tableName, FileDatabase fileDatabase, ClusterAddress firstCluster, ClusterAddress fileTableInfo) {
    this.tableName = tableName;
    this.fileDatabase = fileDatabase;
    this.firstCluster = firstCluster;
    // The last argument is the tail cluster of the chain, where insertBytes appends; rollBack
    // later reloads this field from the table info table.
    this.lastCluster = fileTableInfo;
    iterators = new WeakHashMap();
    hasBlobClob = false;
  }
  

  /**Initialize the FileTable
   * @param columnCharacteristics _ColumnCharacteristics
   * @param columnProperties ColumnProperties
   * @param recordReader _RecordReader
   * @throws DException
   */
  void initialize(_ColumnCharacteristics columnCharacteristics,
                  ColumnProperties columnProperties, _RecordReader recordReader) throws DException {

    this.columnCharacteristics = columnCharacteristics;
    this.columnProperties = columnProperties;
    this.recordReader = recordReader;
    int columnCount = columnProperties.columnCount ;
    
   // The loop stops at the first lob column found, so the flag stays true once set; a table with
   // zero columns leaves it false.
   for(int i=0 ; !hasBlobClob && i<columnCount ;i++){
   
   	hasBlobClob = this.columnProperties.blobClob[i];
   	
   }

    // For a table with only fixed-width columns, each column's start offset is the running sum of
    // the earlier sizes; for example, sizes 4, 8 and 2 give pointers 0, 4 and 12.
    if (this.columnProperties.fixedTable) {
      int len = columnProperties.columnCount;
      this.columnProperties.columnPointer = new int[len];
      int temp = 0;
      for (int i = 0; i < len; i++) {
        this.columnProperties.columnPointer[i] = temp;
        temp += this.columnProperties.size[i];
      }
    }
    else {
      // For variable tables, fixedLengths[j] holds the total size of the fixed columns just before
      // the j-th variable column, and its last entry holds the fixed columns after the last
      // variable one; variableColumnsArray[j] is that variable column's index. Example: fixed 4,
      // variable, fixed 8, variable, fixed 2 gives fixedLengths 4, 8, 2 and variableColumnsArray
      // 1, 3.
      int len;
      len = this.columnProperties.variableColumns + 1;
      this.columnProperties.fixedLengths = new int[len];
      this.columnProperties.variableColumnsArray = new int[this.columnProperties.variableColumns];
      int temp = 0;
      int j = 0;
      for (int i = 0; i < this.columnProperties.columnCount; i++) {
        if (this.columnProperties.fixed[i]) {
          temp += this.columnProperties.size[i];
          // Trailing fixed columns are stored only when the run reaches the last column; if the
          // last column is variable, the final fixedLengths entry keeps the 0 it was allocated
          // with.
          if (i == this.columnProperties.columnCount - 1) {
            this.columnProperties.fixedLengths[j] = temp;
          }
        }
        else {
          this.columnProperties.fixedLengths[j] = temp;
          this.columnProperties.variableColumnsArray[j] = i;
          temp = 0;
          j++;
        }
      }
    }
  }

  /**Loads the cluster
   * @param address ClusterAddress
   * @param newCluster boolean if true then it loads the cluster without an owner token
   * else loads it for the given owner token
   * @return ClusterOperations
   * @throws DException
   */
  private ClusterOperations loadCluster(OwnerToken ownerToken,ClusterAddress address, boolean newCluster) throws DException {
  	// With newCluster true, the cluster is read through the database without an owner token, and
  	// the token argument is ignored, which is why readers pass null. With false, it is loaded
  	// through the overload that takes the token, as every write path here does.
  	return (newCluster) ? fileDatabase.getRecord(columnProperties,address) :
      fileDatabase.getRecord(columnProperties,  address,ownerToken);
  }

  /**Loads the cluster
   * @param page Page
   * @param newCluster boolean
   * @return ClusterOperations
   * @throws DException
   */
  private ClusterOperations loadCluster(OwnerToken ownerToken,Page page,boolean newCluster) throws DException {
    return loadCluster(ownerToken,page.clusterAddress, newCluster);
  }

  /**Loads the first cluster
   * @return ClusterOperations
   * @throws DException
   */
  private ClusterOperations loadFirstCluster() throws DException {
    // The head cluster is read without a token, also when applyDelete asks for it.
    return loadCluster(null,firstCluster, true);
  }

  /**Loads the last cluster
   * @return ClusterOperations
   * @throws DException
   */
  private ClusterOperations loadLastCluster(OwnerToken ownerToken) throws DException {
    // With a null token the last cluster is read only. With a token it is loaded for writing,
    // and read only once the token owns the loader, as another owner may move it on meanwhile.
    if (ownerToken != null)
      ownerToken.acquire();
    return loadCluster(ownerToken,lastCluster, ownerToken==null);
  }

  /**Loads the next cluster
   * @param page Page
   * @return ClusterOperations
   * @throws DException
   */
  private ClusterOperations loadNextCluster(Page page) throws DException {
    ClusterAddress nextClusterAddress = nextClusterAddress(page);
    // A null result marks the end of the chain, and callers end their scans on it.
    return (nextClusterAddress == null) ? null : loadCluster(null,nextClusterAddress, true);
  }

  /**Loads the previous cluster
   * @param page Page
   * @return ClusterOperations
   * @throws DException
   */
  private ClusterOperations loadPreviousCluster(Page page) throws DException {
    ClusterAddress previousClusterAddress = previousClusterAddress(page);
    return (previousClusterAddress==null) ? null : loadCluster(null,previousClusterAddress, true);
  }

  /**Returns the next cluster address
   * @param page Page
   * @return ClusterAddress
   * @throws DException
   */
  ClusterAddress nextClusterAddress(Page page) throws DException {
    // The next link is the page's last 8 bytes, and 0 means there is no successor. The new address
    // is built with ClusterConstants.PAGE_SIZE rather than the page's own size, so every chained
    // cluster is taken to have the constant size.
    long nextClusterAddress = ByteConverter.getLongValue(page.getData(), page.clusterAddress.pageSize - 8);
    return (nextClusterAddress == 0) ? null : new
        ClusterAddress(nextClusterAddress, ClusterConstants.PAGE_SIZE);
  }

  /**Returns the previous cluster address
   * @param page Page
   * @return ClusterAddress
   * @throws DException
   */
  private ClusterAddress previousClusterAddress(Page page) throws DException {
    // The previous link sits at bytes 24 to 31, as written by linkPages; 0 means this is the head
    // of the chain.
    long previousClusterAddress = ByteConverter.getLongValue(page.getData(), 3 * 8);
    return (previousClusterAddress == 0) ? null : new ClusterAddress(previousClusterAddress, ClusterConstants.PAGE_SIZE);
  }

  /**Links the two clusters
   * @param earlierClusterOperations ClusterOperations
   * @param laterPage Page
   * @throws DException
   */
  private void linkClusters(ClusterOperations earlierClusterOperations, Page laterPage) throws DException {
    linkPages(earlierClusterOperations.getCluster(), laterPage);
  }

  /**Links the two pages
   * @param earlierPage Page
   * @param laterPage Page
   * @throws DException
   */
  private void linkPages(Page earlierPage, Page laterPage) throws DException {
    long id = laterPage.clusterAddress.value();
    byte[] b = earlierPage.getData();
    byte[] data = ByteConverter.getBytes(new Long(id));
    // Makes laterPage the successor of earlierPage: laterPage's address goes into the last 8
    // bytes of earlierPage (its next link), and earlierPage's address goes into bytes 24 to 31 of
    // laterPage (its previous link). insertBytes, writeBlob and writeBlobChain all call it with
    // the earlier page first.
    System.arraycopy(data, 0, b, (earlierPage.clusterAddress.pageSize - 8), data.length);
    id = earlierPage.clusterAddress.value();
    data = ByteConverter.getBytes(new Long(id));
    System.arraycopy(data, 0, laterPage.getData(), 3 * 8, data.length);
  }

  //Table Retriever methods starts

  /**Returns the table iterator for this table
   * @return TableIterator
   * @throws DException
   */
  public TableIterator getIterator() throws DException {
    // Each call builds a new iterator and registers it, so every filtered key lookup that goes
    // through getIterator adds one entry, which stays until the iterator is collected.
    TableIterator iterator = new TableIterator(this);
    synchronized (iterators) {
      // Synchronized because moveIterators walks the same map; a WeakHashMap gives no protection
      // of its own against concurrent access.
      iterators.put(iterator, "");
    }
    return iterator;
  }

  /**Returns BasicRow at the specified key value
   * @param key Object
   * @return Object
   * @throws DException
   */
  public Object getObjectAtKey(Object key) throws DException {
    // Lob columns come back as lob value objects, not as raw chain addresses.
    return readObject(key, true);
  }

  /**Reads object for the specified key
   * @param key Object
   * @return Object
   * @throws DException
   */
  private Object readObject(Object key,boolean resolveLob) throws DException {
    RecordKey recordKey = (RecordKey) key;
    // The key's weak reference may have been cleared once nothing else held the cluster; the
    // cluster is then reloaded from the address kept in the key.
    ClusterOperations clusterOperations = (ClusterOperations) recordKey.reference.get();
    if (clusterOperations == null) {
      clusterOperations = loadCluster(null,new ClusterAddress(recordKey.
                                                      address), true);
    }
    return readRow(clusterOperations, recordKey.index,resolveLob);
  }

  /**Read the row for the specified clusterOperations and index
   * @param clusterOperations ClusterOperations
   * @param index int
   * @return BasicRow
   * @throws DException
   */
  private Object readRow(ClusterOperations clusterOperations, int index, boolean resolveLob) throws
      DException {
    // A row may run past the end of its cluster. Each pass reads the columns from offset length
    // onward, appends them to what is already loaded, and carries on in the next cluster until
    // loadedCount equals columnCount. Example: for a 10-column row with 6 columns in its first
    // cluster, the second pass reads from offset 6 at slot 1 of the next cluster.
    int length = 0;
    BasicRow basicRow = null;
    ClusterOperations originalClusterOperations = clusterOperations;
    try {
      while (true) {
        BasicRow tempBasicRow = clusterOperations.getRecord(index, length);
        basicRow = (basicRow == null) ? tempBasicRow : basicRow.appendFrom(
            tempBasicRow);
        if (basicRow.loadedCount == columnProperties.columnCount) {
          break;
        }
        clusterOperations = loadNextCluster(clusterOperations.getCluster());
        // If the chain ends before every column is loaded, DSE925 is thrown.
        if (clusterOperations == null) {
          throw new RetrievalException("DSE925", null);
        }
        // The continuation of a spanning row is always read from the first slot of the next
        // cluster.
        index = 1;
        length = basicRow.loadedCount;
      }
    }
    catch (DException e) {
    	// On any failure, the table name, starting cluster, slot, column offset and both chain
    	// ends are printed to standard output, and then the exception is thrown again unchanged.
    	System.out.println(tableName +"   "+originalClusterOperations+"   "+index+"   "+ length);
    	System.out.println(firstCluster  + "  :::   "+ lastCluster);
    	throw e;
    }



    // Lob wrapping runs on the row returned by copy, and only when resolveLob is set; the update
    // paths pass false so that lob columns keep their 8-byte chain addresses.
    basicRow = (BasicRow) basicRow.copy();
    if(hasBlobClob && resolveLob)
      basicRow = wrapLobColumns(basicRow);

    return basicRow;
  }
  
  /**
   * Replaces the stored bytes of each non-null lob column, whose first 8 bytes are the address of
   * the lob's first page, with a lob object over that page. BLOB, BINARYLARGEOBJECT and
   * LONGVARBINARY columns get a LobValueBase, and other lob columns get a ClobValue. Null lob
   * columns stay null, and the row passed in is changed and returned.
   */
  private BasicRow wrapLobColumns(BasicRow row) throws DException{
  
     int len = columnProperties.columnCount;
     for(int i=0 ; i<len ;i++){
       if(columnProperties.blobClob[i] ){
       	
       	byte[] b = row.getBytes(i);
       	if(b!=null){
       		long address = ByteConverter.getLongValue(b,0);
       		ClusterAddress clusterAddress = new ClusterAddress(address);
       		Page page = fileDatabase.getPage(clusterAddress);
       		
       		Object value =null;
       		if(columnProperties.type[i] == Datatype.BLOB || columnProperties.type[i] == Datatype.BINARYLARGEOBJECT || columnProperties.type[i] == Datatype.LONGVARBINARY)
       			value = new LobValueBase(new LobBase(page,this));
       		else value = new ClobValue(new LobBase(page,this));
       		row.setObject(i,value);
       	}
       } 
     }
  	
  
    return row;
  }

  /**Fetches the first row for the table
   * @return Object
   * @throws DException
   */
  public Object getFirstKey() throws DException {
    // Skips clusters with no live record. findNextRecord(0) returns the slot of the first record,
    // or a value of 0 or less when there is none, and the scan then moves to the next cluster. The
    // result is null for an empty table.
    ClusterOperations clusterOperations = loadFirstCluster();
    while (true) {
      int index = clusterOperations.findNextRecord(0);
      if (index > 0)
        return new RecordKey(clusterOperations, clusterOperations.getCluster().
                             clusterAddress.address, index);
      clusterOperations = loadNextCluster(clusterOperations.getCluster());
      if (clusterOperations == null)
        break;
    }
    return null;
  }

  /**Fetches rows forward from the first record
   * @param _ubve _UBVE
   * @param noOfRows int
   * @param variables _RunTimeVariables
   * @return Object
   * @throws DException
   */
  private Object fetchForward(_UBVE _ubve, int noOfRows, _RunTimeVariables
                              variables) throws DException {
    // Collects up to noOfRows rows from the head of the chain. With a filter, it stops at the
    // first row the filter evaluates to 0, so only the leading run of matches is returned. A
    // noOfRows of 0 drops to -1 and never equals 0, so the whole run is taken. The result is null
    // when nothing was collected.
    ClusterOperations clusterOperations = loadFirstCluster();
    ArrayList fetchValue = new ArrayList(noOfRows);
    ArrayList fetchKey = new ArrayList(noOfRows);
    Record tempRecord = new Record(recordReader);
    // The filter reads column values from tempRecord, so the record is bound to the variables once
    // and its object is set for each row before evaluation.
    if (variables != null)
      variables.setRecord(tempRecord);
    int index = 0;

    // All keys from one cluster share a single weak reference, which is replaced only when the
    // scan moves to another cluster.
    WeakReference reference = new WeakReference(clusterOperations);
    long clusterOfRecord = clusterOperations.getCluster().clusterAddress.address;
    boolean isFilterApplied = (_ubve != null);
    while (true) {
      index = clusterOperations.findNextRecord(index);
      if (index > 0) {
        Object obj = readRow(clusterOperations, index,true);
        tempRecord.setObject(obj);
        if ( (!isFilterApplied) ||
            ( _ubve.evaluate(
            variables) != 0)) {
          fetchValue.add(obj);
          fetchKey.add(new RecordKey(reference, clusterOfRecord, index));
          noOfRows--;
          if (noOfRows == 0)
            break;
        }
        else
          break;
      }
      else {
        // When a cluster has no more records, the scan moves to the next one and restarts at slot
        // 0, so findNextRecord returns that cluster's first record.
        clusterOperations = loadNextCluster(clusterOperations.getCluster());
        if (clusterOperations == null)
          break;
        clusterOfRecord = clusterOperations.getCluster().clusterAddress.address;
        reference = new WeakReference(clusterOperations);
        index = 0;
      }
    }
    return (fetchValue.size() == 0) ? null : new FetchResults(fetchKey.toArray(),
        fetchValue.toArray());
  }

  /**Fetches the record backward from the last record
   * @param _ubve _UBVE
   * @param noOfRows int
   * @param variables _RunTimeVariables
   * @return Object
   * @throws DException
   */
  private Object fetchBackward(_UBVE _ubve, int noOfRows, _RunTimeVariables
                               variables) throws DException {
    // Mirror of fetchForward that walks back from the tail, so keys come out in reverse chain
    // order; the same stop rules for the filter and for noOfRows apply.
    ClusterOperations clusterOperations = loadLastCluster(null);
    ArrayList fetchValue = new ArrayList(noOfRows);
    ArrayList fetchKey = new ArrayList(noOfRows);
    Record tempRecord = new Record(recordReader);
    if (variables != null)
      variables.setRecord(tempRecord);

    // Starting one past the last slot lets findPreviousRecord return the cluster's last record;
    // for example, with 5 slots it searches below 6.
    int index = clusterOperations.getSlotCount() + 1;
    WeakReference reference = new WeakReference(clusterOperations);
    while (true) {
      index = clusterOperations.findPreviousRecord(index);
      if (index > 0) {
        Object obj = readRow(clusterOperations, index,true);
        tempRecord.setObject(obj);

        if (_ubve == null) {
          fetchValue.add(obj);
          fetchKey.add(new RecordKey(reference, clusterOperations.getCluster().
                                     clusterAddress.address, index));
          noOfRows--;
          if (noOfRows == 0)
            break;
        }
        else {
          if ( _ubve.evaluate(variables) !=
              0) {
            fetchValue.add(obj);
            fetchKey.add(new RecordKey(reference, clusterOperations.getCluster().
                                       clusterAddress.address, index));
            noOfRows--;
            if (noOfRows == 0)
              break;
          }
          else
            break;
        }
      }
      else {
        // When there is no previous cluster, the reference wraps null and the check below ends the
        // loop.
        clusterOperations = loadPreviousCluster(clusterOperations.getCluster());
        reference = new WeakReference(clusterOperations);
        index = (clusterOperations == null) ? 0 :
            clusterOperations.getSlotCount() + 1;
      }
      if (clusterOperations == null)
        break;
    }
    return (fetchValue.size() == 0) ? null : new FetchResults(fetchKey.toArray(),
        fetchValue.toArray());
  }

  /**Returns the last record for the table
   * @return Object
   * @throws DException
   */
  public Object getLastKey() throws DException {
    ClusterOperations clusterOperations = loadLastCluster(null);
    while (true) {
      // Uses the same start, one past the last slot, as fetchBackward and moves to earlier
      // clusters until a record is found; the result is null for an empty table.
      int index = clusterOperations.findPreviousRecord(clusterOperations.getSlotCount() + 1);
      if (index > 0) {
        return new RecordKey(clusterOperations, clusterOperations.getCluster().
                             clusterAddress.address, index);
      }
      clusterOperations = loadPreviousCluster(clusterOperations.getCluster());
      if (clusterOperations == null)
        break;
    }
    return null;
  }

  /**Returns the next record in forward direction
   * @param key Object
   * @return Object
   * @throws DException
   */
  public Object getNextKey(Object key) throws DException {
    RecordKey recordKey = (RecordKey) key;
    WeakReference reference = recordKey.reference;
    int index = recordKey.index;
    // Finds the record after the key's slot, either in the same cluster or in the following ones.
    // The key's weak reference is reused when the result lies in the same cluster. After a move,
    // reference is set to null, so a new one is made for the cluster where the record is found.
    ClusterOperations clusterOperations = (ClusterOperations) reference.get();
    if (clusterOperations == null) {
      clusterOperations = loadCluster(null,new ClusterAddress(recordKey.
                                                      address), true);
    }
    while (true) {
      index = clusterOperations.findNextRecord(index);
      if (index > 0) {
        if (reference == null) {
          reference = new WeakReference(clusterOperations);
        }
        return new RecordKey(reference, clusterOperations.getCluster().
                             clusterAddress.address, index);
      }
      reference = null;
      clusterOperations = loadNextCluster(clusterOperations.getCluster());
      index = 0;
      if (clusterOperations == null)
        break;
    }
    return null;
  }

  /**Returns the previous record from the current record
   * @param key Object
   * @return Object
   * @throws DException
   */
  public Object getPreviousKey(Object key) throws DException {
    RecordKey recordKey = (RecordKey) key;
    WeakReference reference = recordKey.reference;
    int index = recordKey.index;
    ClusterOperations clusterOperations = (ClusterOperations) reference.get();
    if (clusterOperations == null) {
      clusterOperations = loadCluster(null,new ClusterAddress(recordKey.
                                                      address), true);
    }
    while (true) {
      index = clusterOperations.findPreviousRecord(index);
      if (index > 0) {
        if (reference == null) {
          reference = new WeakReference(clusterOperations);
        }
        return new RecordKey(reference, clusterOperations.getCluster().
                             clusterAddress.address, index);
      }
      reference = null;
      clusterOperations = loadPreviousCluster(clusterOperations.getCluster());
      // The previous cluster is searched from one past its last slot, so its last record is found
      // first.
      index = (clusterOperations == null) ? 0 : clusterOperations.getSlotCount();
      index++;
      if (clusterOperations == null)
        break;
    }
    return null;
  }
  //Table Retriever method ends


  //Table InsertHandler methods starts

   /**Inserts the Row
    * @param obj Object
    * @return Object
    */
  public Object insert(Object obj) throws DataException, DException{
  	// Runs the insert in its own transaction. The commit happens only if the insert returns, and
  	// the token is released in every case, including when an exception is thrown.
  	OwnerToken ownerToken = fileDatabase.newTransaction();
  	try {
  	Object result = insert(ownerToken,obj);
  	ownerToken.commit();
  	return result;
  	} finally { ownerToken.release(); }
  }
  
  public Object insert(OwnerToken ownerToken,Object obj) throws DataException, DException {
    // The row must carry exactly one value per column; otherwise DSE1064 is thrown before anything
    // is written.
    if (((Row) obj).getValueCount() != columnProperties.columnCount) {
      throw new DataException("DSE1064", null);
    }
    return insertBytes(ownerToken, columnCharacteristics.getBytes(((Row) obj).getValues()));
  }

  /**
   * Places each column's byte array, by reference and without copying, as one element of an Object
   * array.
   */
  private Object[] toObjectArray(byte[][] bytes) throws DException{
    int len = bytes.length;
    Object objValues[] = new Object[len];
    for(int i=0 ; i<len ;i++)
      objValues[i] = bytes[i];
    return objValues;
  }

  /**Inserts the bytes
   * @param bytes byte[][]
   * @throws DataException
   * @throws DException
   * @return Object
   */
  private Object insertBytes(OwnerToken ownerToken,byte[][] bytes) throws DataException, DException {
    // Appends the encoded row at the tail cluster, loaded for ownerToken. RESULT_FULL from
    // insertRecord ends the insert; any other status allocates and links a new tail cluster and
    // tries again. RESULT_PARTIAL carries on with the columns from results[1], so the row spans
    // clusters; any other status starts the whole row again in the new cluster. The returned key
    // points at the cluster and slot where the row begins.
    ClusterOperations currentClusterOperations = loadLastCluster(ownerToken);
    RecordKey recordKey = null;
    int recordNumber = -1;
    int first = currentClusterOperations.getSlotCount();
    int[] results = null;
    ClusterAddress newClusterAddress = null;
    ClusterOperations previousClusterOperations = null;
    ClusterOperations firstClusterOperations = currentClusterOperations;
    int toInsert = 0;
    byte[][] clusterBytes = bytes;
    // Lob columns are first written to their own page chains, so the record itself stores only
    // 8-byte chain addresses.
    if(hasBlobClob)
      clusterBytes = writeBlobColumns(ownerToken,clusterBytes);
    while (true) {
      results = currentClusterOperations.insertRecord(clusterBytes, toInsert);

      // lastCluster is changed only here, on success, to the cluster that took the last part of
      // the row. recordNumber becomes that cluster's slot count unless an earlier partial write
      // has already set it.
      if (results[0] == ClusterOperations.RESULT_FULL) {
        lastCluster = currentClusterOperations.getCluster().clusterAddress;
        if (recordNumber == -1)
          recordNumber = currentClusterOperations.getSlotCount();
        recordKey = new RecordKey(firstClusterOperations, firstClusterOperations.getCluster().clusterAddress.address, recordNumber);
        return recordKey;
      }
      else {
        // The cluster that could not take the whole row becomes the previous one, and a new
        // cluster allocated for ownerToken becomes the tail.
        previousClusterOperations = currentClusterOperations;
        newClusterAddress = fileDatabase.
            allocateCluster(ownerToken, tableName, ClusterConstants.PAGE_SIZE,true);
        currentClusterOperations = fileDatabase.getRecord(
            columnProperties, newClusterAddress, ownerToken);
      }

      // The new cluster is linked after the old tail, and its address is stored as the table's
      // last cluster in the table info before the next attempt.
      linkClusters(previousClusterOperations, currentClusterOperations.
                   getCluster());
      fileDatabase.updateTableInfoField(tableName, newClusterAddress.address,ownerToken);

      // After a partial write, the row starts in the old tail at its last slot, and toInsert
      // resumes from the column index that was reported; for example, {RESULT_PARTIAL, 4} makes
      // the next insertRecord start at column 4. Otherwise the row will start in the new cluster,
      // so the key is built from that cluster.
      if (results[0] == ClusterOperations.RESULT_PARTIAL) {
        if (recordNumber == -1)
          recordNumber = previousClusterOperations.getSlotCount();
        toInsert = results[1];

      }
      else
        firstClusterOperations = currentClusterOperations;

    }

  }

  private byte[][] writeBlobColumns(OwnerToken ownerToken,byte[][] b) throws DException{
    // Replaces each non-null lob column of b, in place, with the 8-byte address of a newly written
    // chain, and returns the same array; non-lob and null columns are left untouched.
    int noOfColumns = b.length;
    for(int i=0 ; i<noOfColumns ;i++){
      if(b[i]!=null && columnProperties.blobClob[i] ){
        long address = writeBlob(ownerToken,b[i]);
        byte[] bytes = ByteConverter.getBytes(new Long(address));
        b[i] = bytes;
      }
    }
	return b;
  }

  private long writeBlob(OwnerToken ownerToken,byte[] b) throws DException{
    long address = 0;
    // Writes a lob into newly allocated pages and returns the first page's address. The first page
    // keeps the lob's total length at bytes 8 to 15. Every page holds data from byte 40, and
    // maxLength is PAGE_SIZE minus 48, so the data ends just before the 8-byte next link.
    ClusterAddress clusterAddress = fileDatabase.allocateCluster(ownerToken,tableName, ClusterConstants.PAGE_SIZE,false);
    long returnAddress = clusterAddress.address;
    Page page = fileDatabase.getCluster(ownerToken, clusterAddress);

    byte[] data = page.getData();
    int offset = 5*8;
    int blobSize = b.length;
    int maxLength = ClusterConstants.PAGE_SIZE - 6*8;
  // Writing data length after End Address in cluster

    byte[] blobLength = ByteConverter.getBytes(new Long(blobSize));
    System.arraycopy(blobLength,0,data,8,8);

    // A lob of up to 15952 bytes fits in the first cluster, ending before the next-cluster link at
    // byte 15992. Only larger lobs are chained.
    if(blobSize <=  maxLength ){
      System.arraycopy(b,0,data,offset,blobSize);
    }
    else{
      // Each extra page takes the next maxLength bytes, copied from offset currentAddress times
      // maxLength. Example with L = maxLength and a 2.5L lob: the first page holds L; blobSize
      // drops to 1.5L and the second page takes L from offset L; blobSize then drops to 0.5L and
      // the third page takes the rest from offset 2L.
      System.arraycopy(b,0,data,offset,maxLength);
      int toWrite, currentAddress = 1;
      while(true){
        clusterAddress = fileDatabase.allocateCluster(ownerToken,tableName, ClusterConstants.PAGE_SIZE,false);
        Page nextPage = fileDatabase.getCluster(ownerToken, clusterAddress);
        data = nextPage.getData();
        byte[] currentAddressBytes = ByteConverter.getBytes(new Long(nextPage.clusterAddress.address));
        // Each new page is linked after the one before it, so the chain can be followed with
        // nextClusterAddress.
        linkPages(page,nextPage);
        data = nextPage.getData();
        blobSize-=maxLength;
        if(blobSize <=  (maxLength) )
          toWrite = blobSize;
        else
          toWrite = maxLength;
        System.arraycopy(b,currentAddress*maxLength,data,offset,toWrite);
        currentAddress++;
        page = nextPage;
        if(blobSize <= maxLength)
          break;
      }
    }

    return returnAddress;
  }

  /**Converts the columns to bytes
   * @param columns int[]
   * @param values Object[]
   * @throws DException
   * @return byte[][]
   */
  private byte[][] toBytes(int[] columns, Object[] values) throws DException {
    // With columns null, every column is converted in order; otherwise values[i] is converted with
    // the type and size of column columns[i].
    int len = (columns == null) ? columnProperties.columnCount : columns.length;
    byte[][] bytes = new byte[len][];
    for (int i = 0; i < len; i++) {
      int column = (columns == null) ? i : columns[i];
      bytes[i] = ByteConverter.getBytes(values[i],
                                        columnProperties.type[column],
                                        columnProperties.size[column]);
    }
    return bytes;
  }

  //Table InsertHandler method ends

  //Table DeleteHandler method starts

  /**Deletes the Row
   * @param key Object
   * @return Object
   */
  public Object delete(Object key) throws DException {
  	// The neighbouring key is found before the delete, while the row is still present. Iterators
  	// positioned on the deleted key are moved to the previous key, or to the next key when the row
  	// was the first.
  	OwnerToken ownerToken = fileDatabase.newTransaction();
  	Object previousKey = getPreviousKey(key);
    moveIterators(key, (previousKey == null) ? getNextKey(key) : previousKey);
    try {
    Object resultKey = deleteRecord(ownerToken,key);
    ownerToken.commit();
    return resultKey;
    } finally { ownerToken.release(); }
    
  }

  
  public Object deleteRecord(OwnerToken ownerToken,Object key) throws DException {

    // Deletes slot recordKey.index through the cluster the key refers to, and returns the same key
    // object that was passed in.
    RecordKey recordKey = (RecordKey) key;

    /**Gets the Cluster for the specified key */
  	ClusterOperations clusterOperations = (ClusterOperations)recordKey.reference.get();
  	// If the reference was collected, the cluster is loaded again for the token and the key gets a
  	// new reference; a cluster still in memory is handed to writeRecord for the token instead.
  	// Either way, the cluster is tied to ownerToken before it is changed.
  	if(clusterOperations == null) {
      clusterOperations = loadCluster(ownerToken,new ClusterAddress(recordKey.address),false);
      recordKey.reference = new WeakReference(clusterOperations);
    }
  	else {
  		fileDatabase.writeRecord(clusterOperations,ownerToken);
  	}

  	clusterOperations.deleteRecord(recordKey.index);

    return key;
  }

  /**
   * Reclaims clusters after a delete, guided by the DeleteResult flags. A tail cluster is reset. A
   * head cluster is dropped, and firstCluster moves forward over empty successors. For a middle
   * cluster, the empty clusters after it are released, with the tail pulled back if the run
   * reaches it. Freed addresses are inserted into clusterInfoTable.
   */
  private void applyDelete(OwnerToken ownerToken,DeleteResult deleteResult) throws DException {

    Page firstCluster = loadFirstCluster().getCluster();
    Page lastCluster = loadLastCluster(ownerToken).getCluster();
    Page cluster = deleteResult.cluster;
    ClusterOperations clusterOperations = null;

    //deleting the last cluster itself
    if (cluster.clusterAddress.equals(lastCluster.clusterAddress)) {
      // reset is told whether records come before the deleted one in this cluster.
      clusterOperations = loadCluster(ownerToken,cluster, false);
      if (deleteResult.hasPrecedingRecord) {
        clusterOperations.reset(true);
      }
      else {
        clusterOperations.reset(false);
      }
    }
    else {
      //deleting the first cluster
      if (cluster.clusterAddress.equals(firstCluster.clusterAddress)) {
        // Each pass records the head's address as free and makes its successor the new head, both
        // in the table info and in firstCluster. It repeats while the cluster after that successor
        // is also empty.
        while (true) {
          //removing the first cluster from Chain it is no longer used
          fileDatabase.clusterInfoTable.insert(ownerToken, new BasicRow(new Object[] {new Long(cluster.clusterAddress.address)}));
          clusterOperations = loadNextCluster(cluster);
          if (clusterOperations != null) {
            Page nextCluster = clusterOperations.getCluster();
            ClusterAddress address = nextCluster.clusterAddress;
            fileDatabase.setTableInfoField(tableName, ownerToken,address.address);
            this.firstCluster = address;
            clusterOperations = loadNextCluster(nextCluster);
          }
          else
            break;
          if ( (clusterOperations == null) || (clusterOperations.getRecordCount() != 0))
            break;
        }
      }
      else {
      //delete a record from second cluster or any following cluster till last
        if (deleteResult.hasFollowingRecord) {
          Page currentCluster=null;
          clusterOperations = loadNextCluster(cluster);
          while (true) {
            if ( (clusterOperations == null) || (clusterOperations.getRecordCount() != 0))
              break;
            currentCluster = clusterOperations.getCluster();
            fileDatabase.clusterInfoTable.insert(ownerToken, new BasicRow(new Object[] {new Long(currentCluster.clusterAddress.address)}));
            // clusterOperations is currently pointing to next cluster
            if (currentCluster.clusterAddress.equals(lastCluster.clusterAddress)) {
              // When the empty run reaches the tail, the cluster the delete came from is reset and
              // becomes lastCluster, so the empty clusters after it are no longer part of the
              // chain.
              ClusterOperations nextClusterOperations = loadCluster(ownerToken,cluster, false);
              if (deleteResult.hasPrecedingRecord) {
                nextClusterOperations.reset(true);
              }
              else {
                nextClusterOperations.reset(false);
              }
              this.lastCluster = cluster.clusterAddress;
              break;
            }
            clusterOperations = loadNextCluster(currentCluster);
          }
        }
        // With no record before it, the cluster is unlinked by linking its previous and next
        // clusters directly, and its address is then recorded as free.
        if (!deleteResult.hasPrecedingRecord) {
          linkPages(loadPreviousCluster(cluster).getCluster(),loadNextCluster(cluster).getCluster());
          fileDatabase.clusterInfoTable.insert(ownerToken, new BasicRow(new Object[] {new Long(cluster.clusterAddress.address)}));
        }
      }
    }
  }

  private int readRecordCount(Page cluster) throws DException {
    // Reads the count stored at bytes 16 to 23 of the page.
    return (int) ByteConverter.getLongValue(cluster.getData(), 2 * 8);
  }

  //Table DeleteHandler method ends


  /**Returns the _RecordReader for this table
   * @throws DException
   * @return _RecordReader
   */
  public _RecordReader getRecordReader() throws DException {
    return recordReader;
  }

  /**Returns the No. of records current table contains
   * @throws DException
   * @return int
   */
  public int getRowCount() throws DException {
    // Counts by walking every row through a navigator, so the cost grows with the table size; the
    // result is 0 for an empty table.
    int count = 0;
    Navigator navigator = getNavigator();
    if (navigator.top()) {
      do {
        count++;
      }
      while (navigator.next());
    }
    return count;

  }

  /**Returns no order
   * @throws DException
   * @return _Order
   */
  public _Order getOrder() throws DException {
    // Rows come back in chain order, so no ordering object is offered.
    return null;
  }

  /**Returns the first record
   * @param bve _BVE
   * @param variables _RunTimeVariables
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object getFirstKey(_BVE bve,
                            _RunTimeVariables variables) throws
      RetrievalException, DException {
    // Without a condition, this returns the plain first key. Otherwise rows are walked through a
    // new TableIterator from the first one, and the key of the first row for which bve evaluates
    // to 0 is returned, or null if there is none.
    if (bve == null)
      return getFirstKey();

    TableIterator iterator = getIterator();
      if (iterator.first()) {
      // The condition reads the current row from tempRecord, so the record is bound to the
      // variables once and its object is replaced for each row.
      Record tempRecord = new Record(recordReader);
      if (variables != null)
        variables.setRecord(tempRecord);

      do {
        tempRecord.setObject(iterator.getObject());
        if (bve.evaluate(variables) == 0) {
          return iterator.getKey();
        }
      }
      while (iterator.next());
    }
    return null;
  }

  /**Fetches the rows from beginValue to endValue
   * @param beginFilter _UBVE
   * @param beginVariables _RunTimeVariables
   * @param endFilter _UBVE
   * @param endVariables _RunTimeVariables
   * @param noOfRows int
   * @param isForward boolean
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  private Object fetchRange(_UBVE beginFilter,
                            _RunTimeVariables beginVariables,
                            _UBVE endFilter,
                            _RunTimeVariables endVariables, int noOfRows,
                            boolean isForward) throws RetrievalException,
      DException {
    // The row found by beginFilter is a boundary: collection starts at the row after it, or before
    // it when going backward. Rows are taken until noOfRows have been collected, the chain ends,
    // or endFilter evaluates to 0 on a row, and that row is not included.
    Object returnKey = (isForward) ?
        getFirstKey(beginFilter, beginVariables) :
        getLastKey(beginFilter, beginVariables);

    if (returnKey == null)
      return null;
    ArrayList fetchKey = new ArrayList();
    ArrayList fetchValue = new ArrayList();
    Object temp = (isForward) ? getNextKey(returnKey) : getPreviousKey(returnKey);
    Record tempRecord = new Record(recordReader);
    if (endVariables != null)
      endVariables.setRecord(tempRecord);
    while (true) {
      // noOfRows is checked before it is decremented, so 2 allows exactly two rows, and 0 or less
      // returns null at once.
      if ( (noOfRows-- <= 0) || (temp == null))
        break;
      Object obj = getObjectAtKey(temp);
      tempRecord.setObject(obj);
      if ( (endFilter != null) && (endFilter.evaluate(endVariables) == 0))
        break;
      fetchKey.add(temp);
      fetchValue.add(obj);

      temp = (isForward) ? getNextKey(temp) : getPreviousKey(temp);
    }
    return (fetchValue.size() == 0) ? null : new FetchResults(fetchKey.
        toArray(), fetchValue.toArray());
  }

  /**Fetches all the rows from the first row
   * @param isForward boolean
   * @throws DException
   * @return Object
   */
  public Object[] fetchAllRows(boolean isForward) throws DException {
    // Collects every row through a navigator and reverses the list for backward order; it returns
    // null rather than an empty array when the table has no rows.
    ArrayList list = new ArrayList();
    Navigator navigator = getNavigator();
    if (navigator.top()) {
      do {
        list.add(navigator.getObject());
      }
      while (navigator.next());
    }
    if (!isForward)
      Collections.reverse(list);
    return (list.size() == 0) ? null : list.toArray();
  }

  /**Returns the last record in the table
   * @param bve _BVE
   * @param variables _RunTimeVariables
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object getLastKey(_BVE bve,
                           _RunTimeVariables variables) throws
      RetrievalException, DException {
    // Same as getFirstKey with a condition, but walks back from the last row with
    // iterator.previous.
    if (bve == null)
      return getLastKey();

    TableIterator iterator = getIterator();
    if (iterator.last()) {
      Record tempRecord = new Record(recordReader);
      if (variables != null)
        variables.setRecord(tempRecord);
      do {
        tempRecord.setObject(iterator.getObject());
        if (bve.evaluate(variables) == 0) {
          return iterator.getKey();
        }
      }
      while (iterator.previous());
    }
    return null;
  }

  /**Returns the next record
   * @param key Object
   * @param bve _BVE
   * @param variables _RunTimeVariables
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object getNextKey(Object key, _BVE bve,
                           _RunTimeVariables variables) throws
      RetrievalException, DException {
    if (bve == null)
      return getNextKey(key);
    // The iterator is placed on key and stepped once before any test, so key itself is never
    // returned; the first later row for which bve evaluates to 0 gives the result.
    TableIterator iterator = getIterator();
    iterator.move(key);
    if (iterator.next()) {
      Record tempRecord = new Record(recordReader);
      if (variables != null)
        variables.setRecord(tempRecord);
      do {
        Object obj = iterator.getObject();
        tempRecord.setObject(obj);
        if (bve.evaluate(variables) == 0) {
          return iterator.getKey();
        }
      }
      while (iterator.next());

    }

    return null;
  }

  /**Returns the previous record
   * @param key Object
   * @param bve _BVE
   * @param variables _RunTimeVariables
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object getPreviousKey(Object key, _BVE bve,
                               _RunTimeVariables variables) throws
      RetrievalException, DException {

    if (bve == null)
      return getPreviousKey(key);
    // Backward counterpart: the search starts at the row before key.
    TableIterator iterator = getIterator();
    iterator.move(key);
    if (iterator.previous()) {
      Record tempRecord = new Record(recordReader);
      if (variables != null)
        variables.setRecord(tempRecord);
      do {
        Object obj = iterator.getObject();
        tempRecord.setObject(obj);
        if (bve.evaluate(variables) == 0) {
          return iterator.getKey();
        }
      }
      while (iterator.previous());
    }
    return null;
  }

  /**Fetches the no. of rows from the specified start and end condition
   * @param startCondition UniqueParameterisedCondition
   * @param endCondition UniqueParameterisedCondition
   * @param noOfRows int
   * @param isForward boolean
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object fetchRows(UniqueParameterisedCondition startCondition,
                          UniqueParameterisedCondition endCondition,
                          int noOfRows, boolean isForward) throws RetrievalException,
      DException {
    // A null condition passes a null filter and null variables, which fetchRange treats as having
    // no bound on that side.
    return fetchRange( (startCondition == null) ? null : startCondition.getUBVE(),
                      (startCondition == null) ? null :
                      startCondition.getRunTimeVariables(),
                      (endCondition == null) ? null : endCondition.getUBVE(),
                      (endCondition == null) ? null :
                      endCondition.getRunTimeVariables(), noOfRows, isForward);
  }

  /**Fetches the no. of rows from the specified condition
   *
   * @param condition UniqueParameterisedCondition
   * @param noOfRows int
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object fetchFromFirst(UniqueParameterisedCondition condition, int
                               noOfRows) throws RetrievalException, DException {
    // A null condition means an unfiltered fetch of the first noOfRows rows.
    return fetchForward( (condition == null) ? null : condition.getUBVE(),
                        noOfRows,
                        (condition == null) ? null : condition.getRunTimeVariables());
  }

  /**Fetches the no. of rows from the specified condition
   * @param condition UniqueParameterisedCondition
   * @param noOfRows int
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object fetchFromLast(UniqueParameterisedCondition condition, int
                              noOfRows) throws RetrievalException, DException {
    // Same as fetchFromFirst, but for the last rows, which are returned in backward order.
    return fetchBackward( (condition == null) ? null : condition.getUBVE(),
                         noOfRows,
                         (condition == null) ? null : condition.getRunTimeVariables());
  }

  /**Lists all the keys
   * @throws DException
   * @return Object[]
   */
  public Object[] listAllKeys() throws DException {
    // Prints every key with its row values to standard output while collecting the keys; an empty
    // table prints a notice and gives an empty array.
    Object key = getFirstKey();
    if (key == null)
      System.out.println("No Record In Table");
    ArrayList list = new ArrayList();
    Record tempRecord = new Record(getRecordReader());
    int index = 1;
    while (key != null) {
      Object obj = getObjectAtKey(key);
      tempRecord.setObject(obj);
      System.out.println(key + ".  " + Arrays.asList(tempRecord.getObject()));
      list.add(key);
      key = getNextKey(key);
    }
    return list.toArray();
  }

  //Table Update handler method starts

  /** Updates the Row
   * @param key Object
   * @param obj Object
   * @return Object
   * @throws DataException
   * @throws DException
   */
  public Object update(Object key, Object obj) throws DataException,
      DException {
  	// Same transaction pattern as insert: the commit happens only after a successful update, and
  	// the token is always released.
  	OwnerToken ownerToken = fileDatabase.newTransaction();
  	try {
  	Object returnKey = updateObject(ownerToken, key, obj);
  	ownerToken.commit();
  	return returnKey;
  	} finally { ownerToken.release(); }
  }

  public Object updateObject(OwnerToken ownerToken,Object key, Object row) throws DataException,DException {

    //Check whether number of column is correct or not
    Row currentRow = (Row) row;
    // A wrong value count is rejected with DSE795 before any cluster is touched.
    if (currentRow.getValueCount() != columnProperties.columnCount) {
      throw new DException("DSE795", null);
    }

	RecordKey recordKey = (RecordKey) key;
    //Get the byte[][] of Object value
    byte[][] bytes = columnCharacteristics.getBytes(currentRow.getValues());

    // As in deleteRecord, the cluster is either loaded again for the token, with a new reference
    // stored in the key, or handed to writeRecord for the token.
    ClusterOperations clusterOperations = (ClusterOperations)recordKey.reference.get();
    if(clusterOperations == null) {
      clusterOperations = loadCluster(ownerToken,new ClusterAddress(recordKey.address),false);
      recordKey.reference = new WeakReference(clusterOperations);
    }
    else {
      fileDatabase.writeRecord(clusterOperations,ownerToken);
    }

    int recordNumber = recordKey.index;
    int offSet = 0;
    
    // The update is done in place when the table has only fixed columns, or when each cluster
    // holding part of the row has room for the new lengths. Otherwise the row is deleted and
    // inserted again at the tail, and the key returned differs from the one passed in.
    if ( columnProperties.fixedTable || canUpdateInPlace(clusterOperations,recordNumber,null,
    		 bytes)) {
        if (hasBlobClob)
          writeBlobsForUpdate(ownerToken,key,null,null,bytes);
  	 int length = 0;
        // updateRecord's result is compared with columnCount. Until they match, the write
        // continues in the next cluster at slot 1, with offSet advanced by the count that was
        // returned.
        while((length = clusterOperations.updateRecord(recordNumber,null,bytes,offSet))!=columnProperties.columnCount){
          clusterOperations = loadCluster( ownerToken,nextClusterAddress(clusterOperations.getCluster()),false);
          offSet += length;
          recordNumber = 1;
        }
  } else {
  	deleteRecord(ownerToken,key);
  	return insert(ownerToken,row);
  }
    return key;
  }

  public Object update(Object key, int[] columns, Object[] values) throws DataException,
		  DException {

  	// Same transaction pattern, around updateColumns.
  	OwnerToken ownerToken = fileDatabase.newTransaction();
	try {
	Object returnKey = updateColumns(ownerToken,key,columns, values);
	ownerToken.commit();
	return returnKey;	  
	} finally { ownerToken.release(); }
	  
  }
  
  /**
   * Checks whether the part of a row held in one cluster can take the new values. The old and new
   * byte lengths of the affected columns are summed, with fixed columns adding their size to both
   * totals, and the new total must not exceed the old total plus the cluster's free space. Returns
   * currentColumnPosition plus columnCount on success, and -1 otherwise.
   */
  private int checkFit(Row row,Page cluster, int currentColumnPosition, int[] columns, byte[][] newRow)
  throws ClusterException,
      DException {
  	
    int upperLimit = currentColumnPosition + columnProperties.columnCount;

    int lengthOfChange = 0;
    int oldLength = 0;

    if (columns == null) {
      for (int i = currentColumnPosition, k = 0; i < upperLimit; i++, k++) {
        if (columnProperties.fixed[i]) {
          oldLength +=  columnProperties.size[i];
          lengthOfChange +=  columnProperties.size[i];

        }
        else {
          // row holds only this cluster's part, so it is indexed from 0 by k, while newRow and the
          // column properties use the absolute column number i.
          byte[] oldValue =row.getBytes(k);
          oldLength += (oldValue == null) ? 0 : oldValue.length;
          lengthOfChange += (newRow[i] == null) ? 0 : newRow[i].length;

        }
      }
    }
    else {
      int noOfColumns = columns.length;
      for (int j = 0; j < noOfColumns; j++) {
        // With a column list, only the listed columns count; the inner loop looks for each listed
        // column within this cluster's range.
        for (int i = currentColumnPosition, k = 0; i < upperLimit; i++, k++) {
          if (i == columns[j]) {
            if (columnProperties.fixed[i]) {
              oldLength += columnProperties.size[i];
              lengthOfChange += columnProperties.size[i];
            }
            else {
              byte[] oldValue = row.getBytes(k);
              oldLength += (oldValue == null) ? 0 : oldValue.length;
              lengthOfChange += (newRow[i] == null) ? 0 : newRow[i].length;

            }
            break;
          }
        }
      }
    }
	// Example: a variable column growing from 10 to 30 bytes, with 15 bytes free, compares 30
	// against 25, so the result is -1 and the update falls back to delete and insert.
	return (lengthOfChange <= oldLength+freeSpace(cluster)) ? upperLimit:-1;
  }

  /**
   * Free bytes are the page size minus the end address at bytes 0 to 7, minus a slot area of 2
   * bytes per variable column per slot plus 8. Example: an end address of 1000, 2 variable columns
   * and 10 slots give PAGE_SIZE minus 1048.
   */
  private long freeSpace(Page cluster) throws DException{
    byte[] data = cluster.getData();

    int endAddress = (int) ByteConverter.getLongValue(data, 0);
    int slotCount = (int)ByteConverter.getLongValue(data, 8);
    return ClusterConstants.PAGE_SIZE - endAddress - (2 * columnProperties.variableColumns * slotCount + 8);
  }

  public Object updateColumns(OwnerToken ownerToken,Object key, int[] columns, Object[] values) throws DataException,DException{

    //Check whether number of columns and Values
    if (columns ==null) return updateObject(ownerToken,key,values);
    // values must pair one to one with columns; otherwise DSE794 is thrown.
    int size = columns.length;
    if (values.length != size) {
      throw new DException("DSE794", null);
    }
    //key is RecordKey
    RecordKey recordKey = (RecordKey) key;

    // Same pattern as updateObject: the cluster is reloaded for the token with a new reference in
    // the key, or handed to writeRecord if it is still in memory.
    ClusterOperations clusterOperations = (ClusterOperations)recordKey.reference.get();

	if(clusterOperations == null) {
      clusterOperations = loadCluster(ownerToken,new ClusterAddress(recordKey.address),false);
      recordKey.reference = new WeakReference(clusterOperations);
    } else {
      fileDatabase.writeRecord(clusterOperations, ownerToken);
    }
    int noOfColumns = clusterOperations.getSlotCount();
    // A variable table needs the current row to know the old lengths and the values that are not
    // changing, so the row is read with lob columns left as chain addresses. Fixed tables skip
    // this read.
    Object row = columnProperties.fixedTable ? null : readObject(recordKey,false);

    // For a fixed table, this array is null except for the changed columns.
    byte[][] bytes = buildUpdateBytes((BasicRow) row,columns,values);
    int recordNumber = recordKey.index;
    int offSet = 0;

    // Same in-place test as updateObject, but limited to the listed columns.
    if (columnProperties.fixedTable || canUpdateInPlace(clusterOperations,recordNumber,columns,bytes)) {
      if (hasBlobClob)
        writeBlobsForUpdate(ownerToken,key,(Row) row,columns,bytes);

      int length = 0;
      // Same spanning loop as updateObject, with the column list passed on to updateRecord.
      while((length = clusterOperations.updateRecord(recordNumber,columns,bytes,offSet))!=columnProperties.columnCount){
        clusterOperations = loadCluster(ownerToken,nextClusterAddress(clusterOperations.getCluster()),false);
        offSet += length;
        recordNumber = 1;
      }
    } else {
      // A variable record that no longer fits is deleted and inserted again from the full byte
      // array built from the old row. The insert writes every lob column as a new chain, so the
      // old row is read with its lob contents rather than their chain addresses.
      if (hasBlobClob)
        bytes = buildUpdateBytes((BasicRow) readObject(recordKey,true),columns,values);
      // The delete runs before the insert, and the new key from insertBytes is returned.
      deleteRecord(ownerToken,key);
      return insertBytes(ownerToken,bytes);
    }

    return key;
  }

  private boolean canUpdateInPlace(ClusterOperations clusterOperations,int recordNumber,int[] columns,byte[][] bytes) throws DataException,DException{
    // Walks the row's clusters from its first slot, testing each part with checkFit. A -1 means
    // there is no room, so the result is false. Reaching columnCount means every part fits. Any
    // other position moves on to slot 1 of the next cluster.
    int currentColumnPosition = 0;

    while (true) {
      BasicRow basicRow = clusterOperations.getRecord(recordNumber,
          currentColumnPosition);

      Page cluster = clusterOperations.getCluster();
      currentColumnPosition = checkFit(basicRow, cluster,
                                       currentColumnPosition, columns, bytes);
      if ( currentColumnPosition ==-1){
        return false;
      }
      if (currentColumnPosition == columnProperties.columnCount) {
        break;
      }
      clusterOperations = loadNextCluster(cluster);
      recordNumber = 1;
    }
    return true;
  }

  private byte[][] buildUpdateBytes(BasicRow row,int[] columns,Object[] values) throws DException{
    // Builds the full byte row for an update. When a row is given, every column is encoded again
    // from it, and then the changed columns are overwritten with their new encodings. Example:
    // columns {2} and values {v} replace only bytes[2].
    byte[][] bytes = null;
      if (row != null) {
        Object[] v1 = new Object[columnProperties.columnCount];
        for (int i = 0; i < columnProperties.columnCount; i++) {
        	v1[i] = row.getObject(i);
        }
        bytes = columnCharacteristics.getBytes(v1);
      }
      else {
        // Without a row, only the changed columns are filled and the rest stay null; this is the
        // form used for fixed tables.
        bytes = new byte[columnProperties.columnCount][];
      }

      int noOfColumns = columns.length;
      for (int i = 0; i < noOfColumns; i++) {
        bytes[columns[i]] = ByteConverter.getBytes(values[i],
            columnProperties.type[columns[i]],
            columnProperties.size[columns[i]]);
      }
    return bytes;
  }

  //Table Update Handler method ends

  /**Returns the ColumnCharacteristics of this table
   * @throws DException
   * @return _ColumnCharacteristics
   */
  public _ColumnCharacteristics getColumnCharacteristics() throws DException {
    return columnCharacteristics;
  }

  /**Fetches the no. of rows matching the specified condition starting after the specified row
   * @param key Object
   * @param condition UniqueParameterisedCondition
   * @param noOfRows int
   * @param forward boolean
   * @throws RetrievalException
   * @throws DException
   * @return Object
   */
  public Object fetchRows(Object key, UniqueParameterisedCondition condition,
                          int noOfRows, boolean forward) throws
      RetrievalException, DException {
    // Fetches the rows after key, not including it. The neighbouring key is found first, and rows
    // are then collected from there until the condition rejects a row or noOfRows have been taken.
    _UBVE _ubve = (condition == null) ? null : condition.getUBVE();
    _RunTimeVariables variables = (condition == null) ? null :
        condition.getRunTimeVariables();

    Object tempKey = (forward) ?
        getNextKey(key, null, null) :
        getPreviousKey(key, null, null);
    if (tempKey == null)
      return null;
    return (forward) ? fetchForwardFrom(tempKey, _ubve, noOfRows, variables) :
        fetchBackwardFrom(tempKey, _ubve, noOfRows, variables);
  }

  private Object fetchForwardFrom(Object key,
                                  _BVE _ubve, int noOfRows,
                                  _RunTimeVariables variables) throws
      DException {

    // The cluster is reloaded if the key's reference was cleared, and collection then starts from
    // the key's own slot.
    RecordKey recordKey = (RecordKey) key;
    ClusterOperations clusterOperations = (ClusterOperations) recordKey.reference.get();
    if (clusterOperations == null) {
      clusterOperations = loadCluster(null,new ClusterAddress(recordKey.
                                                      address), true);
    }
    int index = recordKey.index;
    return collectForward(clusterOperations, index, _ubve, noOfRows, variables);
  }

  private Object collectForward(ClusterOperations clusterOperations,
                                int index, _BVE _ubve, int
                                noOfRows,
                                _RunTimeVariables variables) throws DException {
    // Unlike fetchForward, the starting slot already holds a record, so that row is read first and
    // findNextRecord is called only after each step. A filter stops the walk at the first rejected
    // row, and a noOfRows of 0 collects until the chain ends.
    ArrayList fetchValue = new ArrayList(noOfRows);
    ArrayList fetchKey = new ArrayList(noOfRows);
    Record tempRecord = new Record(recordReader);
    if (variables != null)
      variables.setRecord(tempRecord);
    WeakReference reference = new WeakReference(clusterOperations);
    long clusterOfRecord = clusterOperations.getCluster().clusterAddress.address;
    boolean isFilterApplied = (_ubve != null);
    while (true) {
      if (index > 0) {
        Object obj = readRow(clusterOperations, index,true);
        tempRecord.setObject(obj);
        if ( (!isFilterApplied) ||
            ( _ubve.evaluate(
            variables) != 0)) {
          fetchValue.add(obj);
          fetchKey.add(new RecordKey(reference, clusterOfRecord, index));
          noOfRows--;
          if (noOfRows == 0)
            break;
        }
        else
          break;
      }
      else {
        clusterOperations = loadNextCluster(clusterOperations.getCluster());
        if (clusterOperations == null)
          break;
        clusterOfRecord = clusterOperations.getCluster().clusterAddress.address;
        reference = new WeakReference(clusterOperations);
        index = 0;
      }
      // After a change of cluster, index is 0, so this finds the new cluster's first record.
      index = clusterOperations.findNextRecord(index);
    }
    return (fetchValue.size() == 0) ? null : new FetchResults(fetchKey.
        toArray(), fetchValue.toArray());
  }

  private Object fetchBackwardFrom(Object key,
                                   _BVE _ubve, int noOfRows,
                                   _RunTimeVariables variables) throws
      DException {
    // The cluster is reloaded if needed, and collection walks backward from the key's own slot.
    RecordKey recordKey = (RecordKey) key;
    ClusterOperations clusterOperations = (ClusterOperations) recordKey.reference.get();
    if (clusterOperations == null) {
      clusterOperations = loadCluster(null,new ClusterAddress(recordKey.
                                                      address), true);
    }
    int index = recordKey.index;
    return collectBackward(clusterOperations, index, _ubve, noOfRows, variables);
  }

  private Object collectBackward(ClusterOperations clusterOperations,
                                 int index, _BVE _ubve,
                                 int noOfRows,
                                 _RunTimeVariables variables) throws
      DException {
    // Backward counterpart of collectForward. An index of 0 or less moves to the previous cluster
    // and starts one past its last slot, so findPreviousRecord finds its last record.
    ArrayList fetchValue = new ArrayList(noOfRows);
    ArrayList fetchKey = new ArrayList(noOfRows);
    Record tempRecord = new Record(recordReader);
    if (variables != null)
      variables.setRecord(tempRecord);
    WeakReference reference = new WeakReference(clusterOperations);
    while (true) {
      if (index <= 0) {
        clusterOperations = loadPreviousCluster(clusterOperations.getCluster());
        reference = new WeakReference(clusterOperations);
        index = (clusterOperations == null) ? 0 :
            clusterOperations.getSlotCount() + 1;
      }
      else {
        Object obj = readRow(clusterOperations, index,true);
        tempRecord.setObject(obj);
        if (_ubve == null) {
          fetchValue.add(obj);
          long clusterOfRecord = clusterOperations.getCluster().clusterAddress.
              address;
          fetchKey.add(new RecordKey(reference, clusterOfRecord, index));
          noOfRows--;
          if (noOfRows == 0)
            break;
        }
        else {
          if ( _ubve.evaluate(variables) !=
              0) {
            fetchValue.add(obj);
            long clusterOfRecord = clusterOperations.getCluster().clusterAddress.
                address;
            fetchKey.add(new RecordKey(reference, clusterOfRecord, index));
            noOfRows--;
            if (noOfRows == 0)
              break;
          }
          else
            break;
        }
      }
      // The loop ends when there is no earlier cluster.
      if (clusterOperations == null)
        break;
      index = (clusterOperations == null) ? 0 :
          clusterOperations.findPreviousRecord(index);
    }
    return (fetchValue.size() == 0) ? null : new FetchResults(fetchKey.
        toArray(), fetchValue.toArray());
  }

  public String getExecutionPlan() throws DException {
    throw new UnsupportedOperationException("Method getExecutionPlan() not yet implemented.");
  }

  /**
   * Rewrites the existing chain of each changed lob column instead of allocating a new one. The
   * column's new bytes are then swapped back to the old chain address, so the record keeps
   * pointing at the same chain; a column that was null gets a new chain and its address. This
   * must run before updateRecord, because until then newRow holds the raw lob data.
   */
  private void writeBlobsForUpdate(OwnerToken ownerToken,Object key,Row oldRow,int[] columns,byte[][] newRow) throws DException{
    int noOfColumns = columnProperties.columnCount;

    for(int i=0 ; i<noOfColumns ;i++){

      if( columnProperties.blobClob[i] ){
        // With a column list, column i is handled only when P.indexOf(columns, i) gives a value
        // above -1; with no list, every lob column is a candidate.
        int columnPosition = (columns==null) ?  i   : P.indexOf(columns,i);
        if( columnPosition>-1 && newRow[i]!=null){

          // The old row is read once, without lob wrapping, so its lob columns give their 8-byte
          // chain addresses.
          if(oldRow == null)
            oldRow = (Row)readObject(key,false);

          byte[] b = oldRow.getBytes(i);
          // A column that held no lob has no chain to rewrite, so its value gets a new one.
          if (b == null) {
            newRow[i] = ByteConverter.getBytes(new Long(writeBlob(ownerToken,newRow[i])));
            continue;
          }
          // The first 8 bytes of the stored value are the address of the chain's first page.
          long address = ByteConverter.getLongValue(b,0);
          Page page = fileDatabase.getCluster(ownerToken, new ClusterAddress(address));
          writeBlobChain(ownerToken, page,newRow[i]);
          newRow[i] = oldRow.getBytes(i);
        }
      }
    }
  }

  /**
   * Writes a lob over an existing chain that starts at page, with the same layout as writeBlob:
   * the length at bytes 8 to 15 of the first page and data from byte 40. Existing next pages are
   * reused; a new page is allocated and linked only when the chain ends before the data does.
   */
  private void writeBlobChain(OwnerToken ownerToken,Page page, byte[] blobValue) throws DException{
    byte[] data = page.getData();
    int offset = 5*8;
    int blobSize = blobValue.length;
    //Writing data length after End Address in cluster
    byte[] blobLength = ByteConverter.getBytes(new Long(blobSize));
    System.arraycopy(blobLength,0,data,8,8);

    int maxLength = ClusterConstants.PAGE_SIZE - 6*8;
    if(blobSize <=  maxLength ){
      System.arraycopy(blobValue,0,data,offset,blobSize);
    } else{
      System.arraycopy(blobValue,0,data,offset,maxLength);
      int toWrite, currentAddress = 1;
      while(true){
        // Example with L = maxLength: a 2.5L lob written over a two-page chain fills both old
        // pages with L each, finds no next link, then allocates and links a third page and writes
        // the last 0.5L from offset 2L.
        ClusterAddress address = nextClusterAddress(page);
        boolean isNewCluster = false;
        if (address == null) {
					isNewCluster = true;
          address = fileDatabase.allocateCluster(ownerToken,tableName, ClusterConstants.PAGE_SIZE,false);
        }
        Page nextPage = fileDatabase.getCluster(ownerToken, address);
        data = nextPage.getData();
        if (isNewCluster)
          linkPages(page, nextPage);
        data = nextPage.getData();
        blobSize-=maxLength;
        if(blobSize <=  (maxLength) )
          toWrite = blobSize;
        else
          toWrite = maxLength;
        System.arraycopy(blobValue,currentAddress*maxLength,data,offset,toWrite);
        currentAddress++;
        if(blobSize <= maxLength)
          break;
        page = nextPage;
      }
    }
  }

  public Object getKey(String condition, Object[] runtimeValue) throws DException {

    // Parses the condition text, binds runtimeValue as its parameters, and returns the first key
    // whose row makes the parsed condition evaluate to 0, as getFirstKey with a condition does.
    _BVE BVE = (_BVE) Parser.
        getParsedCondition(condition);
    _RunTimeVariables runtimevariables = new RunTimeVariables();
    runtimevariables.setParameters(runtimeValue);
    return getFirstKey(BVE, runtimevariables);
  }

  public Navigator getNavigator() throws DException {
    // Each call returns a new navigator over this table.
    return new SelectNavigator(this);
  }

  private void moveIterators(Object nextKey, Object previousKey) throws
      DException {
    // Synchronized on the same map as getIterator. Every registered iterator whose key equals
    // nextKey is moved to previousKey, and iterators with no key or another key are left alone.
    // delete passes the deleted key first and its neighbour second.
    synchronized (iterators) {
      Set set = iterators.keySet();
      for (Iterator iter = set.iterator();
           iter.hasNext(); ) {
        TableIterator iterator = (TableIterator) iter.next();
        Object key = iterator.getKey();
        if (key == null || !key.equals(nextKey)) {
          continue;
        }
        iterator.move(previousKey);
      }
    }
  }

  public String toString() {
    // Combines the table name with the class and the identity hash code.
    return "" + tableName + "   " + getClass() + "@" + hashCode();
  }

   public void rollBack()throws DException{

        // Restores lastCluster from column 2 of this table's row in tableInfoTable, so later
        // appends go to the tail recorded there and not to one moved on by inserts that were
        // rolled back; firstCluster is not reloaded.
        String condition = "tableName = ?";
        _UBVE _ubve = (_UBVE) Parser.
                getUniqueCondition(condition);
        _RunTimeVariables variables = new RunTimeVariables();
        variables.setParameters(new Object[] {tableName});
        Object temp = fileDatabase.tableInfoTable.
                                        getRecord(_ubve, variables).getObject(2);
        lastCluster = new ClusterAddress(((Long)temp).longValue());
  P.pln(tableName+" :: "+ firstCluster + "    Last Cluster Characteristics After ROLLBACK IN TABLE FILE "+ lastCluster);


    }


}
