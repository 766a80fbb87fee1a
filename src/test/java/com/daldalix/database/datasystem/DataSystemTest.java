/*
 * Tests the storage layer beneath SQL. A DataSystem opens the database shop under a fresh home,
 * and getDatabaseSystem gives an OwnerToken that acts as the transaction. TableRowManagers taken
 * from that token insert, update and delete rows. Most tests commit and then call open or openDocs
 * again, building a new DataSystem on the same files, so the checks see the database as it
 * reopens. Rows are Object arrays with five system entries first. DocsSession stands in for the
 * session layer, so the user table docs can be given columns chosen by each test. Other tests
 * drive BTree, TableOrder and OrderedRowRetriever directly over MemoryTableRetriever rows.
 */
package com.daldalix.database.datasystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.daldalix.database.cachesystem.CacheDatabase;
import com.daldalix.database.cluster.FileTable;
import com.daldalix.database.cluster.OwnerToken;
import com.daldalix.database.cluster.TableRowManager;
import com.daldalix.database.datadictionarysystem.DataDictionary;
import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.datadictionarysystem.SystemTablesCreator;
import com.daldalix.database.general.ByteConverter;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.MemoryManager;
import com.daldalix.database.general.RecordVersion;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.UpdateEvent;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sessionsystem._GlobalSession;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator.Order;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.tablecache.MemoryTableRetriever;
import com.daldalix.database.tablecache.OrderedRowRetriever;

import java.io.File;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.sql.rowset.serial.SerialClob;

import org.junit.Before;
import org.junit.Test;

public class DataSystemTest {

  private File home;

  @Before
  public void setUp() {
    // The folder itself is not made here; it appears when a database is first opened, as the first
    // test checks through shop/shop.ddb.
    home = new File("target/datasystem-test/" + System.nanoTime());
    System.setProperty("daffodilDB_home", home.getPath());
  }

  /**
   * A database opened for the first time is a new file under the home holding every system
   * table, each described in Tables; deleting it removes its folder.
   */
  @Test
  public void newDatabaseHoldsItsSystemTables() throws Exception {
    DataSystem dataSystem = new DataSystem(new MemoryManager());
    _Database database = dataSystem.getDatabase("shop", new DataDictionary("shop"),
                                                new Properties());
    assertTrue(new File(home, "shop/shop.ddb").exists());
    ArrayList tables = database.getAllTables();
    // Every name SystemTablesCreator lists must be among the tables of the new database.
    for (int i = 0; i < SystemTablesCreator.tableNames.length; i++) {
      assertTrue(SystemTablesCreator.tableNames[i], tables.contains(SystemTablesCreator.tableNames[i]));
    }
    assertTrue(tables.contains("TableInfo") && tables.contains("CLUSTERINFO"));
    // Besides the listed tables, only TableInfo and CLUSTERINFO exist, hence the count of names
    // plus 2.
    assertEquals(SystemTablesCreator.tableNames.length + 2, tables.size());
    // Tables is read straight from its row list and holds one row for each listed name, with none
    // for TableInfo or CLUSTERINFO.
    TableIterator described = ((_TableRetriever) ((CacheDatabase) database).getDatabaseSystem()
        .getTableRowManager("system.Definition_Schema.Tables", true).table.tableList).getIterator();
    int count = 0;
    for (boolean more = described.first(); more; more = described.next()) {
      count++;
    }
    assertEquals(SystemTablesCreator.tableNames.length, count);
    // Deleting the database removes the whole shop folder, not just shop.ddb.
    dataSystem.deleteDatabase("shop");
    assertFalse(new File(home, "shop").exists());
  }

  /**
   * The system table INDEXCOLUMNS serves as a ready-made table for the row tests. In its rows,
   * index 0 is the id and index 9 is column_name.
   */
  private static final String COLUMNS = "system.Definition_Schema.INDEXCOLUMNS";

  /**
   * Each call builds a new DataSystem and MemoryManager over the same home, which is how the tests
   * reopen the database.
   */
  private CacheDatabase open() throws Exception {
    return (CacheDatabase) new DataSystem(new MemoryManager()).getDatabase("shop",
        new DataDictionary("shop"), new Properties());
  }

