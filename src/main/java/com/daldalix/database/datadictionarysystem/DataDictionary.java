/*
 * Caches the metadata objects the rest of the database asks for about each table: column
 * characteristics, record readers and fetchers, column layout properties, and trigger, constraint,
 * index, view and default-value characteristics. Each object is built on first request and kept in
 * a TableEntry found by the lower-cased table name. Most getters read the entry field without a
 * lock, then lock the entry, read it again and build only if it is still null, so concurrent
 * callers share one instance. Most builders call getColumnCharacteristics first, so that slot
 * fills before the others. Separate weak caches hold privilege characteristics, keyed by table and
 * sorted columns, and domain check constraints, keyed by domain name; shed_load trims the caches
 * and get_size estimates their memory.
 */
package com.daldalix.database.datadictionarysystem;

import com.daldalix.database.cluster.FileDatabase;
import com.daldalix.database.cluster.Transaction;
import com.daldalix.database.datasystem.DataException;
import com.daldalix.database.datasystem.RetrievalException;
import com.daldalix.database.datasystem._Database;
import com.daldalix.database.datasystem._IndexInformation;
import com.daldalix.database.descriptors.CheckConstraintDescriptor;
import com.daldalix.database.descriptors.DomainConstraintDescriptor;
import com.daldalix.database.general.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.Record;
import com.daldalix.database.general.TableException;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general.WeakOrderedKeyList;
import com.daldalix.database.general._MemoryHandler;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetrieval;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.utility.P;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

/**
 * Implements the dictionary, trigger-operation and constraint-operation interfaces in one object,
 * which is why getDDSTriggerOperation and getDDSConstraintsOperation both return this.
 */
public class DataDictionary implements _DataDictionary, _DDSTriggerOperations, _DDSConstraintOperations, _MemoryHandler {


  /**
   * Maps lower-cased table names to TableEntry objects. The WeakHashMap holds its keys weakly, so
   * the garbage collector may drop an entry once nothing else strongly refers to its key string;
   * the getters then rebuild the entry on the next lookup.
   */
  Map tables;

  /**
   * Used by every builder that queries the catalogue; it is null until setGlobalSession is called.
   */
  _GlobalSession session;
  /**
   * Target of createSystemTables and saveSystemTablesInformation; it is null until setFileDatabase
   * is called.
   */
  FileDatabase db;
  String name;

  /**
   * Only the caches are created here; the session and the file database are supplied later through
   * their setters.
   */
  public DataDictionary(String name) throws DException {
    this.name = name;
    tables = Collections.synchronizedMap(new WeakHashMap(20));
    // Keys are two-element arrays of table name and column names, ordered by KeyComparator.
    privilegeCache = new WeakOrderedKeyList(new KeyComparator());
    // Domain names are ordered without regard to case; getDomainPool also lower-cases them before
    // every lookup.
    domainPools = new WeakOrderedKeyList(String.CASE_INSENSITIVE_ORDER);
    // Holds the most recent table lookups, duplicates included; addRecentTable bounds it at 25
    // names.
    recentTables = new ArrayList();
  }

  public void setGlobalSession(_GlobalSession session) throws DException {
    this.session = session;
  }

  public void setFileDatabase(FileDatabase db) throws DException {
    this.db = db;
  }

  /**
   * Needs setFileDatabase first. Repairs table info for every listed system table, then writes the
   * rows that describe them.
   */
  public void createSystemTables() throws DException {
    // Every system table name is repaired first, and only then are the describing rows written, so
    // the loop must finish before the save.
    final String[] names = SystemTablesCreator.tableNames;
    for (int i = 0; i < names.length; i++)
      db.repairTableInfo(names[i]);
    // The save passes row ID 1 to SystemTablesCreator.createInitialSchema and then drops every
    // cached constraint characteristics object.
    saveSystemTablesInformation(new Long(1));
  }

  /**
   * Rejected with DSE16 and the method name as the message argument; alterTable, createTable,
   * createIndex, dropTable and dropIndex below behave the same way.
   */
  public void createSchema(String schema) throws DException {
    throw new DException("DSE16", new Object[] {"createSchema"});
  }

  public void alterTable(String name) throws DException {
    throw new DException("DSE16", new Object[] {"alterTable"});
  }

  public void createTable(String name) throws DException {
    throw new DException("DSE16", new Object[] {"createTable"});
  }

  public void createIndex(String name) throws DException {
    throw new DException("DSE16", new Object[] {"createIndex"});
  }

  public void dropTable(String name) throws DException {
    throw new DException("DSE16", new Object[] {"dropTable"});
  }

  public void dropIndex(String name) throws DException {
    throw new DException("DSE16", new Object[] {"dropIndex"});
  }

  /**
   * Builds index-table characteristics from the base table's column characteristics and caches
   * them on the index table's entry. The index columns are passed only when
   * info.isVariableColumn() is true; otherwise null is passed.
   */
  public _ColumnCharacteristics getIndexTableColumnCharacteristics(String
      tableName, String indexTableName, _IndexInformation info) throws
      DException {

    // The lookup uses the index table name, so this shares the columnCharacteristics slot with
    // getColumnCharacteristics(indexTableName, ...); whichever method fills the slot first decides
    // what both return.
    final TableEntry entry = getTableEntry(indexTableName);
    // The unlocked read returns without synchronizing once the slot is filled; the locked re-read
    // below stops two threads from both building it.
    final ColumnCharacteristics value1 = entry.columnCharacteristics;
    if (value1 != null)
      return value1;

    synchronized (entry) {
      final ColumnCharacteristics value = entry.columnCharacteristics;
      if (value != null)
        return value;

      // The base table's characteristics are loaded with information set to true, and they are
      // cached on the base table's own entry.
      final _ColumnCharacteristics cc = getColumnCharacteristics(tableName,
          true);

      // create index table characteristics
      final String[] columns = info.getColumns();
      final boolean uniqueColumn = info.isVariableColumn();

      final ColumnCharacteristics value0 = new ColumnCharacteristics(tableName,
          (ColumnCharacteristics) cc, uniqueColumn ? columns : null);

      entry.columnCharacteristics = value0;
      return value0;
    }
  }

