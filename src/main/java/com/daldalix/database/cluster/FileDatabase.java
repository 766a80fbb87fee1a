/*
 * Stores every table of a database in one paged ".ddb" file, with a log file for crash recovery
 * and a swap file for pages being changed. The constructor reads size settings and calls
 * initialize. On a new file it builds a header cluster and the two bootstrap tables, TableInfo and
 * CLUSTERINFO. On an existing file it replays the log, checks the header and reopens those tables.
 * TableInfo maps each table name to its first and last cluster addresses, and getTable looks names
 * up there through tableInfoOrder, builds a FileTable, attaches indexes and caches the Table.
 * Changed pages reach the file only through flushPages, which logs them first.
 */
package com.daldalix.database.cluster;

import Debugger.D;

import com.daldalix.database.datadictionarysystem.ColumnProperties;
import com.daldalix.database.datadictionarysystem.DataDictionary;
import com.daldalix.database.datadictionarysystem.IndexInformation;
import com.daldalix.database.datadictionarysystem.RecordReader;
import com.daldalix.database.datadictionarysystem.SystemTablesCreator;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datadictionarysystem._DataDictionary;
import com.daldalix.database.datadictionarysystem._IndexCharacteristics;
import com.daldalix.database.datasystem.BTree;
import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.Table;
import com.daldalix.database.datasystem.TableOrder;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.datasystem._Table;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableException;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general.TypeConverter;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.general._MemoryManager;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._SystemObjectCreator;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.factory.TableFactory;
import com.daldalix.database.listenersystem.DeleteEvent;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.Navigator;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._UBVE;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;
import java.util.TreeSet;

public class FileDatabase implements _Database, _SystemObjectCreator,ClusterConstants {

  /**
   * Path of the database file; initialize appends ".ddb" when it is missing, and the log and swap
   * file names are derived from it.
   */
  private String fileName;
  private TableFactory tableFactory;
  private _DataDictionary dataDictionary;
  private PagedFile pageFile;
  private RandomAccessFile logFile;
  /**
   * Wraps TableInfo, whose rows hold a table name in column 0, its first cluster address in column
   * 1 and its last cluster address in column 2.
   */
  public Table tableInfoTable;
  /**
   * Free-cluster list: reuseFreeCluster hands out the address in column 0 of its first row. It is
   * never put in tableCache and is reached only through this field.
   */
  public FileTable clusterInfoTable;
  /**
   * Byte offset where the next new cluster starts; writeFileLength stores it at header offset 0
   * and readFileLength loads it back from there.
   */
  private long nextFreeAddress;
  /**
   * Open tables keyed by name, compared without case, so "Orders" and "ORDERS" share one entry.
   */
  private WeakOrderedKeyList tableCache;
  /**
   * Counter used by newTransaction; it starts at Long.MIN_VALUE.
   */
  private long nextTransactionId;
  private RowLoader clusterManager;
  private TempFileManager tempFileManager;
  private _UBVE tableNameCondition;
  /**
   * Cluster at address 0 holding the file header: next free address at offset 0, TableInfo chain
   * ends at 8 and 16, CLUSTERINFO chain ends at 24 and 32, a marker at 60, the log flag at 90, the
   * version at 160, the file size at 260 and the increment factor at 300.
   */
  private ClusterAddress headerCluster;
  /**
   * TableInfo ordered on its tablename column; getFileTable searches it by name, and every method
   * that changes TableInfo sends it an event.
   */
  private TableOrder tableInfoOrder;
  Table indexInfoTable;
  Table indexColumnsTable;
  /**
   * Initial file length in bytes; for an existing file openFiles replaces it with the long stored
   * at header offset 260.
   */
  long fileSize;
  _MemoryManager memoryManager;
  /**
   * Passed to PagedFile; for an existing file openFiles replaces it with the int stored at header
   * offset 300.
   */
  int incrementFactor;
  public static boolean traceEnabled;

  public FileDatabase(String fileName, _DataDictionary dataDictionary, TableFactory tableFactory, _MemoryManager memoryManager, Properties properties) throws DException {
    // The "filesize" property is a number with an M, MB, G or GB suffix: "64MB" is cut at the "M"
    // to 64, giving 64 * 1024 * 1024 = 67108864 bytes, and "2G" gives 2147483648. Any other form
    // gives 5 MB, and a suffix with no number before it makes Long.parseLong throw
    // NumberFormatException.
    String prop = properties == null ? "5" : properties.getProperty("filesize","5");
    prop = prop == null ? "5" : prop.trim().toUpperCase();
    if ((prop.endsWith("M")) || (prop.endsWith("MB")))
      this.fileSize =
        Long.parseLong(prop.substring(0, prop.indexOf("M"))
        .trim()) * 1024L * 1024L;
    else if ((prop.endsWith("G")) || (prop.endsWith("GB")))
      this.fileSize =
        Long.parseLong(prop.substring(0, prop.indexOf("G"))
        .trim()) * 1024L * 1024L * 1024L;
    else
      this.fileSize = (Long.parseLong("5") * 1024L * 1024L);

    // Defaults to 20; a value that is not an int makes Integer.parseInt throw
    // NumberFormatException.
    prop = properties == null ? "20" : properties.getProperty("incrementfactor", "20");
    prop = prop == null ? "20" : prop.trim();
    this.incrementFactor = Integer.parseInt(prop);

    // round the file size to the nearest multiple of the cluster size
    if (this.fileSize % PAGE_SIZE != 0L) {
      // A remainder of 8000 bytes or more rounds up to the next whole page, and a smaller one
      // rounds down; for a new file, openFiles sets the file to this length.
      long temp = this.fileSize / PAGE_SIZE;
      this.fileSize = ((this.fileSize % PAGE_SIZE >= 8000L ? temp + 1L : temp) * PAGE_SIZE);
    }

    this.memoryManager = memoryManager;
    this.tableFactory = tableFactory;
    this.fileName = fileName;
    this.dataDictionary = dataDictionary;
    this.tableCache = new WeakOrderedKeyList(String.CASE_INSENSITIVE_ORDER);
    this.nextTransactionId = -9223372036854775808L;
    ((DataDictionary) this.dataDictionary).setFileDatabase(this);
    // Parsed once and reused everywhere: each lookup by name fills the single "?" through a
    // RunTimeVariables parameter array.
    this.tableNameCondition = ((_UBVE)Parser.getUniqueCondition("tableName = ?"));
    this.headerCluster = new ClusterAddress(0L, PAGE_SIZE);
    initialize(this.fileSize, this.incrementFactor);
  }