  /**
   * An INDEXCOLUMNS row: the 5 system columns, then the user columns.
   */
  private static Object[] row(long id, String column) {
    // Entries 5 to 9 are table_catalog, table_schema, table_name, indexname and column_name, the
    // same order the index condition in rowsAreFoundThroughAnIndex uses.
    Long max = new Long(Long.MAX_VALUE);
    return new Object[] {new Long(id), new Long(1), max, new Long(1), max, "system",
        "Definition_Schema", "t", "i", column, Boolean.TRUE};
  }

  /**
   * "rowId:column_name" of every row of INDEXCOLUMNS, in the order of the table.
   */
  private static List rows(TableRowManager manager) throws Exception {
    ArrayList rows = new ArrayList();
    // Walks the row list in stored order; reading column 0 and column 9 gives "id:name", for
    // example "7:c7".
    TableIterator iterator = ((_TableRetriever) manager.table.tableList).getIterator();
    _RecordReader reader = manager.getRecordReader();
    if (iterator.first()) {
      do {
        Object row = iterator.getObject();
        rows.add(reader.getObject(0, row) + ":" + reader.getObject(9, row));
      } while (iterator.next());
    }
    return rows;
  }

  /**
   * Rows written over several clusters come back in insert order with their changes after a
   * commit and after reopening; a rolled-back transaction leaves nothing, in memory or in the file.
   */
  @Test
  public void committedRowsSurviveAndRolledBackRowsLeaveNothing() throws Exception {
    OwnerToken transaction = open().getDatabaseSystem();
    TableRowManager manager = transaction.getTableRowManager(COLUMNS, true);
    Object[] keys = new Object[400];
    List expected = new ArrayList();
    for (int i = 0; i < keys.length; i++) {
      keys[i] = manager.insertValues(row(i, "c" + i));
      expected.add(i + ":c" + i);
    }
    // Only column 9 is named, so the rest of row 10 stays unchanged. The grown row may come back
    // out of its place, which is why it is checked separately below.
    manager.updateObject(keys[10], new int[] {9}, new Object[] {"a value longer than before"});
    // A null column array with a full row replaces every column of row 20.
    manager.updateObject(keys[20], null, row(20, "twenty"));
    manager.deleteObject(keys[30]);
    transaction.commit();
    expected.remove("10:c10");
    // Once "10:c10" has been removed, the entry for id 20 sits at index 19, so set(19) replaces
    // it.
    expected.set(19, "20:twenty");
    expected.remove("30:c30");
    List rows = rows(manager);
    // The grown row 10 may come back anywhere in the order, so it is removed by value first and
    // the rest is compared in order.
    assertTrue(rows.remove("10:a value longer than before"));
    assertEquals(expected, rows);

    transaction = open().getDatabaseSystem();
    manager = transaction.getTableRowManager(COLUMNS, true);
    rows = rows(manager);
    assertTrue(rows.remove("10:a value longer than before"));
    assertEquals(expected, rows);
    for (int i = 0; i < 300; i++) {
      manager.insertValues(row(1000 + i, "rolled back"));
    }
    transaction.rollBack();
    // expected lacks the grown row 10, hence the +1; none of the 300 rolled-back inserts is still
    // there.
    assertEquals(expected.size() + 1, rows(manager).size());
    // The same token keeps working after rollBack and commits a new row.
    manager.insertValues(row(2000, "after"));
    transaction.commit();

    manager = open().getDatabaseSystem().getTableRowManager(COLUMNS, true);
    rows = rows(manager);
    assertEquals("2000:after", rows.get(rows.size() - 1));
    // The count is expected plus row 10 plus row 2000, so nothing rolled back reached the file.
    assertEquals(expected.size() + 2, rows.size());
  }