  /**
   * There is one column-characteristics slot per table, whatever the flag. The first caller's
   * information flag decides how the object is built, and later callers get that same instance
   * even if they pass the other flag.
   */
  public _ColumnCharacteristics getColumnCharacteristics(String tableName,
      boolean information) throws DException {
    final TableEntry entry = getTableEntry(tableName);
    final ColumnCharacteristics value1 = entry.columnCharacteristics;
    if (value1 != null)
      return value1;

    synchronized (entry) {
      final ColumnCharacteristics value = entry.columnCharacteristics;
      if (value != null)
        return value;

      final ColumnCharacteristics value0 = new ColumnCharacteristics(tableName,
          session, information);
      entry.columnCharacteristics = value0;
      return value0;
    }
  }

  private static String indexInfoQuery =
      "select table_catalog,table_schema,table_name,indexname from system.Definition_Schema.INDEXINFO where indextablename = ? ";

  /**
   * Runs the index-table check query with the given name and reads only the first row. The first
   * three columns are joined with dots and the fourth column is returned beside them; for example,
   * the row c, s, t, idx gives {"c.s.t", "idx"}. It returns null when no row matches.
   */
  private String[] getIndexInfo(String name) throws DException {
    try {
      final _TableRetriever recreatedTable = session.executeQuery(ParsedQueryGetter.
          getCheckIsIndexTableQuery(),
          new Object[] {name});
      final TableIterator iterator = recreatedTable.getIterator();
      final boolean hasIndexInfo = iterator.first();
      if (!hasIndexInfo) {
        return null;
      }
      final Record rec = new Record(recreatedTable.getRecordReader());
      try {
        // A failure to load the row is reported with the same DSE804 code as a failed retrieval,
        // so callers see one error for both.
        rec.setObject(iterator.getObject());
      } catch (DataException ex) {
        throw new InitializeException("DSE804", null);
      }
      final StringBuffer buff = new StringBuffer(100);
      buff.append(rec.getObject(0));
      buff.append('.');
      buff.append(rec.getObject(1));
      buff.append('.');
      buff.append(rec.getObject(2));
      return new String[] {buff.toString(), (String) rec.getObject(3)};
    } catch (RetrievalException ex) {
      throw new InitializeException("DSE804", null);
    }
  }

  /**
   * getRecordReader locks this same entry again while this method still holds that lock; this
   * works because Java monitors are reentrant.
   */
  public _RecordFetcher getRecordFetcher(String name) throws DException {
    final TableEntry entry = getTableEntry(name);
    final _RecordFetcher value1 = entry.recordFetcher;
    if (value1 != null)
      return value1;

    synchronized (entry) {
      final _RecordFetcher value = entry.recordFetcher;
      if (value != null)
        return value;

      final _RecordReader reader = getRecordReader(name);
      final _RecordFetcher value0 = new RecordFetcher(reader);
      entry.recordFetcher = value0;

      return value0;
    }
  }

  /**
   * The reader covers every column in table order. For example, a three-column table gets the
   * positions {0, 1, 2}.
   */
  public _RecordReader getRecordReader(String name) throws DException {
    final TableEntry entry = getTableEntry(name);
    final _RecordReader value1 = entry.recordReader;
    if (value1 != null)
      return value1;

    synchronized (entry) {
      final _RecordReader value = entry.recordReader;
      if (value != null)
        return value;

      final ColumnCharacteristics cc = (ColumnCharacteristics)
          getColumnCharacteristics(name, true);
      // Column characteristics are requested with information set to true, so a reader built here
      // and any later column lookups share that instance.
      final int cols = cc.getColumnCount();
      final int[] positions = new int[cols];
      for (int i = 0; i < cols; i++)
        positions[i] = i;

      final _RecordReader value0 = new RecordReader(cc, positions);
      entry.recordReader = value0;

      return value0;
    }
  }

  /**
   * The properties are filled before they are stored in the entry, so other threads that read the
   * slot without the lock do not see a half-filled object.
   */
  public ColumnProperties getColumnProperties(String tableName, boolean information) throws
      DException {

    final TableEntry entry = getTableEntry(tableName);
    final ColumnProperties value = entry.columnProperties;
    if (value != null)
      return value;

    synchronized (entry) {
      final ColumnProperties value1 = entry.columnProperties;
      if (value1 != null)
        return value1;

      final ColumnProperties value0 = new ColumnProperties();
      fillColumnProperties(value0, tableName, information);
      entry.columnProperties = value0;
      return value0;
    }
  }

  /**
   * Sums the sizes of the fixed-width columns and counts the other columns. For example, fixed
   * columns of size 4 and 8 plus one variable column give recordSize 12, variableColumns 1 and
   * fixedTable false.
   */
  private void fillColumnProperties(ColumnProperties properties, String tableName, boolean information) throws
      DException {
    final ColumnCharacteristics cm = (ColumnCharacteristics) getColumnCharacteristics(
        tableName, information);
    properties.columnCount = cm.getColumnCount();
    final int col = properties.columnCount;

    properties.fixed = new boolean[col];
    properties.blobClob = new boolean[col];
    properties.size = new int[col];
    properties.type = new int[col];
    properties.variableColumns = 0;

    properties.recordSize = 0;
    for (int i = 0; i < col; i++) {
      properties.type[i] = cm.getColumnType(i);
      properties.size[i] = cm.getSize(i);
      properties.blobClob[i] = isBlobOrClob(properties.type[i]);
      // Which types count as fixed is decided by ColumnCharacteristicsUtilities.isFixed; only the
      // sizes of those columns go into recordSize.
      properties.fixed[i] = ColumnCharacteristicsUtilities.isFixed(properties.type[i]);
      if (properties.fixed[i])
        properties.recordSize += properties.size[i];
      else
        properties.variableColumns++;
    }
    // The table counts as fixed only when no column is variable; a table with zero columns also
    // ends up with fixedTable true.
    properties.fixedTable = properties.variableColumns == 0;
  }