  public void finalize() {
    // Closes the same two files as close, but leaves the temp file manager open and only prints
    // I/O errors.
    try {
      pageFile.close2();
      logFile.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final ArrayList getAllTables()
    throws DException
  {
    // Names are gathered in a case-insensitive sorted set, so the list comes out sorted and names
    // that differ only in case appear once.
    TreeSet<String> tableNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    FileTable tableListTemp = (FileTable)tableInfoTable.tableList;
    TableIterator itr = tableListTemp.getIterator();
    if (itr.first()) {
      Record datarecord = new Record(tableListTemp.getRecordReader());
      do {
        Object obj = itr.getObject();
        // A null row object stops the scan with DSE925.
        if (obj == null)
          throw new DException("DSE925", null);
        datarecord.setObject(obj);
        // Column 0 of a TableInfo row is the table name.
        String tbName = (String)datarecord.getObject(0);
        tableNames.add(tbName);
      }
      while (itr.next());
    }
    return new ArrayList(Arrays.asList(tableNames.toArray()));
  }

  public final _DataDictionary getDataDictionary() throws DException {
    return this.dataDictionary;
  }

  public final void setDataDictionary(_DataDictionary dataDictionary) throws DException {
    this.dataDictionary = dataDictionary;
  }

  private void initialize(long fileSize,int incrementsize) throws DException {
    if (D.pushCheck("com.daldalix.database.filedatasystem.FileDatabase.init")) {
      D.push(this, new Object[] { null, null });
    }
    try {
      this.fileName = normalizeFileName(this.fileName);
      // A new file is created and sized, then given a header and system tables. For an existing
      // file the log is replayed before anything else is read, so the marker, version and next
      // free address come from the recovered pages.
      if (!fileExists(this.fileName)) {
        openFiles(this.fileName, fileSize, incrementsize);
        initializeNewFile();
      } else {
        // Passing -1 for both values tells openFiles to read the file size and increment factor
        // from the header rather than use the given ones.
        openFiles(this.fileName, -1L, -1);
        recoverFromLog();
        checkDeleteMarker();
        checkVersion();
        readFileLength();
        Page tempCluster = this.tempFileManager.getPage(this.headerCluster);
        // A null transaction means the system tables are only wrapped, not formatted or filled.
        loadSystemTables(tempCluster, null);
      }
      // Runs on both paths and only after TableInfo exists, because it opens INDEXINFO and
      // INDEXCOLUMNS through loadTable.
      loadSystemIndexes();
    } finally {
      D.pop("com.daldalix.database.filedatasystem.FileDatabase.init");
    }
  }

  private boolean fileExists(String fileName) throws DException {
    File testFile = new File(fileName);
    return testFile.exists();
  }

  private void checkFileSizeLimit() throws DException {
    if (this.nextFreeAddress >= 8388608L) {
      throw new RuntimeException("Evaluation Copy. File Size is Restricted to 8MB");
    }
    try {
      if (this.pageFile.getCapacity() >= 8388608L)
        throw new RuntimeException("Evaluation Copy. File Size is Restricted to 8MB");
    } catch (IOException e) {
      throw new DException("DSE1161", null);
    }
  }

  private String normalizeFileName(String fileName) throws DException{
    // Null or blank names fail with DSE316; "shop" becomes "shop.ddb", and "shop.DDB" is kept as
    // it is.
    if ((fileName == null) || (fileName.trim().length() == 0)) {
      throw new DataException("DSE316", new Object[] { fileName });
    }
    if (!fileName.toLowerCase().endsWith(".ddb"))
      fileName = fileName + ".ddb";
    return fileName;
  }

  private void openFiles(String fileName, long fileSize,int incrementsize) throws DException {
    File dbFile = new File(fileName);
    dbFile.exists();
    File parentFile = dbFile.getParentFile();
    // Missing parent directories are created so that "rw" mode can create the file itself.
    if (parentFile != null)
      parentFile.mkdirs();
    try {
      RandomAccessFile file = new RandomAccessFile(new File(fileName), "rw");
      // For an existing file these reads go to the raw file before PagedFile is built, at the same
      // header offsets that writeFileHeader fills.
      if (fileSize != -1L)
        file.setLength(fileSize);
      else {
        file.seek(260L);
        this.fileSize = file.readLong();
      }
      if(incrementsize != -1)
         this.incrementFactor = incrementsize;
      else{
         file.seek(300L);
         this.incrementFactor = file.readInt();
        }
      this.pageFile = new PagedFile(file, this.fileSize, this.fileName, this.incrementFactor);

      // For "data/shop.ddb" the log is "data/shop_PowerFile.log" and the swap file is
      // "data/shop_tempFile.swp", beside the database file. With no parent directory, new
      // File(null, name) resolves against the working directory.
      String baseName = new File(fileName).getName();
      baseName = baseName.substring(0, baseName.lastIndexOf("."));
      String logName = baseName + "_" + "PowerFile" + ".log";
      File logFileObj = new File(parentFile, logName);
      logFile = new RandomAccessFile(logFileObj, "rw");

      String tempFileName = baseName + "_" + "tempFile" + ".swp";
      File tempFileObj = new File(parentFile, tempFileName);
      RandomAccessFile tempFile = new RandomAccessFile(tempFileObj, "rw");
      // The swap file is emptied on every open, so no pages held there in an earlier run are kept.
      tempFile.setLength(0L);
      this.tempFileManager = new TempFileManager(this.pageFile, tempFile);
      this.memoryManager.add(this.tempFileManager);

      ClusterStore store = new ClusterStore(this.tempFileManager);
      this.memoryManager.add(store);
      // RowLoader reads rows through the ClusterStore, which reads through the temp manager, which
      // reads the paged file; the store and the temp manager are both registered with
      // memoryManager.
      this.clusterManager = new RowLoader(store);
    } catch (IOException e) {
      e.printStackTrace();
      // Any I/O failure while opening is printed and reported as DSE1161.
      throw new DException("DSE1161", null);
    }
  }

  private void initializeNewFile() throws DException {
    // All header and bootstrap writes join one transaction and are committed together; release
    // runs even when a step throws.
    OwnerToken transaction = newTransaction();
    try {

    Page header = this.tempFileManager.getPageForUpdate(this.headerCluster);
    transaction.addPage(header);

    // Cluster 0 is the header, so TableInfo gets the cluster at PAGE_SIZE as both its first and
    // last cluster, CLUSTERINFO gets the one at 2 * PAGE_SIZE, and nextFreeAddress ends at 3 *
    // PAGE_SIZE.
    this.nextFreeAddress = PAGE_SIZE;

    header.write(8, ByteConverter.getBytes(new Long(this.nextFreeAddress)));
    header.write(16, ByteConverter.getBytes(new Long(this.nextFreeAddress)));
    this.nextFreeAddress += PAGE_SIZE;
    header.write(24, ByteConverter.getBytes(new Long(this.nextFreeAddress)));
    header.write(32, ByteConverter.getBytes(new Long(this.nextFreeAddress)));
    this.nextFreeAddress += PAGE_SIZE;

    // Must come after both increments so that offset 0 stores 3 * PAGE_SIZE.
    writeFileLength(header);
    writeFileHeader(header);
    writeVersion(header);

    // Reads the chain addresses just written at offsets 8 to 32 back from this header page, so it
    // must follow those writes.
    loadSystemTables(header, transaction);

    transaction.commit();
    } finally { transaction.release(); }

    // Runs only after commit and release; if commit throws, it is skipped.
    this.dataDictionary.createSystemTables();
  }

  private void writeFileHeader(Page header) throws DException {
    // checkDeleteMarker requires Long.MAX_VALUE at offset 60 on every later open, otherwise it
    // fails with DSE410.
    header.write(60, ByteConverter.getBytes(new Long(9223372036854775807L)));

    header.write(260, ByteConverter.getBytes(new Long(this.fileSize)));
    header.write(300, ByteConverter.getBytes(new Integer(incrementFactor)));
  }

  private void writeVersion(Page header) throws DException {
    // Writes the version into the header page inside the new-file transaction; writeVersionMarker
    // writes the same text straight into the paged file.
    header.write(160, "01.01.01.00".getBytes());
  }

  private void writeVersionMarker() throws DException {
    // Seek and write form a pair on a shared file position, so they run under the pageFile lock
    // like every other positioned access here.
    synchronized (this.pageFile) {
      try {
        this.pageFile.seekAndGrow(160L);
        this.pageFile.writeBytes("01.01.01.00".getBytes());
      } catch (IOException e) {
        throw new DException("DSE1161", null);
      }
    }
  }

  private void readFileLength() throws DException {
    try {
      synchronized (this.pageFile) {
        this.pageFile.seekAndGrow(0L);
        // Offset 0 holds the next free address stored by writeFileLength.
        this.nextFreeAddress = this.pageFile.readLong();
      }
    } catch (IOException e) { throw
        new ClusterException("DSE1161", null);
    }
  }

  private void checkDeleteMarker()
    throws DException
  {
    long deleteMarker=0;

    synchronized (this.pageFile) {
      try {
        this.pageFile.seekAndGrow(60L);
        deleteMarker = this.pageFile.readLong();
      } catch (IOException e) { throw
          new DataException("DSE1161", null);
      }
      // Fails with DSE410 when the long at offset 60 is not Long.MAX_VALUE.
      if (deleteMarker != 9223372036854775807L)
        throw new DataException("DSE410", null);
    }
  }

  private void checkVersion() throws DException {
    synchronized (this.pageFile) {
      String version = "";
      try {
        this.pageFile.seekAndGrow(160L);
        byte[] temp = new byte["01.01.01.00".length()];
        this.pageFile.readBytes(temp);
        version = new String(temp).trim();
      } catch (IOException e) { throw
          new ClusterException("DSE1161", null);
      }
      if ((version.length() > 0) && (!version.equalsIgnoreCase("01.01.01.00"))) {
        System.out.println(" version " + version);
         throw new DException("DSE410",null);
      }
      writeVersionMarker();
    }
  }

  private void loadSystemTables(Page header, OwnerToken transaction) throws DException {
    byte[] headerData = header.getData();

    // The TableInfo chain ends are read from offsets 8 and 16; the CLUSTERINFO chain ends follow
    // from offsets 24 and 32.
    long firstchainheadaddress = ByteConverter.getLongValue(headerData, 8);
    ClusterAddress firstchainheadaddressCluster = new ClusterAddress(firstchainheadaddress, PAGE_SIZE);
    long lastchainheadaddress = ByteConverter.getLongValue(headerData, 16);
    ClusterAddress lastchainheadaddressCluster = new ClusterAddress(lastchainheadaddress, PAGE_SIZE);

    // Only a new file passes a transaction, so only then are the chain clusters enrolled and given
    // fresh cluster headers.
    if (transaction != null) {
      transaction.addPage(this.tempFileManager.getPageForUpdate(firstchainheadaddressCluster));
      formatCluster("", transaction, firstchainheadaddressCluster, false);
      transaction.addPage(this.tempFileManager.getPageForUpdate(lastchainheadaddressCluster));
      formatCluster("", transaction, lastchainheadaddressCluster, false);
    }

    long firstchainheadaddresscluster = ByteConverter.getLongValue(headerData, 24);
    long lastchainheadaddresscluster = ByteConverter.getLongValue(headerData, 32);
    ClusterAddress firstchainheadaddresscluster_tocastcluster = new ClusterAddress(firstchainheadaddresscluster, PAGE_SIZE);
    ClusterAddress lastchainheadaddresscluster_tocastcluster = new ClusterAddress(lastchainheadaddresscluster, PAGE_SIZE);

    if (transaction != null) {
      transaction.addPage(this.tempFileManager.getPageForUpdate(firstchainheadaddresscluster_tocastcluster));
      formatCluster("", transaction, firstchainheadaddresscluster_tocastcluster, false);
      transaction.addPage(this.tempFileManager.getPageForUpdate(lastchainheadaddresscluster_tocastcluster));
      formatCluster("", transaction, lastchainheadaddresscluster_tocastcluster, false);
    }

    // TableInfo is built by hand from the header addresses, because looking up any table's
    // addresses needs TableInfo itself.
    FileTable fileTableTableInfo = new FileTable("TableInfo", this, firstchainheadaddressCluster, lastchainheadaddressCluster);
    _ColumnCharacteristics columns = this.dataDictionary.getColumnCharacteristics("TableInfo", false);
    fileTableTableInfo.initialize(columns, this.dataDictionary.getColumnProperties("TableInfo", false), this.dataDictionary.getRecordReader("TableInfo"));
    this.tableInfoTable = new Table(fileTableTableInfo, null, columns, this.tableFactory, this.fileName);
    // Cached so that getTable("TableInfo") and getFileTable return this instance instead of
    // searching for its own row.
    this.tableCache.put("TableInfo", this.tableInfoTable);

    this.clusterInfoTable = new FileTable("CLUSTERINFO", this, firstchainheadaddresscluster_tocastcluster, lastchainheadaddresscluster_tocastcluster);
    columns = this.dataDictionary.getColumnCharacteristics("CLUSTERINFO", false);
    this.clusterInfoTable.initialize(columns, this.dataDictionary.getColumnProperties("CLUSTERINFO", false), this.dataDictionary.getRecordReader("CLUSTERINFO"));

    // A new file records both system tables in TableInfo as name, first cluster and last cluster,
    // so getAllTables lists them like any other table.
    if (transaction != null) {
      fileTableTableInfo.insert(transaction, new VarLengthRow(new Object[] { "TableInfo", new Long(firstchainheadaddressCluster.address), new Long(lastchainheadaddressCluster.address) }));
      fileTableTableInfo.insert(transaction, new VarLengthRow(new Object[] { "CLUSTERINFO", new Long(firstchainheadaddresscluster_tocastcluster.address), new Long(lastchainheadaddresscluster_tocastcluster.address) }));
    }
    // Orders TableInfo by column 0, tablename, ascending.
    Order primaryOrder = new Order(new String[] { "tablename" }, new int[] { 0 }, new boolean[] { true });
    this.tableInfoOrder = new TableOrder(fileTableTableInfo, primaryOrder, null, this.tableFactory, this.fileName);
  }

  private ClusterAddress reuseFreeCluster(OwnerToken transaction, int clusterSize) throws DException {
    // Takes the first free-list row and reads its column 0 as the address, then deletes the row
    // within the transaction so it is not handed out twice. Returns null when the list is empty.
    Object key = this.clusterInfoTable.getFirstKey();
    if (key != null) {
      long address = ((Long)this.clusterInfoTable.recordReader.getObject(0, this.clusterInfoTable.getObjectAtKey(key))).longValue();
      ClusterAddress ad = new ClusterAddress(address, clusterSize);
      this.clusterInfoTable.deleteRecord(transaction, key);
      return ad;
    }

    return null;
  }

  synchronized ClusterAddress allocateCluster(OwnerToken transaction, String tableName, int clusterSize, boolean increaseRowCount) throws DException {
    // The method is synchronized, so two allocations cannot read the same nextFreeAddress.
    ClusterAddress reuse = null;
    // clusterInfoTable is still null until loadSystemTables assigns it, and no free list is read
    // in that case.
    if (this.clusterInfoTable != null) {
      reuse = reuseFreeCluster(transaction, clusterSize);
      if (reuse != null) {
        formatCluster(tableName, transaction, reuse, increaseRowCount);
        return reuse;
      }
    }
    // Example: with nextFreeAddress at 3 * PAGE_SIZE and clusterSize PAGE_SIZE, the new cluster
    // starts at 3 * PAGE_SIZE and the header records 4 * PAGE_SIZE.
    long oldNextFreeAddress = this.nextFreeAddress;
    this.nextFreeAddress += clusterSize;
    // The header page joins the transaction, so the new next free address is part of that
    // transaction's changed pages.
    Page header = this.tempFileManager.getPageForUpdate(headerCluster);
    transaction.addPage(header);
    writeFileLength(header);
    ClusterAddress result = new ClusterAddress(oldNextFreeAddress, clusterSize);
    formatCluster(tableName, transaction, result, increaseRowCount);
    return result;
  }

  private void formatCluster(String tableName, OwnerToken transaction, ClusterAddress caddress, boolean increaseRowCount) throws DException {
    Page cluster = this.tempFileManager.getPageForUpdate(caddress);
    // With a null transaction the page is fetched for update but not enrolled in any transaction.
    if (transaction != null)
      transaction.addPage(cluster);
    // Fills the cluster's header fields at offsets 0 to 32, and the 8 bytes at 15992, with fixed
    // starting values.
    cluster.write(0, ByteConverter.getBytes(new Long(40L)));

    byte[] zeroBytes = ByteConverter.getBytes(new Long(0L));
    cluster.write(8, zeroBytes);
    cluster.write(16, zeroBytes);
    cluster.write(24, zeroBytes);
    cluster.write(32, HEADER_OFFSET_BYTES);
    cluster.write(15992, zeroBytes);
  }

  void updateTableInfoField(String tableName, long address, OwnerToken tran) throws DException {
    // Sets column 2, the last cluster address, in the named table's TableInfo row.
    TableRowManager cursor = new TableRowManager(tran, this.tableInfoTable);
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(new Object[] { tableName });
    cursor.updateOne(this.tableNameCondition, variables, new int[] { 2 }, new Object[] { new Long(address) });

    // The row is read back after the update, so the UpdateEvent sent to tableInfoOrder carries its
    // current object.
    Record record = this.tableInfoTable.getRecord(this.tableNameCondition, variables);
    RecordVersion tobeDeleted = new RecordVersion(this.tableInfoTable.getRecordReader());
    tobeDeleted.setObject(record.getRowObject());
    Event updateEvent = new UpdateEvent("TableInfo", tobeDeleted, null, new int[] { 2 }, new Object[] { new Long(address) }, this.tableNameCondition, variables);
    this.tableInfoOrder.eventOccured(new Event[] { updateEvent });
    // The two system tables are opened from header addresses, not from their TableInfo rows, so
    // their last cluster address is also written to header offset 16 or 32.
    if (tableName.equalsIgnoreCase("TableInfo")) {
      Page header = this.tempFileManager.getPageForUpdate(this.headerCluster);
      tran.addPage(header);
      header.write(16, ByteConverter.getBytes(new Long(address)));
    }
    else if (tableName.equalsIgnoreCase("CLUSTERINFO")) {
      Page header = this.tempFileManager.getPageForUpdate(this.headerCluster);
      tran.addPage(header);
      header.write(32, ByteConverter.getBytes(new Long(address)));
    }
  }

  private void writeFileLength(Page header) throws DException
  {
    header.write(0, ByteConverter.getBytes(this.nextFreeAddress));
  }

  public FileTable getFileTable(String tName, boolean b)
    throws TableException, DException
  {
    if (D.pushCheck("com.daldalix.database.filedatasystem.FileDatabase.getFileTable")) {
      D.push(this, new Object[] { "tableName", tName, "addSystemFields", D.o(b) });
    }
    try {
      FileTable result = null;
      // A cached Table supplies its FileTable directly; otherwise the name is looked up through
      // tableInfoOrder.
      Table t = (Table)this.tableCache.get(tName);
      if (t == null)
      {
        RunTimeVariables variables = new RunTimeVariables();
        variables.setParameters(new Object[] { tName });
        Object key = this.tableInfoOrder.getFirstKey(this.tableNameCondition, variables);
        if (key == null)
        {
          if (D.isEnb("com.daldalix.database.filedatasystem.FileDatabaes.getFileTable.TableInfoShow"))
          {
            ((FileTable)this.tableInfoTable.tableList).listAllKeys();
          }

          // An unknown name raises DSE959; loadTable and getIndexTable catch it and create the
          // row.
          throw new TableException("DSE959", new Object[] { tName });
        }
        Object[] data = this.tableInfoTable.getRecordReader().getObject(this.tableInfoOrder.getObjectAtKey(key));
        // Columns 1 and 2 of the TableInfo row are the first and last cluster addresses.
        long t1 = ((Long)data[1]).longValue();
        long t2 = ((Long)data[2]).longValue();
        result = new FileTable(tName, this, new ClusterAddress(t1, PAGE_SIZE), new ClusterAddress(t2, PAGE_SIZE));
        // The new FileTable is not cached here; callers wrap it in a Table and cache that.
        _ColumnCharacteristics ctr = this.dataDictionary.getColumnCharacteristics(tName, b);
        ColumnProperties props = this.dataDictionary.getColumnProperties(tName, b);
        _RecordReader r = this.dataDictionary.getRecordReader(tName);
        result.initialize(ctr, props, r);
      }
      else {
        result = (FileTable)t.tableList;
      }
      return result;
    } finally {
      D.pop("com.daldalix.database.filedatasystem.FileDatabase.getFileTable");
    }
  }

  public _Table getTable(String tableName, boolean systemfields) throws TableException, DException {
    return loadTable(tableName, systemfields, true);
  }

  private _Table loadTable(String tableName, boolean systemfields, boolean loadIndex) throws TableException, DException {
    this.tableCache.containsKey("");
    // Locked on this, so two threads cannot both miss the cache and build two Table objects for
    // one name.
    synchronized (this) {
      Table result = (Table)this.tableCache.get(tableName);

      if (result == null) {
        _ColumnCharacteristics charectersics = this.dataDictionary.getColumnCharacteristics(tableName, systemfields);
        FileTable fileTable = null;
        try {
          fileTable = getFileTable(tableName, systemfields);
        }
        catch (TableException tex) {
          repairTableInfo(tableName);
          fileTable = getFileTable(tableName, systemfields);
        }
        Index[] indexes = null;
        // loadSystemIndexes passes false for INDEXINFO and INDEXCOLUMNS and builds their indexes
        // itself; loadIndexes opens INDEXINFO through getTable.
        if (loadIndex)
        {
          _IndexCharacteristics indexCharacteristics = this.dataDictionary.getIndexCharacteristics(tableName);
          if (indexCharacteristics != null)
          {
            indexes = loadIndexes(tableName, fileTable, indexCharacteristics);
          }
        }
        result = new Table(fileTable, indexes, charectersics, this.tableFactory, this.fileName);
        this.tableCache.put(tableName, result);
      }
      return result;
    }
  }

  private Index[] loadIndexes(String tableName, FileTable tableList, _IndexCharacteristics indexCharacteristics) throws TableException, DException {
    _IndexInformation[] indexInformations = indexCharacteristics.getIndexInformations();
    // Returns null, not an empty array, when the table has no index information.
    int count = indexInformations == null ? 0 : indexInformations.length;
    Index[] indexes = null;
    if (count == 0)
      return null;
    indexes = new Index[count];
    Table indexInfoTable = (Table)this.getTable("system.Definition_Schema.INDEXINFO", true);
    for (int i = 0; i < count; ++i) {
      IndexInformation indexInformation=(IndexInformation)indexInformations[i];
      Order order = new Order(indexInformations[i].getColumns(), indexInformations[i].getColumnIndexes(), indexInformations[i].getOrderOfColumns());
      FileTable indexTableList= (FileTable) ((Table) getIndexTable(tableName,((IndexInformation)indexInformations[i]).indexTableName,indexInformations[i])).tableList;
      // Variable-column indexes compare the extracted key values with the Order comparator, while
      // fixed ones compare whole rows read through the base table's record reader.
      Comparator comp = indexInformation.isVariableColumn() ? order.getComparator() : new RecordReaderComparator(tableList.getRecordReader(), indexInformation.getColumnIndexes(), indexInformation.getOrderOfColumns());
      indexes[i]= new Index(255,comp, indexTableList, tableList, indexInfoTable, ((IndexInformation) indexInformations[i]));
      // Each index is registered with memoryManager.
      memoryManager.add(indexes[i]);
    }
    return indexes;
  }

  private _Table getIndexTable(String tableName,String indexTableName,_IndexInformation indexInformation)
    throws TableException, DException
  {
    if (D.pushCheck("com.daldalix.database.filedatasystem.FileDatabase.getTable")) {
      D.push(this, new Object[] { "tableName", tableName });
    }
    try {
      synchronized (this)
      {
        // Uses the same cache, lookup and repair steps as loadTable, but the columns come from the
        // dictionary's index-table description and the Table gets no indexes.
        Table result = (Table)this.tableCache.get(indexTableName);
        if (result == null)
        {
          _ColumnCharacteristics charectersics = this.dataDictionary.getIndexTableColumnCharacteristics(tableName,indexTableName,indexInformation);
          FileTable fileTable = null;
          try
          {
            fileTable = getFileTable(indexTableName, false);
          }
          catch (TableException tex)
          {
            repairTableInfo(indexTableName);
            fileTable = getFileTable(indexTableName, false);
          }
          result = new Table(fileTable, null, charectersics, this.tableFactory, this.fileName);
          this.tableCache.put(indexTableName, result);
        }
        return result;
      }
    } finally {
      D.pop("com.daldalix.database.filedatasystem.FileDatabase.getTable");
    }
  }

  public void repairTableInfo(String tableName) throws DException {
    // Creates the missing row in its own transaction, which is committed before the caller retries
    // the lookup.
    OwnerToken transaction = newTransaction();
    try {
    addTable(transaction,tableName);
    transaction.commit();
    } finally { transaction.release(); }
  }

  public synchronized void addTable(OwnerToken transaction, String tableName) throws DException {
    if (D.pushCheck("com.daldalix.database.filedatasystem.FileDatabase.addTable")) {
      D.push(this, new Object[] { "tableName", tableName });
    }
    try {
      // A new table starts with one cluster, used as both its first and last cluster.
      long tableFirstClusterAddress = allocateCluster(transaction, tableName, PAGE_SIZE, true).address;
      RecordVersion tobeInserted = new RecordVersion(this.tableInfoTable.getRecordReader());

      VarLengthRow obs = new VarLengthRow(new Object[] { tableName, new Long(tableFirstClusterAddress), new Long(tableFirstClusterAddress) });
      tobeInserted.setObject(obs);
      FileTable temp = (FileTable)this.tableInfoTable.tableList;
      // The row goes into the FileTable directly, so tableInfoOrder is sent an InsertEvent to keep
      // lookups by name current.
      temp.insert(transaction, obs);
      Event insertEvent = new InsertEvent("TableInfo", tobeInserted, "", null, null);
      this.tableInfoOrder.eventOccured(new Event[] { insertEvent });
      D.outP("tableName ", "Table " + tableName + " created successfully");
    } finally {
      D.pop("com.daldalix.database.filedatasystem.FileDatabase.addTable");
    }
  }

  /**
   * With removeFromTable false the TableInfo row stays, but the cache entry is still dropped and
   * tableInfoOrder is still notified. A name missing from TableInfo is a table never used, since
   * its row is added on first access: it has nothing to remove. The table's clusters are not added
   * to CLUSTERINFO here.
   */
  public synchronized void removeTableInfo(String tableName,boolean removeFromTable)throws DException {
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(new Object[] { tableName });
    FileTable fileTableTemp = (FileTable)this.tableInfoTable.tableList;
    Object key = fileTableTemp.getFirstKey(this.tableNameCondition, variables);
    if (key == null)
      return;
    if(removeFromTable)
    this.tableInfoTable.delete(key);
    // Dropping the cache entry makes the next getTable rebuild the Table; if the row was deleted,
    // repairTableInfo creates a new one on a fresh cluster.
    this.tableCache.remove(tableName);
    RecordVersion tobeDeleted = new RecordVersion(this.tableInfoTable
      .getRecordReader());
    // tobeDeleted has no row object set; the event identifies the row by the name condition and
    // its parameter.
    Event deleteEvent = new DeleteEvent("TableInfo", tobeDeleted, "", this.tableNameCondition, variables);
    this.tableInfoOrder.eventOccured(new Event[] { deleteEvent });
  }

  public synchronized void dropTableInfo(String tableName)throws DException {
   removeTableInfo(tableName,true);
  }

  public synchronized void createTable(String query) throws DException {
    if (D.pushCheck("com.daldalix.database.filedatasystem.FileDatabase.createTable")) {
      D.push(this, new Object[] { "query", query });
    }
    try {
      // Each of these schema operations hands the query to the data dictionary while holding this
      // database's lock.
      this.dataDictionary.createTable(query);
    } finally {
      D.pop("com.daldalix.database.filedatasystem.FileDatabase.createTable");
    }
  }

  public synchronized void createIndex(String query) throws DException {
    if (D.pushCheck("com.daldalix.database.filedatasystem.FileDatabase.createIndex")) {
      D.push(this, new Object[] { "query", query });
    }
    try {
      this.dataDictionary.createIndex(query);
    } finally {
      D.pop("com.daldalix.database.filedatasystem.FileDatabase.createIndex");
    }
  }

  public synchronized void dropTable(String query) throws DException {
    if (D.pushCheck("com.daldalix.database.filedatasystem.FileDatabase.dropTable")) {
      D.push(this, new Object[] { "query", query });
    }
    try {
      this.dataDictionary.dropTable(query);
    } finally {
      D.pop("com.daldalix.database.filedatasystem.FileDatabase.dropTable");
    }
  }

  public synchronized void dropIndex(String query) throws DException {
    this.dataDictionary.dropIndex(query);
  }

  public synchronized void alterTable(String query) throws DException {
    this.dataDictionary.alterTable(query);
  }

  Page getPage(ClusterAddress clusterAddress) throws DException {
    // A null address gives null rather than an error.
    if (clusterAddress == null) {
      return null;
    }
    return this.tempFileManager.getPage(clusterAddress);
  }

  private byte readLogStatus() throws DException {
    synchronized (this.pageFile) {
      try {
        // Offset 90 holds the log flag: 1 after a completed flush or recovery, and 0 while logged
        // pages are being written to the file.
        this.pageFile.seekAndGrow(90L);
        return this.pageFile.readByte();
      } catch (IOException e) {
        throw new ClusterException("DSE1161", null);
      }
    }
  }

  private void clearLogFlag() throws DException {
    synchronized (this.pageFile) {
      try {
        this.pageFile.seekAndGrow(90L);
        this.pageFile.writeByte(0);
      } catch (IOException e) {
        throw new ClusterException("DSE1161", null);
      }
    }
  }

  private void setLogFlag() throws DException {
    synchronized (this.pageFile) {
      try {
        this.pageFile.seekAndGrow(90L);
        this.pageFile.writeByte(1);
      } catch (IOException e) {
        throw new ClusterException("DSE1161", null);
      }
    }
  }

  // the pages are logged first; the flag stays 0 while they are written to the file
  public synchronized void flushPages(Page[] flushData) throws DException{
    // The order matters. A crash while the log is being written leaves the flag at 1, so the
    // partial log is ignored. A crash after clearLogFlag leaves it at 0, so recoverFromLog writes
    // every logged page again on the next open.
    truncateLog();
    writeLogEntries(flushData);
    clearLogFlag();
    releasePages(flushData);
    setLogFlag();
  }

  private void truncateLog()throws DException {
    try {
      this.logFile.setLength(0L);
    } catch (IOException e) {
      throw new ClusterException("DSE1161", null);
    }
  }

  private void writeLogEntries(Page[] flushData)throws DException {
    try {
      // Log layout: an int count, then for each page its long address followed by its data bytes,
      // in the order recoverFromLog reads them.
      int count = flushData.length;
      this.logFile.writeInt(count);
      for (int i = 0; i < count; ++i) {
        this.logFile.writeLong(flushData[i].clusterAddress.address);
        this.logFile.write(flushData[i].getData());
      }
    } catch (IOException e) {
      throw new ClusterException("DSE1161", null);
    }
  }

  private void releasePages(Page[] flushData) throws DException
  {
    for (int i = 0; i < flushData.length; ++i) {
      // After flush writes each page, its overflow slot is released when the address is not -1,
      // and the page then leaves the temp manager.
      long overflowAddress = flushData[i].overflowAddress;
      flushData[i].flush();
      if (overflowAddress != -1L)
        this.tempFileManager.releaseTempAddress(new Long(overflowAddress));
      this.tempFileManager.releasePage(flushData[i].clusterAddress);
    }
  }

  private void recoverFromLog()
    throws DException
  {
    try
    {
      // a flag of 0 means a flush was interrupted, so the logged pages are written again
      if (readLogStatus() == 0)
      {
        // The log is read from its start, because truncateLog emptied it before the last flush
        // wrote it.
        this.logFile.seek(0L);

        int count = this.logFile.readInt();
        // Each entry's data is read as 16000 bytes, so the log parses only when every logged page
        // holds that many.
        byte[] buffer = new byte[16000];
        for (int i = 0; i < count; ++i) {
          long address = this.logFile.readLong();
          this.logFile.read(buffer);
          this.pageFile.seekAndGrow(address);
          this.pageFile.writeBytes(buffer);
        }

        // Setting the flag back to 1 keeps the next open from replaying the same log.
        setLogFlag();
      }
    } catch (IOException e) {
      throw new ClusterException("DSE1161", null);
    }
  }

  /**
   * Rolls back every open table, once a transaction's pages are read back from the file.
   */
  void rollBackTables() throws DException {
    WeakOrderedKeyList.KeyIterator iterator = this.tableCache.getWeakOrderedKeyListIterator();
    if (iterator.moveToFirst()) {
      do {
        // Null values in the cache are skipped.
        Table table = (Table) iterator.getCurrentValue();
        if (table != null)
          table.rollBack();
      } while (iterator.moveToNext());
    }
  }

  public synchronized OwnerToken newTransaction() throws DException {
    // Synchronized, so ids are unique and rise by one per transaction: Long.MIN_VALUE, then
    // Long.MIN_VALUE + 1, and so on.
    return new OwnerToken(this, this.nextTransactionId++, this.clusterManager);
  }

  ClusterOperations getRecord(ColumnProperties properties, ClusterAddress clusterAddress, OwnerToken tran) throws DException
  {
    // With a transaction the row comes from RowLoader.acquireRow; the transaction-free overload
    // uses createRow and writeRecord uses loadRowLocked.
    return this.clusterManager.acquireRow(properties, tran, clusterAddress).getOperations();
  }

  void writeRecord(ClusterOperations row, OwnerToken tran) throws DException {
    this.clusterManager.loadRowLocked(row, tran);
  }

  ClusterOperations getRecord(ColumnProperties properties, ClusterAddress clusterAddress) throws DException {
    return this.clusterManager.createRow(properties, clusterAddress).getOperations();
  }

  synchronized Page getCluster(OwnerToken transaction, ClusterAddress clusterAddress) throws DException {
    if (clusterAddress == null) {
      return null;
    }
    // Every page fetched here for update is enrolled in the given transaction; a null address
    // gives null.
    Page cluster = this.tempFileManager.getPageForUpdate(clusterAddress);
    transaction.addPage(cluster);
    return cluster;
  }

  synchronized void setTableInfoField(String tableName, OwnerToken tran, long address) throws DException {
    // Works like updateTableInfoField but sets column 1, the first cluster address, through the
    // transaction's TableInfo row manager, and writes no header offset.
    TableRowManager cursor = tran.getTableRowManager("TableInfo", false);
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(new Object[] { tableName });
    cursor.updateOne(this.tableNameCondition, variables, new int[] { 1 }, new Object[] { new Long(address) });

    Record record = this.tableInfoTable.getRecord(this.tableNameCondition, variables);
    RecordVersion tobeDeleted = new RecordVersion(this.tableInfoTable.getRecordReader());
    tobeDeleted.setObject(record.getRowObject());
    Event updateEvent = new UpdateEvent("TableInfo", tobeDeleted, null, new int[] { 1 }, new Object[] { new Long(address) }, this.tableNameCondition, variables);
    this.tableInfoOrder.eventOccured(new Event[] { updateEvent });
  }

  synchronized TableRowManager openTableCursor(OwnerToken transaction, String tableName, boolean systemFields)
    throws DException
  {
    Table tableInvolved = (Table)getTable(tableName, systemFields);
    return new TableRowManager(transaction, tableInvolved);
  }

  public void createIndex(String tableName, String indexName) throws DException {
    Table table = (Table)this.getTable(tableName, true);
    FileTable tableList = (FileTable)table.tableList;
    _IndexCharacteristics indexCharacteristics = this.dataDictionary.getIndexCharacteristics(tableName);
    // Fails with DSE481 when the table has no index characteristics. refresh reloads them so that
    // a newly defined index is seen, and an unknown index name returns without any change.
    if (indexCharacteristics == null)
      throw new DatabaseException("DSE481", new Object[] { indexName, tableName });
    indexCharacteristics.refresh();
    IndexInformation indexInformation = (IndexInformation) indexCharacteristics.getIndexInformations(indexName);
    if (indexInformation == null)
      return;
    BTree[] indexes = table.getIndexes();
    Index index = null;
    boolean refresh = true;
    // An Index already attached to the table with the same index table name is reused, and refresh
    // false keeps the table's index array unchanged.
    if (indexes != null) {
      for (int l = 0; l < indexes.length; ++l) {
        if (((IndexInformation) indexes[l].getIndexInformation()).indexTableName.equalsIgnoreCase(indexInformation.indexTableName)) {
          index = (Index) indexes[l];
          refresh = false;
          break;
        }
      }
    }
    if (index == null) {
       FileTable indexTableList= (FileTable) ((Table) getIndexTable(tableName,indexInformation.indexTableName,indexInformation)).tableList;
      String[] columns = indexInformation.getColumns();
      Comparator comp;
      // Variable-column keys use DirectionComparator on the order flag of a single column, or
      // ArrayComparator over the value array for several columns; fixed-column keys compare whole
      // rows.
      if (indexInformation.isVariableColumn())
        comp = (columns.length == 1) ? new DirectionComparator(indexInformation.getOrderOfColumns()[0]) : new ArrayComparator(indexInformation.getOrderOfColumns());
      else
        comp = new RecordReaderComparator(tableList.getRecordReader(), indexInformation.getColumnIndexes(), indexInformation.getOrderOfColumns());
      index= new Index(255,comp, indexTableList, tableList, (Table) getTable("system.Definition_Schema.INDEXINFO", true), indexInformation);
      memoryManager.add(index);
    }

    OwnerToken transaction = newTransaction();
    try {
    TableIterator iterator = tableList.getIterator();
    if (iterator.first()) {
      int[] columnIndexes = indexInformation.getColumnIndexes();
      _RecordReader recordReader = tableList.getRecordReader();
      boolean singleColumnIndex = columnIndexes.length == 1;
      boolean variableColumn = index.indexInformation.isVariableColumn();
      // Fills the index from every row in one transaction, pairing the row's key with the single
      // column value, the array of column values, or, for fixed-column indexes, the whole record.
      do {
        Object record = iterator.getObject();
        Object key;
        if (variableColumn)
          key = (singleColumnIndex) ? recordReader.getObject(columnIndexes[0], record) : recordReader.getObject(columnIndexes, record);
        else {
          key = record;
        }
        index.insert(transaction, key, iterator.getKey());
      }
      while (iterator.next());
    }
    transaction.commit();
    } finally { transaction.release(); }
    // A new index is appended, so two existing indexes give a three-element array; setIndexes runs
    // only for a new index.
    if (indexes == null) {
      indexes = new Index[] { index };
    }
    else {
      if (refresh) {
        BTree[] temp = new BTree[indexes.length + 1];
        System.arraycopy(indexes, 0, temp, 0, indexes.length);
        temp[indexes.length] = index;
        indexes = temp;
      }
    }
    if (refresh)
      table.setIndexes(indexes);
  }

  public void removeIndex(String tableName, String indexName)
    throws DatabaseException, DException
  {
    Table table = (Table)getTable(tableName, true);
    BTree[] indexs = table.getIndexes();
    int count = indexs == null ? 0 : indexs.length;
    int found = -1;
    ArrayList array = new ArrayList();
    // Keeps every other index in its order; if several indexes share the name, the last one is the
    // one found.
    for (int i = 0; i < count; ++i) {
      if (indexs[i].indexInformation.indexName.equalsIgnoreCase(indexName)) {
        found = i;
      }
      else
        array.add(indexs[i]);
    }
    if (found == -1) {
      throw new DatabaseException("DSE481", new Object[] { indexName, tableName });
    }
    table.setIndexes((BTree[])array.toArray(new BTree[0]));
    // Also drops the index table's TableInfo row and its cache entry; INDEXINFO is not changed
    // here.
    dropTableInfo(indexs[found].indexInformation.indexTableName);
  }

  public String getStatus() throws DException {
    String result = "";
    // Reports four sizes on one line: cached rows, cached tables, used temp clusters and cached
    // clusters.
    result = result + "Cluster Record  Manager : " + this.clusterManager.store.recordCache.size() + "  ";
    result = result + "TableFetched : " + this.tableCache.size() + "  ";
    result = result + "Temp Cluster Used  : " + this.tempFileManager.usedClusters.size() + "  ";
    result = result + "Cluster        Manager : " + this.clusterManager.store.clusterSource.clusters.size();
    return result;
  }

  private void loadSystemIndexes() throws DException
  {
    // Both tables are opened with loadIndex false, because their own indexes are built below from
    // INDEXINFO rows.
    indexInfoTable = (Table)loadTable("system.Definition_Schema.INDEXINFO", true, false);
    indexColumnsTable = (Table)loadTable("system.Definition_Schema.INDEXCOLUMNS", true, false);
    _BVE uniqueCondition = (_BVE)Parser.getParsedCondition("Table_CATALOG = ? and Table_SCHEMA = ? and TABLE_NAME = ?");
    RunTimeVariables runTimeVariables = new RunTimeVariables();
    _TableRetriever allowdRows = indexInfoTable.retrieveData(null, uniqueCondition, runTimeVariables, null);
    TableIterator iter = allowdRows.getIterator();
    // The parameters go into the same RunTimeVariables passed to retrieveData before first() reads
    // a row; the matching row describes the INDEXCOLUMNS index.
    runTimeVariables.setParameters(new Object[] { "SYSTEm", "Definition_Schema", "IndexCOLUMNs" });
    Index index;
    if (iter.first()) {
      Record indexRecord = new Record(allowdRows.getRecordReader());
      indexRecord.setObject(iter.getObject());
      String indexName = (String)indexRecord.getObject("indexname");
      String indexTableName = (String)indexRecord.getObject("indextablename");

      Long rootNodeAddress = (Long)indexRecord.getObject("rootNodeAddress");
      Integer rootClusterSize = (Integer)indexRecord.getObject("rootClusterSize");
      Integer rootRecordNumber = (Integer)indexRecord.getObject("rootRecordNumber");
      Integer numberofRecords = (Integer)indexRecord.getObject("numberofRecords");
      Boolean fixedVariable = (Boolean)indexRecord.getObject("fixedVariable");

      // Only the first matching row is used. The Order lists the primary key columns with their
      // column positions, all ascending.
      Order primaryOrder = new Order(SystemTablesCreator.indexColumns_primaryKeys(), new int[] { 5, 6, 7, 8, 9 }, new boolean[] { true, true, true, true, true });
      IndexInformation indexInformation = new IndexInformation("system.Definition_Schema.INDEXCOLUMNS", indexName, indexTableName, primaryOrder.getColumns(), primaryOrder.getColumnIndexes(), primaryOrder.getOrderOfColumns(), rootNodeAddress.longValue(), rootClusterSize.intValue(), rootRecordNumber.intValue(), numberofRecords.intValue(), fixedVariable.booleanValue(), indexRecord.getRecordCondition());
      FileTable indexTableList= (FileTable) ((Table) getIndexTable("system.Definition_Schema.INDEXCOLUMNS",indexTableName,indexInformation)).tableList;
      Comparator comp=indexInformation.isVariableColumn() ? primaryOrder.getComparator() : new RecordReaderComparator(indexColumnsTable.getRecordReader(), indexInformation.getColumnIndexes(), indexInformation.getOrderOfColumns());
      index= new Index(255,comp, indexTableList, (_TableRetriever) indexColumnsTable.tableList, indexInfoTable, indexInformation);
      this.memoryManager.add(index);
      // The index is attached to its table before initialize runs.
      this.indexColumnsTable.setIndexes(new Index[] { index });
      index.initialize();
    }

    // The same steps build INDEXINFO's own index, with four key columns.
    RunTimeVariables runTimeVariables1 = new RunTimeVariables();
    runTimeVariables1.setParameters(new Object[] { "System", "Definition_Schema", "IndexINFO" });
    allowdRows = indexInfoTable.retrieveData(null, uniqueCondition, runTimeVariables1, null);
    iter = allowdRows.getIterator();
    if (iter.first()){
      Record indexRecord = new Record(allowdRows.getRecordReader());
      indexRecord.setObject(iter.getObject());
      String indexName = (String)indexRecord.getObject("indexname");
      String indexTableName = (String)indexRecord.getObject("indextablename");
      Long rootNodeAddress = (Long)indexRecord.getObject("rootNodeAddress");
      Integer rootClusterSize = (Integer)indexRecord.getObject("rootClusterSize");
      Integer rootRecordNumber = (Integer)indexRecord.getObject("rootRecordNumber");
      Integer numberofRecords = (Integer)indexRecord.getObject("numberofRecords");
      Boolean fixedVariable = (Boolean)indexRecord.getObject("fixedVariable");
      Order primaryOrder = new Order(SystemTablesCreator.indexInfo_primaryKeys(), new int[] {5,6,7,8}, new boolean[] { true, true, true,true });
      IndexInformation indexInformation = new IndexInformation("system.Definition_Schema.INDEXINFO", indexName, indexTableName,primaryOrder.getColumns(),primaryOrder.getColumnIndexes(),primaryOrder.getOrderOfColumns(),rootNodeAddress.longValue(), rootClusterSize.intValue(), rootRecordNumber.intValue(), numberofRecords.intValue(), fixedVariable.booleanValue(),indexRecord.getRecordCondition());
      FileTable indexTableList= (FileTable) ((Table) getIndexTable("system.Definition_Schema.INDEXINFO",indexTableName,indexInformation)).tableList;
      Comparator comp=indexInformation.isVariableColumn() ? primaryOrder.getComparator() : new RecordReaderComparator(indexInfoTable.getRecordReader(), indexInformation.getColumnIndexes(), indexInformation.getOrderOfColumns());
      index= new Index(255,comp, indexTableList, (_TableRetriever) indexInfoTable.tableList, indexInfoTable, indexInformation);
      this.memoryManager.add(index);
      this.indexInfoTable.setIndexes(new Index[] { index });
      index.initialize();
    }
  }

  public void alterTable(String tableName, _ColumnCharacteristics oldDetails, _ColumnCharacteristics newRequiredDetails, ColumnProperties columnProperties)
    throws DatabaseException, DException
  {
    Table table = (Table)this.getTable(tableName, true);
    FileTable tableList = (FileTable)table.tableList;
    // Reinitialized with the old column layout so that the existing rows still parse.
    tableList.initialize(oldDetails, columnProperties, new RecordReader(oldDetails, null));
    Navigator navigator = tableList.getNavigator();
    // An empty table only loses its TableInfo row; the next getTable gives it a new empty cluster.
    if(!navigator.top())
    {
      dropTableInfo(tableName);
      return;
    }
    _ColumnCharacteristics columnCharacteristics = tableList.getColumnCharacteristics();

    String[] colNames = newRequiredDetails.getColumnNames();
    int totalColumns = newRequiredDetails.getColumnCount();
    int[] indexes = new int[totalColumns];
    // Each new column maps to its position in the old layout, or to -1 when getColumnIndex throws
    // because the column is new: old (a, b) and new (a, c, b) give [0, -1, 1].
    for (int i = 0; i < totalColumns; ++i) {
      try{
           indexes[i] = columnCharacteristics.getColumnIndex(colNames[i]);
      }catch(Exception exe){
         indexes[i] = -1;
        }
    }
    BTree[] indexs = table.getIndexes();
    int count = indexs == null ? 0 : indexs.length;
    int intobjs[] = {10,11,12,13};
    Object[] objs = {new Integer(0),new Long(0),new Integer(0),new Integer(0)};
    _BVE uniquecondition = (_BVE)Parser.getParsedCondition("IndexTableName = ?");
    RunTimeVariables runTimeVariable = new RunTimeVariables();
    Object keyofIndexInfo;
    // For each index, INDEXINFO columns 10 to 13 are set to zero, the index table's TableInfo row
    // is dropped, and its information is refreshed.
    for(int k=0;k<count;k++){
      runTimeVariable.setParameters( new Object[] { indexs[k].indexInformation.indexTableName });
      keyofIndexInfo = indexInfoTable.getKey(uniquecondition,runTimeVariable);
      indexInfoTable.tableList.update(keyofIndexInfo,intobjs,objs);
      dropTableInfo(indexs[k].indexInformation.indexTableName);
      indexs[k].indexInformation.refresh();
    }
    // Dropping the row and cache entry makes getTable build a fresh Table on a new cluster, while
    // navigator still walks the old clusters.
    dropTableInfo(tableName);
    Table table1 = (Table)this.getTable(tableName, true);
    _RecordReader rr = tableList.getRecordReader();
    Object[] colObject;
    OwnerToken transaction = this.newTransaction();
    try {
    TableRowManager tableRowManager = new TableRowManager(transaction,table1);
    int counter=1;
    // Copies every old row into the new table, leaving new columns null and committing every 1000
    // rows: 2500 rows commit after rows 1000 and 2000 and once more at the end.
    do {
      colObject = new Object[totalColumns];
      Object obj = navigator.getObject();
      for (int i = 0; i < totalColumns; ++i)
        if (indexes[i] != -1)
          colObject[i] = rr.getObject(indexes[i], obj);
      tableRowManager.insertValues(colObject);
      if(counter++ % 1000==0)
        transaction.commit();
    } while (navigator.next());
    transaction.commit();
    } finally { transaction.release(); }
  }

  public void alterTable(String tableName, _ColumnCharacteristics oldDetails, _ColumnCharacteristics newRequiredDetails, ColumnProperties columnProperties, String colName, Object value)
    throws DatabaseException, DException
  {
    // Rebuilds the table as the four-argument alterTable does, except that columns with no old
    // position are filled from value and commits come every 40 rows.
    Table table = (Table)this.getTable(tableName, true);
    FileTable tableList = (FileTable)table.tableList;
    tableList.initialize(oldDetails, columnProperties, new RecordReader(oldDetails, null));
    Navigator navigator = tableList.getNavigator();
    if(!navigator.top())
    {
      dropTableInfo(tableName);
      return;
    }
    _ColumnCharacteristics columnCharacteristics = tableList.getColumnCharacteristics();

    String[] colNames = newRequiredDetails.getColumnNames();
    int totalColumns = newRequiredDetails.getColumnCount();
    int[] indexes = new int[totalColumns];
    for (int i = 0; i < totalColumns; ++i) {
      try{
           indexes[i] = columnCharacteristics.getColumnIndex(colNames[i]);
      }catch(Exception exe){
         indexes[i] = -1;
        }
    }
    BTree[] indexs = table.getIndexes();
    int count = indexs == null ? 0 : indexs.length;
    int intobjs[] = {10,11,12,13};
    Object[] objs = {new Integer(0),new Long(0),new Integer(0),new Integer(0)};
    _BVE uniquecondition = (_BVE)Parser.getParsedCondition("IndexTableName = ?");
    RunTimeVariables runTimeVariable = new RunTimeVariables();
    Object keyofIndexInfo;
    for(int k=0;k<count;k++){
      runTimeVariable.setParameters( new Object[] { indexs[k].indexInformation.indexTableName });
      keyofIndexInfo = indexInfoTable.getKey(uniquecondition,runTimeVariable);
      indexInfoTable.tableList.update(keyofIndexInfo,intobjs,objs);
      dropTableInfo(indexs[k].indexInformation.indexTableName);
      indexs[k].indexInformation.refresh();
    }
    dropTableInfo(tableName);
    Table table1 = (Table)this.getTable(tableName, true);
    _RecordReader rr = tableList.getRecordReader();
    Object[] colObject;
    OwnerToken transaction = this.newTransaction();
    try {
    TableRowManager tableRowManager = new TableRowManager(transaction,table1);
    int counter=1;
    do {
      colObject = new Object[totalColumns];
      Object obj = navigator.getObject();
      for (int i = 0; i < totalColumns; ++i)
        if (indexes[i] != -1){
          colObject[i] = rr.getObject(indexes[i], obj);
        }
        else{
          // value is converted to the type that colName has in the new layout.
          colObject[i]=TypeConverter.ConvertObjectToDatabaseType(value,newRequiredDetails.getColumnType(newRequiredDetails.getColumnIndex(colName)), -1);
        }
      tableRowManager.insertValues(colObject);
      // For example, 100 rows commit after rows 40 and 80 and once more at the end.
      if(counter++ % 40==0)
        transaction.commit();
    } while (navigator.next());
    transaction.commit();
    } finally { transaction.release(); }
  }

  public void close() throws DException
  {
    try {
      // I/O errors are printed and rethrown as RuntimeException, so tempFileManager.close runs
      // only when both files close.
      this.pageFile.close2();
      this.logFile.close();
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(" problem in closing files ");
    }
    this.tempFileManager.close();
  }
}