  /**
   * The last row of a cluster updated to a longer value keeps it when a row is inserted after it,
   * also after reopening.
   */
  @Test
  public void lastRowGrownByAnUpdateKeepsItsValue() throws Exception {
    OwnerToken transaction = open().getDatabaseSystem();
    TableRowManager manager = transaction.getTableRowManager(COLUMNS, true);
    manager.insertValues(row(1, "c1"));
    Object key = manager.insertValues(row(2, "c2"));
    // Row 2 is the last row written when it grows; the insert of row 3 right after it must leave
    // the grown value intact.
    manager.updateObject(key, new int[] {9}, new Object[] {"a value longer than before"});
    manager.insertValues(row(3, "c3"));
    transaction.commit();
    assertEquals("[1:c1, 2:a value longer than before, 3:c3]", rows(manager).toString());
    manager = open().getDatabaseSystem().getTableRowManager(COLUMNS, true);
    assertEquals("[1:c1, 2:a value longer than before, 3:c3]", rows(manager).toString());
  }

  /**
   * INDEXINFO describes an index of INDEXCOLUMNS, led by its first column.
   */
  private void describeIndexOfIndexColumns() throws Exception {
    OwnerToken transaction = open().getDatabaseSystem();
    Long max = new Long(Long.MAX_VALUE);
    // The mixed case of SYSTEm and IndexCOLUMNs is enough for the index to be found on
    // INDEXCOLUMNS by the tests that reopen the database afterward.
    transaction.getTableRowManager("system.Definition_Schema.INDEXINFO", true).insertValues(
        new Object[] {new Long(1), new Long(1), max, new Long(1), max, "SYSTEm",
        "Definition_Schema", "IndexCOLUMNs", "key", "system.Definition_Schema.INDEXCOLUMNS_key",
        new Integer(0), new Long(0), new Integer(0), new Integer(0), Boolean.TRUE});
    transaction.commit();
  }

  /**
   * Once INDEXINFO describes an index of INDEXCOLUMNS, a reopened database keeps it: rows
   * inserted and deleted are found, in key order, through the index, also after reopening again.
   */
  @Test
  public void rowsAreFoundThroughAnIndex() throws Exception {
    // The index row is committed first, and open then builds the table again with that index.
    describeIndexOfIndexColumns();
    OwnerToken transaction = open().getDatabaseSystem();
    TableRowManager manager = transaction.getTableRowManager(COLUMNS, true);
    Object[] keys = new Object[300];
    // Rows are inserted from 299 down to 0, so the index order, by column_name c1000 to c1299, is
    // the reverse of insert order.
    for (int i = keys.length - 1; i >= 0; i--) {
      keys[i] = manager.insertValues(row(i, "c" + (1000 + i)));
    }
    // Deleting keys[3] removes c1003, leaving 299 entries in the index.
    manager.deleteObject(keys[3]);
    transaction.commit();

    manager = open().getDatabaseSystem().getTableRowManager(COLUMNS, true);
    BTree index = manager.table.getIndexes()[0];
    assertEquals(299, index.size);
    Object[] found = (Object[]) index.locateNearestKey(new Object[] {"system",
        "Definition_Schema", "t", "i", "c1007"}, true);
    // found[0] is an index key and found[1] tells whether it matched exactly; c1007 exists, so the
    // answer is TRUE.
    assertEquals(Boolean.TRUE, found[1]);
    assertEquals("7:c1007", rows(manager, new Object[] {index.getObjectAtKey(found[0])}).get(0));
    // c1003 was deleted, so the nearest key is the next greater one, c1004, and found[1] is FALSE.
    found = (Object[]) index.locateNearestKey(new Object[] {"system", "Definition_Schema", "t",
        "i", "c1003"}, true);
    assertEquals(Boolean.FALSE, found[1]);
    assertEquals("4:c1004", rows(manager, new Object[] {index.getObjectAtKey(found[0])}).get(0));
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(new Object[] {"system", "Definition_Schema", "t", "i", "c1250"});
    // Equality on all five index columns, bound from variables, leads getKey to the single row
    // c1250, whose id is 250.
    Object key = manager.table.getKey((_BVE) Parser.getParsedCondition(
        "table_catalog = ? and table_schema = ? and table_name = ? and indexname = ? and column_name = ?"),
        variables);
    assertEquals("250:c1250", rows(manager, new Object[] {key}).get(0));
  }