  /**
   * Returns true for the seven binary and character large-object type codes listed here, and false
   * for every other type.
   */
  private boolean isBlobOrClob(int columnType) throws DException {
    return columnType == Datatype.BLOB ||
        columnType == Datatype.BINARYLARGEOBJECT ||
        columnType == Datatype.LONGVARBINARY ||
        columnType == Datatype.CLOB ||
        columnType == Datatype.CHARACTERLARGEOBJECT ||
        columnType == Datatype.CHARLARGEOBJECT ||
        columnType == Datatype.LONGVARCHAR;
  }

  /**
   * The information flag selects one of two cached trigger objects: characterTriggers when the
   * flag is true and internalTriggers when it is false.
   */
  public _TriggerCharacteristics getTriggerCharacteristics(String name, boolean information) throws DException {
    final TableEntry entry = getTableEntry(name);

    // check the cache
    _TriggerCharacteristics c = information ? entry.characterTriggers :
        entry.internalTriggers;
    if (c != null)
      return c;

    synchronized (entry) {
      c = information ? entry.characterTriggers : entry.internalTriggers;
      if (c != null)
        return c;

      try {
        final _ColumnCharacteristics col = getColumnCharacteristics(name, true);
        c = new TriggerCharacteristics(name, session, information,
            col.getColumnNames());
      } catch (com.daldalix.database.general.TableException ex) {
        final DatabaseException exp = new InitializeException("DSE1112",
            null);
        exp.setException(ex);
        throw exp;
      }

      if (information)
        entry.characterTriggers = c;
      else
        entry.internalTriggers = c;
    }
    return c;
  }

  /**
   * Like the trigger getter, this keeps one cached object for each value of the information flag.
   * It passes this dictionary to the builder along with the table's column characteristics.
   */
  public _CheckConstraintCharacteristics getCheckConstraintCharacteristics(String
      name, boolean information) throws InitializeException, DException {

    final TableEntry entry = getTableEntry(name);

    // look up the cache
    _CheckConstraintCharacteristics c = information ?
        entry.characterCheckConstraints :
        entry.internalCheckConstraints;

    // This check runs before the cache hit is returned, so without a global session the call fails
    // with DSE390 even when the characteristics are already cached. The stack trace is printed
    // first.
    if (session == null) {
      Thread.dumpStack();
      throw new DException("DSE390", null);
    }

    if (c != null)
      return c;

    synchronized (entry) {
      c = information ? entry.characterCheckConstraints :
          entry.internalCheckConstraints;
      if (c != null)
        return c;
      try {
        final _ColumnCharacteristics col = getColumnCharacteristics(name, true);
        c = new CheckConstraintCharacteristics(this, name, col,
            session, information);
      } catch (com.daldalix.database.general.TableException ex) {
        final DatabaseException exp = new InitializeException("DSE1111",
            null);
        exp.setException(ex);
        throw exp;
      }

      if (information)
        entry.characterCheckConstraints = c;
      else
        entry.internalCheckConstraints = c;

    }
    return c;
  }

  /**
   * Keeps one cached object for each flag value. The builder receives this dictionary, and
   * removeReferencingConstraints later reads these cached objects.
   */
  public _ReferencingConstraintCharacteristics
      getReferencingConstraintCharacteristics(String name, boolean information) throws
      DException {

    final TableEntry entry = getTableEntry(name);

    _ReferencingConstraintCharacteristics c = information ?
        entry.referencingConstraints : entry.internalReferencingConstraints;
    if (c != null)
      return c;

    synchronized (entry) {
      c = information ? entry.referencingConstraints :
          entry.internalReferencingConstraints;
      if (c != null)
        return c;

      // There is no TableException handler here, so any exception the constructor raises reaches
      // the caller unchanged.
      c = new com.daldalix.database.datadictionarysystem.
          ReferencingConstraintCharacteristics(name, session, information, this);

      if (information)
        entry.referencingConstraints = c;
      else
        entry.internalReferencingConstraints = c;

    }

    return c;
  }

  /**
   * Keeps one cached object for each flag value. removeReferencingConstraints calls this getter
   * for each referenced table, so it may build the object as a side effect.
   */
  public _ReferencedConstraintCharacteristics
      getReferencedConstraintCharacteristics(String name, boolean information) throws
      DException {

    final TableEntry entry = getTableEntry(name);

    _ReferencedConstraintCharacteristics c = information ?
        entry.referencedConstraints : entry.internalReferencedConstraints;
    if (c != null)
      return c;

    synchronized (entry) {
      c = information ? entry.referencedConstraints :
          entry.internalReferencedConstraints;
      if (c != null)
        return c;

      c = new ReferencedConstraintCharacteristics(name, session,
          information, this);

      if (information)
        entry.referencedConstraints = c;
      else
        entry.internalReferencedConstraints = c;

    }

    return c;
  }

  /**
   * Built from the table's column characteristics, with one cached object for each information
   * flag value.
   */
  public _PrimaryAndUniqueConstraintCharacteristics
      getPrimaryAndUniqueConstraintCharacteristics(String name, boolean information) throws
      DException {
    final TableEntry entry = getTableEntry(name);

    _PrimaryAndUniqueConstraintCharacteristics c = information ?
        entry.primaryUniqueConstraints :
        entry.internalPrimaryUniqueConstraints;
    if (c != null)
      return c;

    synchronized (entry) {
      c = information ? entry.primaryUniqueConstraints :
          entry.internalPrimaryUniqueConstraints;
      if (c != null)
        return c;

      try {
        final _ColumnCharacteristics col = getColumnCharacteristics(name, true);
        c = new PrimaryAndUniqueConstraintCharacteristics(name, col,
            session, information);
      } catch (com.daldalix.database.general.TableException ex) {
        final DatabaseException exp = new InitializeException("DSE1110",
            null);
        exp.setException(ex);
        throw exp;
      }

      if (information)
        entry.primaryUniqueConstraints = c;
      else
        entry.internalPrimaryUniqueConstraints = c;

    }
    return c;
  }

  /**
   * Always loads with the sys argument set to true, and may return null, as
   * loadIndexCharacteristics explains.
   */
  public _IndexCharacteristics getIndexCharacteristics(String name) throws DException {
    return loadIndexCharacteristics(name, true);
  }

  /**
   * There is one index-characteristics slot per table. A cached value is returned even while the
   * session is null, because the session test comes after the cache read.
   */
  private _IndexCharacteristics loadIndexCharacteristics(String name, boolean sys) throws DException {

    final TableEntry entry = getTableEntry(name);
    final _IndexCharacteristics c0 = entry.indexCharacteristics;
    if (c0 != null)
      return c0;
    // Before the global session is set, as while a new file gets its system tables, there are none.
    if (session == null)
      return null;

    synchronized (entry) {
      _IndexCharacteristics c = entry.indexCharacteristics;
      if (c != null)
        return c;
      final _ColumnCharacteristics cc = getColumnCharacteristics(name, true);
      // create index characteristics
      c = new IndexCharacteristics(name, session, cc);
      entry.indexCharacteristics = c;
      return c;
    }
  }

  /**
   * The view characteristics are built from the table's column characteristics and cached in the
   * entry's single view slot.
   */
  public _ViewCharacteristics getViewCharacteristics(String name) throws
      DException {
    final TableEntry entry = getTableEntry(name);
    final _ViewCharacteristics value1 = entry.
        viewCharacteristics;
    if (value1 != null)
      return value1;

    synchronized (entry) {
      final _ViewCharacteristics value = entry.
          viewCharacteristics;
      if (value != null)
        return value;

      final _ViewCharacteristics value0;
      try {
        final _ColumnCharacteristics column = getColumnCharacteristics(name,
            true);
        value0 = new ViewCharacteristics(name, session, column);
      } catch (com.daldalix.database.general.TableException ex) {
        final DatabaseException exp = new InitializeException("DSE1107",
            null);
        exp.setException(ex);
        throw exp;
      }
      entry.viewCharacteristics = value0;
      return value0;
    }
  }

  /**
   * Caches privilege characteristics keyed by table name and column list; shed_load asks each
   * cached value to shed part of its contents.
   */
  WeakOrderedKeyList privilegeCache;

  /**
   * Sorts the caller's column array in place and without regard to case, so {"B", "a"} and {"a",
   * "B"} become the same key {"a", "B"}. A null column array is a valid key of its own, and
   * KeyComparator orders it before any array.
   */
  public _PrivilegeCharacteristics getPrivilegeCharacteristics(String[] columns, String name) throws
      DException {
    if (columns != null)
      Arrays.sort(columns, String.CASE_INSENSITIVE_ORDER);
    final Object[] key = new Object[] {
        name, columns};
    // check the cache
    _PrivilegeCharacteristics pc = (_PrivilegeCharacteristics) privilegeCache.
        get(key);
    if (pc != null)
      return pc;

    // The lock is on the cache itself because these keys do not belong to any one TableEntry.
    synchronized (privilegeCache) {
      pc = (_PrivilegeCharacteristics) privilegeCache.get(key);
      if (pc != null)
        return pc;

      pc = new PrivilegeCharacteristics(session, columns, name, this);
      privilegeCache.put(key, pc);
    }
    return pc;

  }

  /**
   * Holds one DomainPool per lower-cased domain name; trimDomainPools keeps at most 25 of them.
   */
  WeakOrderedKeyList domainPools;

  /**
   * Loads the check constraints of a domain once and keeps them in the domain's pool. The pool is
   * marked loaded before the query runs. When the query finds no rows, the method returns null,
   * and later calls return the pool's stored constraints, which are null for a new pool.
   */
  CheckConstraintDescriptor[] getDomainConstraints(QualifiedIdentifier domain) throws DException {
    // The pool is found by the domain identifier, while the query below uses the catalog, schema
    // and name parts separately.
    final DomainPool valuePool = getDomainPool(domain.getIdentifier());
    CheckConstraintDescriptor[] ccd = valuePool.constraints;
    if (!valuePool.loaded) {
      valuePool.loaded = true;
      valuePool.constraints = ccd;
      // retrieve the value
      final _TableRetriever retriever = session.executeQuery(
          ParsedQueryGetter.getDomainConstraintsQuery(),
          new Object[] {domain.catalog, domain.schema, domain.getName()});
      final TableIterator it = retriever.getIterator();
      final boolean present = it.first();
      if (!present) {
        return null;
      }
      final ArrayList ls = new ArrayList();
      final Record record = new Record(retriever.getRecordReader());
      // A single Record is reused for every row. Each row's values are copied into a new
      // DomainConstraintDescriptor before the next row is read.
      do {
        final DomainConstraintDescriptor dc = new DomainConstraintDescriptor();
        final CheckConstraintDescriptor cs = new CheckConstraintDescriptor();

        record.setObject(it.getObject());
        dc.loadDataFromRecord(record);

        // The check descriptor takes its catalog, schema and name from the domain descriptor and
        // keeps a link to it, and then loads its remaining data through the session.
        cs.constraint_catalog = dc.constraint_catalog;
        cs.constraint_schema = dc.constraint_schema;
        cs.constraint_name = dc.constraint_name;
        cs.domainConstraintDescriptor = dc;

        cs.load(this.session, null);
        ls.add(cs);
      } while (it.next());
      ccd = (CheckConstraintDescriptor[]) ls.toArray(new
          CheckConstraintDescriptor[0]);
      valuePool.constraints = ccd;
    }
    return ccd;
  }

  /**
   * Holds the cached check constraints for one domain; loaded separates a domain that has not been
   * queried yet from one whose query is already done.
   */
  class DomainPool {

    boolean loaded;
    CheckConstraintDescriptor[] constraints;

    /**
     * Counts two references and a boolean as 17, plus 8 for each constraint. For example, a pool
     * with three constraints is sized 41, and a pool with a null array is sized 17.
     */
    double getSize() throws DException {
      final int referenceSize = 8;
      double size = referenceSize + referenceSize + 1;

      if (constraints != null) {
        for (int i = 0; i < constraints.length; i++) {
          size += referenceSize;
        }
        return size;
      }
      return size;

    }
  }

  public _DDSTriggerOperations getDDSTriggerOperation() throws DException {
    return this;
  }