  private static List rows(TableRowManager manager, Object[] keys) throws Exception {
    ArrayList rows = new ArrayList();
    _RecordReader reader = manager.getRecordReader();
    for (int i = 0; i < keys.length; i++) {
      Object row = manager.table.tableList.getObjectAtKey(keys[i]);
      rows.add(reader.getObject(0, row) + ":" + reader.getObject(9, row));
    }
    return rows;
  }

  /**
   * Answers the dictionary's queries for the columns of the table users.users.docs, each {name,
   * type name, length}, and finds no index, in place of the session layer.
   */
  private static class DocsSession implements _GlobalSession {
    /**
     * Each entry is {name, type name, length}; the length is null for INTEGER, BLOB and CLOB.
     */
    private Object[][] columns;

    DocsSession(Object[][] columns) {
      this.columns = columns;
    }

    /**
     * The query is chosen by its text, and a text naming Data_Type_Descriptor wins even if it also
     * names .Columns. That query gets one row {docs.name, type, length, null, null} for each
     * column. A .Columns query gets {name, docs.name}, and any other query, such as one for
     * indexes, gets no rows.
     */
    public _TableRetriever executeQuery(String query, Object[] parameters) throws DException {
      // Five column names are needed, enough for the widest row inserted below.
      MemoryTableRetriever result = new MemoryTableRetriever(
          new BTreeRecordReader(new String[] {"a", "b", "c", "d", "e"}), null);
      for (int i = 0; i < columns.length; i++) {
        if (query.indexOf("Data_Type_Descriptor") != -1) {
          result.insert(new Object[] {"docs." + columns[i][0], columns[i][1], columns[i][2], null,
              null});
        }
        else if (query.indexOf(".Columns") != -1) {
          result.insert(new Object[] {columns[i][0], "docs." + columns[i][0]});
        }
      }
      return result;
    }

    /**
     * Any call to this method or to getRetriever fails the test with
     * UnsupportedOperationException.
     */
    public _TableRetriever executeQuery(Object query, Object[] parameters) {
      throw new UnsupportedOperationException();
    }

    public _TableRetriever getRetriever(String tableName, int[] columns, _BVE condition,
                                        _RunTimeVariables variables, _Order order) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * transaction is an out parameter: slot 0 receives the new token so the caller can commit. Each
   * call builds a new DataSystem, which is how the docs tests reopen the database.
   */
  private TableRowManager openDocs(OwnerToken[] transaction, Object[][] columns) throws Exception {
    DataDictionary dictionary = new DataDictionary("shop");
    dictionary.setGlobalSession(new DocsSession(columns));
    transaction[0] = ((CacheDatabase) new DataSystem(new MemoryManager()).getDatabase("shop",
        dictionary, new Properties())).getDatabaseSystem();
    return transaction[0].getTableRowManager("users.users.docs", true);
  }

  /**
   * Holds the same five system entries as row, followed by the two docs columns at indices 5 and
   * 6.
   */
  private static Object[] docsRow(long id, Object first, Object second) {
    Long max = new Long(Long.MAX_VALUE);
    return new Object[] {new Long(id), new Long(1), max, new Long(1), max, first, second};
  }

  /**
   * Records longer than a cluster are split over two clusters and read back whole, between
   * ordinary records, after reopening.
   */
  @Test
  public void recordsLongerThanAClusterAreReadBack() throws Exception {
    // A length of 10000 leaves room for the 9000-character values below.
    Object[][] columns = {{"a", "VARCHAR", new Integer(10000)}, {"b", "VARCHAR", new Integer(10000)}};
    OwnerToken[] transaction = new OwnerToken[1];
    TableRowManager manager = openDocs(transaction, columns);
    char[] text = new char[9000];
    List expected = new ArrayList();
    for (int i = 0; i < 6; i++) {
      Arrays.fill(text, (char) ('a' + i));
      String big = new String(text);
      // For i = 1, 3 and 5, both columns get 9000 characters of b, d and f. For i = 0, 2 and 4,
      // the row gets small and row, so each long record sits between ordinary ones.
      manager.insertValues(docsRow(i, i % 2 == 0 ? "small" : big, i % 2 == 0 ? "row" : big));
      expected.add(i % 2 == 0 ? i + ":small:row" : i + ":" + big + ":" + big);
    }
    transaction[0].commit();

    manager = openDocs(transaction, columns);
    TableIterator iterator = ((_TableRetriever) manager.table.tableList).getIterator();
    _RecordReader reader = manager.getRecordReader();
    List rows = new ArrayList();
    if (iterator.first()) {
      do {
        Object row = iterator.getObject();
        // Columns 5 and 6 are the two docs columns a and b.
        rows.add(reader.getObject(0, row) + ":" + reader.getObject(5, row) + ":"
                 + reader.getObject(6, row));
      } while (iterator.next());
    }
    assertEquals(expected, rows);
  }