  public _DDSConstraintOperations getDDSConstraintsOperation() throws
      DException {
    return this;
  }

  /**
   * Synchronized on the dictionary, so two saves cannot overlap. After the schema is written, the
   * cached constraint characteristics are dropped so the getters rebuild them from the new rows.
   */
  public synchronized void saveSystemTablesInformation(Object rowID) throws
      DException {
    SystemTablesCreator.createInitialSchema(db, rowID);
    clearCharacteristics();
  }

  /**
   * Clears all eight constraint slots, public and internal, on every cached entry. Column,
   * trigger, index, view and reader slots are kept, and a cleared slot is rebuilt on the next get.
   */
  private void clearCharacteristics() throws DException {
    final Set entries = Collections.synchronizedSet(tables.entrySet());
    synchronized (entries) {
      for (Iterator i = entries.iterator(); i.hasNext(); ) {
        final TableEntry entry = (TableEntry) ( (Map.Entry) i.next()).getValue();
        entry.internalCheckConstraints = null;
        entry.primaryUniqueConstraints = null;
        entry.referencedConstraints = null;
        entry.referencingConstraints = null;
        entry.characterCheckConstraints = null;
        entry.internalPrimaryUniqueConstraints = null;
        entry.internalReferencedConstraints = null;
        entry.internalReferencingConstraints = null;
      }
    }
  }

  /**
   * Lower-cases the name, so "SYS.T" and "sys.t" share one entry, and creates an empty entry under
   * the map lock when none exists. Every getter goes through here.
   */
  TableEntry getTableEntry(String tableName) throws DException {
    tableName = tableName.toLowerCase();
    TableEntry entry = (TableEntry) tables.get(tableName);
    // Recorded before the hit test, so every lookup counts as recent use, including lookups that
    // find an entry already cached.
    addRecentTable(tableName);

    if (entry != null)
      return entry;

    synchronized (tables) {
      entry = (TableEntry) tables.get(tableName);
      if (entry != null)
        return entry;

      entry = new TableEntry(tableName);
      tables.put(tableName, entry);
      return entry;
    }

  }

  /**
   * Keeps the last 25 lookups in order. The 26th add removes the oldest name, and repeated lookups
   * of one table take several of the 25 places.
   */
  private void addRecentTable(String tableName) {
    synchronized (recentTables) {
      recentTables.add(tableName);
      if (recentTables.size() > 25) {
        recentTables.remove(0);
      }
    }
  }

  /**
   * Names are lower-cased before lookup. A new pool starts unloaded with no constraints, so the
   * first getDomainConstraints call runs the query.
   */
  public DomainPool getDomainPool(String domainName) throws DException {
    domainName = domainName.toLowerCase();
    DomainPool pool = (DomainPool) domainPools.get(domainName);
    if (pool != null)
      return pool;

    synchronized (domainPools) {
      pool = (DomainPool) domainPools.get(domainName);
      if (pool != null)
        return pool;
      pool = new DomainPool();
      domainPools.put(domainName, pool);
      return pool;
    }
  }

  /**
   * Builds the default-value getter from the table name and the session, and caches it in the
   * entry's single slot.
   */
  public _DefaultValueGetter getDefaultValueGetter(String tableName) throws
      DException {
    final TableEntry entry = getTableEntry(tableName);
    final _DefaultValueGetter value1 = entry.defaultValueGetter;
    if (value1 != null)
      return value1;

    synchronized (entry) {
      final _DefaultValueGetter value = entry.defaultValueGetter;
      if (value != null)
        return value;

      final _DefaultValueGetter value0 = new DefaultValueGetter(tableName,
          session);
      entry.defaultValueGetter = value0;

      return value0;
    }
  }

  /**
   * The order matters. The referencing constraints are detached first, because
   * removeReferencingConstraints reads this table's cached entry; the entry itself is removed
   * last, under its lower-cased name.
   */
  public void removeTable(String tableName) throws DException {
    removeReferencingConstraints(tableName, true);
    removeReferencingConstraints(tableName, false);
    removeTableFromPrivileges(tableName);
    tables.remove(tableName.toLowerCase());
  }

  /**
   * Tells every cached privilege object to forget the table. Values the weak list has already
   * released come back as null and are skipped.
   */
  private void removeTableFromPrivileges(String tableName) throws DException {

    final WeakOrderedKeyList.KeyIterator iterator =
        privilegeCache.getWeakOrderedKeyListIterator();
    boolean hasPrivileges = iterator.moveToFirst();
    if (hasPrivileges) {
      do {
        final PrivilegeCharacteristics pc = (PrivilegeCharacteristics)
            iterator.getCurrentValue();
        if (pc != null) {
          pc.removeTable(tableName);
        }
      } while (iterator.moveToNext());
    }
  }