  /**
   * Lob values of one cluster, of exactly the bytes a cluster carries, and of several clusters
   * come back whole after reopening.
   */
  @Test
  public void lobValuesRoundTrip() throws Exception {
    int[] lengths = {100, 15952, 15953, 15960, 40000};
    Object[][] columns = {{"id", "INTEGER", null}, {"body", "BLOB", null}};
    OwnerToken[] transaction = new OwnerToken[1];
    TableRowManager manager = openDocs(transaction, columns);
    for (int i = 0; i < lengths.length; i++) {
      // Row i holds id i and bytes of lengths[i]; the same array is rebuilt for the comparison, so
      // both length and content are checked.
      manager.insertValues(docsRow(i, new Integer(i), bytes(lengths[i])));
    }
    transaction[0].commit();

    manager = openDocs(transaction, columns);
    TableIterator iterator = ((_TableRetriever) manager.table.tableList).getIterator();
    _RecordReader reader = manager.getRecordReader();
    assertTrue(iterator.first());
    // iterator.next runs after each check and moves to row i + 1; rows come back in insert order.
    for (int i = 0; i < lengths.length; i++, iterator.next()) {
      Blob body = (Blob) reader.getObject(6, iterator.getObject());
      assertEquals(new Integer(i), reader.getObject(5, iterator.getObject()));
      // Blob positions start at 1, so getBytes(1, length) reads the whole value.
      assertTrue(Arrays.equals(bytes(lengths[i]), body.getBytes(1, (int) body.length())));
    }
  }

  /**
   * A write in a transaction of its own that fails part-way, here an update by a value too long
   * for its column, gives the file up, so the next transaction writes on.
   */
  @Test(timeout = 60000)
  public void failedWriteGivesTheFileUp() throws Exception {
    // The test timeout turns a write that waits for the file forever into a failure instead of a
    // hang.
    OwnerToken transaction = open().getDatabaseSystem();
    TableRowManager manager = transaction.getTableRowManager(COLUMNS, true);
    Object key = manager.insertValues(row(1, "c1"));
    transaction.commit();
    // The update goes to the FileTable directly, bypassing TableRowManager, with 200 characters
    // for column 9; DSE1166 is the expected refusal.
    try {
      ((FileTable) manager.table.tableList).update(key, new int[] {9},
          new Object[] {new String(new char[200])});
      fail();
    } catch (DException expected) {
      assertEquals("DSE1166", expected.getDseCode());
    }
    // The same token inserts and commits afterward, and row 1 is still c1.
    manager.insertValues(row(2, "c2"));
    transaction.commit();
    assertEquals("[1:c1, 2:c2]", rows(manager).toString());
  }

  private static Order ascending() {
    // Orders by one column, n at index 0, ascending; its comparator orders Integers.
    return new Order(new String[] {"n"}, new int[] {0}, new boolean[] {true});
  }

  /**
   * A key handed out by an index still gives the value of its own entry after a smaller key is
   * inserted in front of it.
   */
  @Test
  public void indexKeyKeepsItsValueAfterAnInsert() throws Exception {
    BTree index = new BTree(4, ascending().getComparator());
    index.insert(new Integer(5), "five");
    // The key of 5 is taken before 1 is inserted ahead of it, and it must still lead to five
    // rather than to whatever now sits first.
    Object five = index.getFirstKey();
    index.insert(new Integer(1), "one");
    assertEquals("five", index.getObjectAtKey(five));
  }

  /**
   * Ordered rows fetched without a start condition begin at the first row, or at the last one
   * going backward.
   */
  @Test
  public void orderedFetchWithoutAStartConditionBeginsAtTheEnd() throws Exception {
    MemoryTableRetriever source = new MemoryTableRetriever(
        new BTreeRecordReader(new String[] {"n"}), null);
    for (int i = 3; i > 0; i--) {
      source.insert(new Object[] {new Integer(i)});
    }
    // The source holds 3, 2, 1 in insert order, and TableOrder sorts them by n.
    TableOrder ordered = new TableOrder(source, ascending(), source.getRecordReader(), null, null);
    // With no condition, a limit of 10 and true for forward, the fetch gives all three rows in
    // ascending order; false gives them in reverse.
    assertEquals("[1, 2, 3]", values(ordered.fetchRows((UniqueParameterisedCondition) null, null,
        10, true)));
    assertEquals("[3, 2, 1]", values(ordered.fetchRows((UniqueParameterisedCondition) null, null,
        10, false)));
  }

  /**
   * Collects the first column of each fetched row.
   */
  private static String values(Object fetched) {
    Object[] rows = ((FetchResults) fetched).getResult();
    ArrayList values = new ArrayList();
    for (int i = 0; i < rows.length; i++) {
      values.add(((Object[]) rows[i])[0]);
    }
    return values.toString();
  }

  private static byte[] bytes(int length) {
    byte[] bytes = new byte[length];
    for (int i = 0; i < length; i++) {
      // Every byte is (i * 7 + length) cut to a byte, so length 100 starts 100, 107 and so on;
      // arrays of different lengths then differ in content, and a shifted read fails the
      // comparison.
      bytes[i] = (byte) (i * 7 + length);
    }
    return bytes;
  }

  /**
   * A clob that can't be read is refused, not stored as NULL; an empty clob is no bytes.
   */
  @Test
  public void unreadableClobIsRefused() throws Exception {
    OwnerToken[] transaction = new OwnerToken[1];
    TableRowManager manager = openDocs(transaction, new Object[][] {{"id", "INTEGER", null},
        {"note", "CLOB", null}});
    // After free, reading the clob fails, so the insert must throw DSE0 rather than store NULL.
    SerialClob note = new SerialClob("hi".toCharArray());
    note.free();
    try {
      manager.insertValues(docsRow(1, new Integer(1), note));
      fail();
    } catch (DException expected) {
      assertEquals("DSE0", expected.getDseCode());
    }
    // An empty clob converts to zero bytes, not to null.
    assertEquals(0, ByteConverter.getBytes(new SerialClob(new char[0]), Datatype.CLOB, 0).length);
  }

  /**
   * The body of docs (name, body): a column update puts a lob into a row whose lob was null.
   */
  @Test
  public void lobSetOnARowThatHadNoneIsReadBack() throws Exception {
    Object[][] columns = {{"name", "VARCHAR", new Integer(10000)}, {"body", "BLOB", null}};
    OwnerToken[] transaction = new OwnerToken[1];
    TableRowManager manager = openDocs(transaction, columns);
    Object key = manager.insertValues(docsRow(1, "a", null));
    // Column 6 is body, which was inserted as null and is set here to 100 bytes.
    manager.updateObject(key, new int[] {6}, new Object[] {bytes(100)});
    transaction[0].commit();
    assertTrue(Arrays.equals(bytes(100), body(openDocs(transaction, columns))));
  }

  /**
   * A row of docs (name, body) whose longer name no longer fits in its cluster is written anew
   * and keeps its lob.
   */
  @Test
  public void lobKeepsItsValueWhenItsRowIsMoved() throws Exception {
    Object[][] columns = {{"name", "VARCHAR", new Integer(10000)}, {"body", "BLOB", null}};
    OwnerToken[] transaction = new OwnerToken[1];
    TableRowManager manager = openDocs(transaction, columns);
    // Row 1 holds a 9000-character name, and row 2 then gets the same name through an update to
    // column 5, leaving row 2 too long for where it was first written.
    String name = new String(new char[9000]).replace('\0', 'n');
    manager.insertValues(docsRow(1, name, null));
    Object key = manager.insertValues(docsRow(2, "a", bytes(100)));
    manager.updateObject(key, new int[] {5}, new Object[] {name});
    transaction[0].commit();
    assertTrue(Arrays.equals(bytes(100), body(openDocs(transaction, columns))));
  }