  /**
   * Deletes the dictionary rows of tables in the "persistence" schema whose rowId is at most
   * rowID. It first reads three columns of the matching Tables rows and returns if there are none.
   * In one transaction it then deletes those Tables rows, the matching Columns rows and the
   * matching Data_Type_Descriptor rows, and commits.
   */
  public void removeTempTables(_Database db, Object rowID) throws DException {
    final FileDatabase fileDatabase = (FileDatabase) db;
    System.out.println(
        " ???????????????????????????????????????    CALL FOR DELETING THE TEMP TABLES IN THE DATA DICTIONARY  ??????????????????????????????? ");
    System.out.println(
        " ???????????????????????????????????????    CALL FOR DELETING THE TEMP TABLES IN THE DATA DICTIONARY  ??????????????????????????????? ");
    System.out.println(
        " ???????????????????????????????????????    CALL FOR DELETING THE TEMP TABLES IN THE DATA DICTIONARY  ??????????????????????????????? ");
    System.out.println(
        "                                          ROWID PASSED = " + rowID);
    System.out.println(
        " ???????????????????????????????????????    CALL FOR DELETING THE TEMP TABLES IN THE DATA DICTIONARY  ??????????????????????????????? ");
    System.out.println(
        " ???????????????????????????????????????    CALL FOR DELETING THE TEMP TABLES IN THE DATA DICTIONARY  ??????????????????????????????? ");
    System.out.println(
        " ???????????????????????????????????????    CALL FOR DELETING THE TEMP TABLES IN THE DATA DICTIONARY  ??????????????????????????????? ");

    final _TableRetrieval result = fileDatabase.
        getTable("system.Definition_Schema.Tables", true);
    final _RunTimeVariables runTimevariable = new RunTimeVariables();
    // The parameters bind in order to the two placeholders below: "persistence" to table_schema
    // and rowID to rowId.
    runTimevariable.setParameters(new Object[] {
                                  "persistence", rowID});
    final _BVE bve = (_BVE)
        Parser.getParsedCondition(
            "table_schema = ? and rowId <= ? ");
    // Reads the columns at positions 5, 6 and 7 of each matching row; these three values form the
    // tuples used in the IN conditions further down.
    _TableRetriever tableRetriever = result.retrieveData(new int[] {5, 6, 7},
        bve, runTimevariable, null);

    System.out.println(" COMPLETE SHOW >>>>>>>>>>>>>>>>>>>>>>> ");
    P.showTableRetriever(result.retrieveData(null, null, null, null));

    System.out.println(" Number of rows to be deleted = " +
        tableRetriever.getRowCount() + " RETRIEVER SHOW ");
    P.showTableRetriever(tableRetriever);

    Object[] objAr = null;
    // A null result means no row matched, and the method returns before opening a transaction.
    objAr = tableRetriever.fetchAllRows(true);

    Object[][] x = null;
    if (objAr == null) {
      System.out.println(
          " returning because there ia no data corresponding to condition " +
          rowID);
      return;
    } else {
      final int numberOfRowsToBeDeleted = objAr.length;
      x = new Object[numberOfRowsToBeDeleted][3];
      final _RecordReader rr = tableRetriever.getRecordReader();
      for (int i = 0; i < numberOfRowsToBeDeleted; i++) {
        // Each fetched row is decoded by the retriever's reader into an object array, so x becomes
        // one tuple for each table to delete.
        x[i] = rr.getObject(objAr[i]);
      }
    }

    // The transaction is released in the finally block even when a delete fails. Commit is reached
    // only after all three deletes succeed.
    final Transaction transactionL = fileDatabase.newTransaction();
    try {
    transactionL.openTableCursor(
        "system.Definition_Schema.Tables", true).deleteMatching(bve, runTimevariable);

    final _RunTimeVariables columnsVariables = new RunTimeVariables();
    // The whole tuple array is bound as a single parameter, which the IN (?) condition matches
    // against the three-column key.
    columnsVariables.setParameters(new Object[] {x});
    final _BVE columnsCondition = (_BVE)
        Parser.getParsedCondition(
            "(table_catalog,table_schema,table_name) in (?)");
    transactionL.openTableCursor(
        "system.Definition_Schema.Columns", true).deleteMatching(columnsCondition,
        columnsVariables);

    final _BVE dataTypeCondition = (_BVE)
        Parser.getParsedCondition(
            "(object_catalog,object_schema,object_name) in (?)");
    final _RunTimeVariables dataTypeVariables = new RunTimeVariables();
    dataTypeVariables.setParameters(new Object[] {x});
    transactionL.openTableCursor(
        "system.Definition_Schema.Data_Type_Descriptor", true).deleteMatching(
        dataTypeCondition, dataTypeVariables);

    transactionL.commit();
    } finally { transactionL.release(); }
  }

  /**
   * sys selects the public or the internal slots. Nothing happens when the referencing
   * characteristics were never built or hold no constraints. Otherwise, for each constraint, the
   * referenced table's characteristics with the same flag are loaded, built if needed, and told to
   * drop constraints coming from tableName.
   */
  private void removeReferencingConstraints(String tableName, boolean sys) throws DException {

    // get or create the entry
    final TableEntry entry = getTableEntry(tableName);
    final _ReferencingConstraintCharacteristics c = sys ?
        entry.referencingConstraints : entry.internalReferencingConstraints;
    if (c == null)
      return;

    final _ReferentialConstraint[] constraints = c.getReferencingConstraints();
    if (constraints == null)
      return;

    // remove referencing constraints for referenced table
    for (int i = 0; i < constraints.length; i++) {
      final _ReferencedConstraintCharacteristics rc =
          getReferencedConstraintCharacteristics(constraints[i].
          getReferencedTable(), sys);
      rc.removeConstraintForTable(tableName);
    }
  }

  private static String deferredConstraintsQuery =
      "select * from system.Definition_Schema.Table_Constraints where table_catalog = ? and table_schema = ? and table_name = ? and is_deferrable ='yes'";

  /**
   * Runs the deferred-constraint query at most once per cached entry, using the catalog, schema
   * and name from splitTableName. The answer is whether the query returns any row.
   */
  public boolean hasDefferedConstraints(final String tableName) throws DException {
    final TableEntry entry = getTableEntry(tableName);
    if (!entry.deferredChecked) {
      try {
        final _TableRetriever iterator = session.executeQuery(
            ParsedQueryGetter.getDeferredChecking(),
            splitTableName(tableName));
        final TableIterator it = iterator.getIterator();

        // Both fields are set only after the query and iterator have been obtained. A
        // RetrievalException is reported as DSE1122.
        entry.deferredChecked = true;
        entry.hasDeferredConstraints = it.first();
      } catch (RetrievalException e) {
        throw new InitializeException("DSE1122", null);
      }
    }
    return entry.hasDeferredConstraints;
  }

  /**
   * persistence picks characterTriggers, the slot filled when getTriggerCharacteristics is called
   * with information set to true, or else internalTriggers. If that slot has not been built yet,
   * the trigger is not recorded here.
   */
  public void addTrigger(String tableName, boolean persistence,
                         _Trigger _t) throws
      DException {
    final TableEntry entry = getTableEntry(tableName);
    final _TriggerCharacteristics c = persistence ? entry.characterTriggers :
        entry.internalTriggers;
    if (c == null)
      return;
    c.addTrigger(_t);
  }

  /**
   * Uses the same slot choice as addTrigger, and likewise does nothing when that slot has not been
   * built.
   */
  public void removeTrigger(String tableName, boolean persistence,
                            _Trigger _t) throws
      DException {
    final TableEntry entry = getTableEntry(tableName);
    final _TriggerCharacteristics c = persistence ? entry.characterTriggers :
        entry.internalTriggers;
    if (c == null)
      return;
    c.removeTrigger(_t);
  }

  /**
   * Splits a dotted name into catalog, schema and table. For example, "c.s.t" gives {c, s, t},
   * "s.t" gives {null, s, t} and "t" gives {null, null, t}. "a.b.c.d" gives {a, c, d}, and an
   * empty string gives {null, null, ""}.
   */
  private String[] splitTableName(String tableName) throws DException {

    final String[] values = new String[3];
    final StringTokenizer st = new StringTokenizer(tableName, ".");
    final int tokens = st.countTokens();
    final String[] tokenArray = new String[tokens];
    int i = 0;
    while (st.hasMoreTokens()) {
      tokenArray[i++] = st.nextToken();
    }

    // table catalog
    values[0] = tokens <= 2 ? null : tokenArray[0];

    // table schema
    values[1] = tokens <= 1 ? null : tokenArray[tokens - 2];

    // set the table name
    values[2] = tokens == 0 ? tableName : tokenArray[tokens - 1];
    return values;
  }

  /**
   * Holds the lazily built objects for one table; every slot is null until its getter first runs.
   * The paired slots are chosen by the information or persistence flag.
   */
  class TableEntry {
    ColumnCharacteristics columnCharacteristics;
    _IndexCharacteristics indexCharacteristics;
    ColumnProperties columnProperties;

    _RecordFetcher recordFetcher;
    _RecordReader recordReader;
    _DefaultValueGetter defaultValueGetter;

    /**
     * Each of these paired slots is read when the flag is true, and the internal twin beside it
     * when the flag is false.
     */
    _TriggerCharacteristics characterTriggers;
    _TriggerCharacteristics internalTriggers;

    _CheckConstraintCharacteristics characterCheckConstraints;
    _CheckConstraintCharacteristics internalCheckConstraints;

    _ReferencingConstraintCharacteristics referencingConstraints;
    _ReferencingConstraintCharacteristics internalReferencingConstraints;

    _ReferencedConstraintCharacteristics referencedConstraints;
    _ReferencedConstraintCharacteristics internalReferencedConstraints;

    _PrimaryAndUniqueConstraintCharacteristics primaryUniqueConstraints;
    _PrimaryAndUniqueConstraintCharacteristics
        internalPrimaryUniqueConstraints;

    _ViewCharacteristics viewCharacteristics;

    // deferred constraint check
    boolean deferredChecked;
    /**
     * Meaningful only once deferredChecked is true; hasDefferedConstraints sets the two fields
     * together.
     */
    boolean hasDeferredConstraints;

    String tableName;

    TableEntry(String tableName) {
      this.tableName = tableName;
    }

    /**
     * Counts 8 for the entry, 8 for each of the 17 object slots that is filled, and 9 for each of
     * the two booleans. An empty entry gives 26; an entry with column characteristics and a record
     * reader gives 42.
     */
    double getSize() throws DException {
      final int referenceSize = 8;
      double size = referenceSize;

      if (columnCharacteristics != null)
        size += referenceSize;
      if (indexCharacteristics != null)
        size += referenceSize;
      if (columnProperties != null)
        size += referenceSize;
      if (recordFetcher != null)
        size += referenceSize;
      if (recordReader != null)
        size += referenceSize;
      if (defaultValueGetter != null)
        size += referenceSize;
      if (characterTriggers != null)
        size += referenceSize;
      if (internalTriggers != null)
        size += referenceSize;
      if (characterCheckConstraints != null)
        size += referenceSize;
      if (internalCheckConstraints != null)
        size += referenceSize;
      if (referencingConstraints != null)
        size += referenceSize;
      if (internalReferencingConstraints != null)
        size += referenceSize;
      if (referencedConstraints != null)
        size += referenceSize;
      if (internalReferencedConstraints != null)
        size += referenceSize;
      if (primaryUniqueConstraints != null)
        size += referenceSize;
      if (internalPrimaryUniqueConstraints != null)
        size += referenceSize;
      if (viewCharacteristics != null)
        size += referenceSize;
      size += referenceSize + 1; // boolean
      size += referenceSize + 1; // boolean

      return size;
    }
  }

  /**
   * Orders the privilege keys by table name without regard to case. Within one name, a null column
   * list comes before any array; arrays are compared element by element without regard to case,
   * and the shorter array sorts first when one is a prefix of the other. For example, {"t", ["a"]}
   * sorts before {"t", ["a", "b"]}.
   */
  class KeyComparator implements Comparator {
    public int compare(Object o1, Object o2) {

      final Object[] array1 = (Object[]) o1;
      final Object[] array2 = (Object[]) o2;

      int check = ( (String) array1[0]).compareToIgnoreCase( (String) array2[0]);
      if (check != 0)
        return check;

      final String[] columns1 = (String[]) array1[1];
      final String[] columns2 = (String[]) array2[1];

      if (columns1 == null && columns2 == null)
        return 0;
      if (columns1 == null && columns2 != null)
        return -1;
      if (columns2 == null && columns1 != null)
        return 1;

      final int c1Length = columns1.length;
      final int c2Length = columns2.length;
      final int min = c1Length < c2Length ? c1Length : c2Length;

      for (int i = 0; i < min; i++) {
        check = columns1[i].compareToIgnoreCase(columns2[i]);
        if (check != 0)
          return check;
      }

      return c1Length - c2Length;
    }
  }