  private static byte[] body(TableRowManager manager) throws Exception {
    TableIterator iterator = ((_TableRetriever) manager.table.tableList).getIterator();
    // The row being checked is the last one inserted, so last finds it.
    assertTrue(iterator.last());
    Blob body = (Blob) manager.getRecordReader().getObject(6, iterator.getObject());
    return body.getBytes(1, (int) body.length());
  }

  /**
   * NOT BETWEEN SYMMETRIC over the first column of an index keeps only the rows outside both
   * bounds, as NOT BETWEEN does.
   */
  @Test
  public void notBetweenSymmetricThroughAnIndex() throws Exception {
    describeIndexOfIndexColumns();
    OwnerToken transaction = open().getDatabaseSystem();
    transaction.getTableRowManager(COLUMNS, true).insertValues(row(1, "c1"));
    transaction.commit();
    Table table = open().getDatabaseSystem().getTableRowManager(COLUMNS, true).table;
    // The bounds are given in reverse, 'z' then 'a'. SYMMETRIC takes them as a to z, and the one
    // row's catalog, system, lies inside, so NOT BETWEEN keeps no row and first is false.
    BooleanValueExpression condition = (BooleanValueExpression) Parser.getParsedCondition(
        "table_catalog not between symmetric 'z' and 'a'");
    condition.get_bve().getColumnDetails();
    assertFalse(table.retrieveData(null, condition, new RunTimeVariables(), null).getIterator()
        .first());
  }

  /**
   * Rows kept in key order are fetched up to the row limit, forward and backward.
   */
  @Test
  public void orderedRowsAreFetchedUpToTheLimit() throws Exception {
    OrderedRowRetriever rows = new OrderedRowRetriever(null,
        new BTreeRecordReader(new String[] {"n"}), null);
    // Rows are kept in a MemoryTableRetriever that shares the retriever's record reader.
    rows.setTableList(new MemoryTableRetriever(rows.getRecordReader(), null));
    for (int i = 1; i <= 4; i++) {
      rows.insertRow(new Integer(i), new Object[] {new Integer(i)});
    }
    // With a limit of 2, fetching from the first row gives 1 and 2, and from the last gives 4 and
    // 3.
    assertEquals("[1, 2]", values(rows.fetchFromFirst(null, 2)));
    assertEquals("[4, 3]", values(rows.fetchFromLast(null, 2)));
    // A limit of 0 gives null, not an empty result.
    assertNull(rows.fetchFromFirst(null, 0));
  }

  /**
   * An update event puts its row once into an ordered view, also where its condition finds the
   * row there twice.
   */
  @Test
  public void orderedViewTakesAnUpdatedRowOnce() throws Exception {
    BTreeRecordReader reader = new BTreeRecordReader(new String[] {"name", "address"});
    MemoryTableRetriever source = new MemoryTableRetriever(reader, null);
    source.insert(new Object[] {"a", new Integer(1)});
    source.insert(new Object[] {"t", new Integer(2)});
    // The two t rows are identical, so the condition name = ? with t finds the row twice.
    source.insert(new Object[] {"t", new Integer(2)});
    TableOrder ordered = new TableOrder(source, new Order(new String[] {"name"}, new int[] {0},
        new boolean[] {true}), reader, null, null);
    RecordVersion updated = new RecordVersion(reader);
    updated.setObject(new Object[] {"t", new Integer(9)});
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(new Object[] {"t"});
    ordered.eventOccured(new Event[] {new UpdateEvent("t", updated, null, new int[] {1},
        new Object[] {new Integer(9)}, (_BVE) Parser.getParsedCondition("name = ?"), variables)});
    Object[] rows = ((FetchResults) ordered.fetchFromFirst(null, 10)).getResult();
    // The two t rows become the one row t 9 in the view, next to a 1.
    assertEquals("[[a, 1], [t, 9]]", Arrays.deepToString(rows));
  }
}