  /**
   * Returns true for any name in SystemTablesCreator.tableNames and for the fixed names below, all
   * compared without regard to case.
   */
  private boolean isSystemTable(String name) throws DException {

    // check system table names
    final int ID = P.indexOfIgnoreCase(SystemTablesCreator.tableNames, name);
    if (ID != -1)
      return true;

    if (name.equalsIgnoreCase("TableInfo"))
      return true;
    if (name.equalsIgnoreCase("system.Definition_Schema.INDEXINFO"))
      return true;
    if (name.equalsIgnoreCase("CLUSTERINFO"))
      return true;
    if (name.equalsIgnoreCase("EMP"))
      return true;
    if (name.equalsIgnoreCase("EMPINDEX"))
      return true;
    if (name.equalsIgnoreCase("EMPINDEX1"))
      return true;
    if (name.equalsIgnoreCase("TESTTABLE"))
      return true;

    return false;
  }

  // the most recently looked-up table names, kept when trimming the cache
  ArrayList recentTables;

  /**
   * Asks each cached privilege object to shed data at the given priority, then trims the table
   * entries and the domain pools down to 25 each.
   */
  public void shed_load(double sizeTobeReleased, int priority) throws
      DataException, DException {
    final WeakOrderedKeyList.KeyIterator iterator =
        privilegeCache.getWeakOrderedKeyListIterator();
    boolean hasPrivileges = iterator.moveToFirst();
    if (hasPrivileges) {
      do {
        final PrivilegeCharacteristics pc = (PrivilegeCharacteristics)
            iterator.getCurrentValue();
        if (pc != null) {
          pc.shed_map(priority);
        }
      } while (iterator.moveToNext());
    }
    //trim the hashmap if the size is greater than a fixed size

    trimTableEntries();
    trimDomainPools();
  }

  /**
   * When more than 25 entries exist, walks a snapshot of the keys in iteration order and collects
   * keys not found in recentTables until the remaining count reaches 25. For example, with 30 keys
   * of which the first two are recent, it skips those two and removes the next five. If too few
   * keys are not recent, more than 25 entries remain.
   */
  private void trimTableEntries() throws DException {
    final int fixedSizeForTableEntries = 25;
    // Taking a snapshot lets the removals below run without disturbing this iteration over the
    // keys.
    final Object[] keys = tables.keySet().toArray();
    int keysLength = keys.length;
    int i = 0;
    if (keysLength > fixedSizeForTableEntries) {
      final ArrayList li = new ArrayList(10);
      while (keysLength != fixedSizeForTableEntries && i < keys.length) {
        final Object ob = keys[i];
        if (!recentTables.contains(ob)) {
          li.add(ob);
          keysLength--;
        }
        i++;
      }
      // remove the entries that were not used recently
      final int sizeOfLi = li.size();
      for (i = 0; i < sizeOfLi; i++) {
        tables.remove(li.get(i));
      }
    }
  }

  /**
   * When more than 25 pools exist, removes pools from the front of the list's key order until 25
   * remain; for example, 28 pools lose their first three keys. Keys are collected first and
   * removed afterwards, so the iterator is not affected by the removals.
   */
  private void trimDomainPools() throws DException {
    final int fixedSizeForDomainPool = 25;
    final int domainPoolsSize = domainPools.size();
    final ArrayList removeKeys = new ArrayList();
    if (domainPoolsSize > fixedSizeForDomainPool) {
      int size = domainPoolsSize;
      final WeakOrderedKeyList.KeyIterator iterator =
          domainPools.getWeakOrderedKeyListIterator();
      boolean has = iterator.moveToFirst();
      while (has && size != fixedSizeForDomainPool) {
        removeKeys.add(iterator.getCurrentKey());
        size--;
        has = iterator.moveToNext();
      }
      final int removeKeysLength = removeKeys.size();
      for (int i = 0; i < removeKeysLength; i++) {
        domainPools.remove(removeKeys.get(i));
      }
    }
  }

  /**
   * Estimates the memory held by this data dictionary.
   */
  public double get_size() throws DException {
    // Adds 8, the table entries, 8 each for a set session and database, 8 plus the name length,
    // and the privilege and domain-pool totals; each helper starts at 8. With empty caches, both
    // references set and the name "db", the total is 58.
    final int referenceSize = 8;
    // table entries size
    double size = referenceSize + getTableEntriesSize();

    // session
    if (session != null)
      size += referenceSize;

    // db
    if (db != null)
      size += referenceSize;

    // name
    size += referenceSize + name.length();

    // Privileges
    size += getPrivilegesSize();

    // domain pools
    size += getDomainPoolsSize();

    return size;
  }

  private double getTableEntriesSize() throws DException {
    // Uses a snapshot of the keys. A key whose entry has been collected in the meantime reads back
    // as null and adds nothing.
    final Object[] keys = tables.keySet().toArray();
    double size = 8;
    for (int i = 0, length = keys.length; i < length; i++) {
      final TableEntry entry = (TableEntry) tables.get(keys[i]);
      size += entry == null ? 0 : entry.getSize();
    }
    return size;
  }

  /**
   * Sums get_size over the cached privilege objects, skipping values the weak list has already
   * released.
   */
  private double getPrivilegesSize() throws DException {
    final WeakOrderedKeyList.KeyIterator iterator =
        privilegeCache.getWeakOrderedKeyListIterator();
    double size = 8;
    boolean has = iterator.moveToFirst();
    if (has) {
      do {
        final PrivilegeCharacteristics pc = (PrivilegeCharacteristics)
            iterator.getCurrentValue();
        size += pc != null ? pc.get_size() : 0;
      } while (iterator.moveToNext());
    }

    return size;
  }

  /**
   * Sums DomainPool.getSize over the cached pools, skipping released values.
   */
  private double getDomainPoolsSize() throws DException {
    final WeakOrderedKeyList.KeyIterator iterator =
        domainPools.getWeakOrderedKeyListIterator();
    double size = 8;
    boolean has = iterator.moveToFirst();
    if (has) {
      do {
        final DomainPool pc = (DomainPool) iterator.getCurrentValue();
        size += pc != null ? pc.getSize() : 0;
      } while (iterator.moveToNext());
    }
    return size;
  }

  /**
   * Drops every cached object for the index table, then refreshes the base table's index
   * characteristics, building them first if they are not cached.
   */
  public void removeIndex(String tableName,String indexTableName) throws
      DException {
    tables.remove(indexTableName.toLowerCase());
    getIndexCharacteristics(tableName).refresh();
  }
}
