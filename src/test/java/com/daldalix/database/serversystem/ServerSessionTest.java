package com.daldalix.database.serversystem;

import static org.junit.Assert.*;

import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._RecordSetBufferIterator;
import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator._BVE;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Connections of one server to a database under a fresh home in target/: what a statement
 * changes is seen by its own session until commit, and rolled back when it fails.
 */
public class ServerSessionTest {
  private static final Object[] NONE = null;
  private static ServerSystem serverSystem;

  @BeforeClass
  public static void startEngine() throws Exception {
    Files.createDirectories(Paths.get("target"));
    System.setProperty("daffodilDB_home",
        Files.createTempDirectory(Paths.get("target"), "home").toString());
    serverSystem = new ServerSystem();
    connect("shop", "true").execute("create table item (id integer, name varchar(10))", NONE);
  }

  private static _Connection connect(String database, String create) throws DException {
    Properties properties = new Properties();
    properties.setProperty("user", "smith");
    properties.setProperty("password", "secret");
    if (create != null) {
      properties.setProperty("create", create);
    }
    return serverSystem.getConnection(database, properties);
  }

  /**
   * The rows of the query as text, sorted.
   */
  private static List rows(_Connection connection, String query) throws DException {
    _TableRetriever retriever = (_TableRetriever) connection.execute(query, NONE);
    Object[] rows = retriever.fetchAllRows(false);
    List list = new ArrayList();
    for (int i = 0; rows != null && i < rows.length; i++) {
      list.add(Arrays.asList(retriever.getRecordReader().getObject(rows[i])).toString());
    }
    Collections.sort(list);
    return list;
  }

  @Test
  public void batchCompilesAndTextParametersAreConverted() throws Exception {
    _Connection connection = connect("shop", null);
    Object[] batch = connection.executeBatch(
        "insert into item values (9, 'a'); select * from item where id = ?;"
        + " update item set name = 'b' where id = 9; delete from item where id = 9");
    int[] types = {1, 0, 2, 3};
    for (int i = 0; i < types.length; i++) {
      assertEquals(types[i], ( (QueryInfo) batch[i]).getType());
    }
    assertNull(( (QueryInfo) batch[0]).getMetaData());
    QueryInfo select = (QueryInfo) batch[1];
    assertEquals(1, select.getMetaData().getParameterCount());
    assertEquals("[]", rows(connection, "select * from item where id = 9").toString());
    connection.execute(( (QueryInfo) batch[0]).getQuery(), NONE);
    _TableRetriever retriever = (_TableRetriever) connection.execute(select.getQuery(),
        new Object[] {"9"});
    assertEquals(1, retriever.fetchAllRows(false).length);
    connection.execute(( (QueryInfo) batch[3]).getQuery(), NONE);
  }

  /**
   * A text parameter of a BIGINT column keeps every digit, up to the largest value.
   */
  @Test
  public void bigintTextParameterKeepsEveryDigit() throws Exception {
    _Connection connection = connect("shop", null);
    connection.execute("create table wide (n bigint)", NONE);
    connection.execute("insert into wide values (?)", new Object[] {"9007199254740993"});
    connection.execute("insert into wide values (?)", new Object[] {"9223372036854775807"});
    assertEquals("[[9007199254740993], [9223372036854775807]]",
                 rows(connection, "select * from wide").toString());
  }

  @Test
  public void changesAreSeenByTheirSessionUntilCommitOrRollback() throws Exception {
    _Connection first = connect("shop", null);
    first.execute("insert into item values (1, 'old')", NONE);
    _Connection second = connect("shop", null);
    first.setAutoCommit(false);
    first.execute("insert into item values (2, 'new')", NONE);
    first.execute("update item set name = 'changed' where id = 1", NONE);
    assertEquals("[[1, changed], [2, new]]", rows(first, "select * from item").toString());
    assertEquals("[[1, old]]", rows(second, "select * from item").toString());
    first.rollback();
    assertEquals("[[1, old]]", rows(first, "select * from item").toString());
    first.execute("delete from item where id = 1", NONE);
    first.commit();
    assertEquals("[]", rows(connect("shop", null), "select * from item").toString());
  }

  @Test
  public void failingStatementLeavesNothing() throws Exception {
    _Connection connection = connect("shop", null);
    connection.execute("create table code (name varchar(10))", NONE);
    connection.execute("create table number (id integer primary key)", NONE);
    connection.execute("insert into code values ('7')", NONE);
    connection.execute("insert into code values ('7')", NONE);
    try {
      connection.execute("insert into number select name from code", NONE);
      fail();
    } catch (DException expected) {
    }
    connection.commit();
    assertEquals("[]", rows(connect("shop", null), "select * from number").toString());
  }

  /**
   * A table dropped and made again under its name is read with its own columns by the connection
   * that read the dropped one, also while that one's wrapper in the user session is alive.
   */
  @Test
  public void tableMadeAgainIsReadWithItsOwnColumns() throws Exception {
    _Connection connection = connect("shop", null);
    connection.execute("create table remade (a integer, b varchar(10))", NONE);
    Object dropped = connection.getUserSession().getUserSessionTable("users.users.remade");
    assertEquals("[]", rows(connection, "select * from remade").toString());
    connection.execute("drop table remade", NONE);
    connection.execute("create table remade (c integer)", NONE);
    connection.execute("insert into remade values (5)", NONE);
    assertEquals("[[5]]", rows(connection, "select * from remade").toString());
    assertNotNull(dropped);
  }

  /**
   * The system connection commits only when told, so a dictionary statement that fails rolls
   * back what it changed through it.
   */
  @Test
  public void systemConnectionWaitsForCommit() throws Exception {
    _Connection connection = connect("shop", null);
    connection.execute("create table kept (id integer)", NONE);
    _Connection system = connection.getSystemConnection();
    system.execute("delete from system.Definition_Schema.Columns where table_name = ?",
                   new Object[] {"kept"});
    system.rollback();
    assertEquals("[]", rows(connect("shop", null), "select * from kept").toString());
  }

  @Test
  public void databaseMustBeUnderHomeAndExistUnlessCreated() throws Exception {
    String[] codes = {"DSE5002", "DSE5001"};
    String[] names = {"../shop", "missing"};
    for (int i = 0; i < names.length; i++) {
      try {
        connect(names[i], null);
        fail(names[i]);
      } catch (DException expected) {
        assertEquals(codes[i], expected.getDseCode());
      }
    }
  }

  /**
   * A connection opened earlier reads what others commit later, and every update leaves one
   * version of its row, also several in one transaction, so a later delete takes the row whole.
   */
  @Test
  public void connectionsReadTheLastCommittedVersionOfEachRow() throws Exception {
    _Connection first = connect("shop", null);
    _Connection second = connect("shop", null);
    first.execute("create table counter (v integer)", NONE);
    first.execute("insert into counter values (1)", NONE);
    first.execute("insert into counter values (2)", NONE);
    first.execute("update counter set v = 200 where v = 2", NONE);
    first.execute("delete from counter where v = 200", NONE);
    assertEquals("[[1]]", rows(second, "select * from counter").toString());
    first.setAutoCommit(false);
    for (int i = 1; i < 4; i++) {
      first.execute("update counter set v = " + (i + 10) + " where v = " + (i == 1 ? 1 : i + 9),
                    NONE);
    }
    assertEquals("[[1]]", rows(second, "select * from counter").toString());
    first.commit();
    assertEquals("[[13]]", rows(second, "select * from counter").toString());
    assertEquals(new Integer(1), first.execute("delete from counter", NONE));
    first.commit();
    assertEquals("[]", rows(second, "select * from counter").toString());
  }

  /**
   * Two connections inserting at once into a table with a primary key keep every row, each
   * committed as it is inserted.
   */
  @Test
  public void concurrentInsertsKeepEveryRow() throws Exception {
    connect("shop", null).execute("create table conc (id integer primary key, k integer)", NONE);
    final List failures = Collections.synchronizedList(new ArrayList());
    Thread[] threads = new Thread[2];
    for (int t = 0; t < threads.length; t++) {
      final _Connection connection = connect("shop", null);
      final int first = (t + 1) * 10000;
      threads[t] = new Thread() {
        public void run() {
          try {
            for (int i = 0; i < 600; i++) {
              connection.execute("insert into conc values (?, ?)",
                                 new Object[] {new Integer(first + i), new Integer(i)});
            }
          } catch (Exception ex) {
            failures.add(ex);
          }
        }
      };
      threads[t].start();
    }
    for (int t = 0; t < threads.length; t++) {
      threads[t].join();
    }
    assertEquals("[]", failures.toString());
    assertEquals("[[1200]]", rows(connect("shop", null), "select count(*) from conc").toString());
    assertEquals(1200, rows(connect("shop", null), "select id from conc").size());
  }

  /**
   * Two connections updating the same rows at once keep one version of each, and no update is
   * lost or skips a row: an update of a row that the other changed meanwhile is refused (DSE5004).
   */
  @Test
  public void concurrentUpdatesKeepOneVersionOfEachRow() throws Exception {
    connect("shop", null).execute("create table racing (id integer primary key, v integer)",
                                  NONE);
    connect("shop", null).execute("insert into racing values (1, 0), (2, 0), (3, 0)", NONE);
    final List failures = Collections.synchronizedList(new ArrayList());
    final int[] updated = new int[2];
    Thread[] threads = new Thread[2];
    for (int t = 0; t < threads.length; t++) {
      final _Connection connection = connect("shop", null);
      final int index = t;
      threads[t] = new Thread() {
        public void run() {
          for (int i = 0; i < 150; i++) {
            try {
              // The first updates every row or is refused, the second one row at a time.
              int count = ( (Integer) connection.execute("update racing set v = v + 1"
                  + (index == 0 ? "" : " where id = " + (1 + i % 2)), NONE)).intValue();
              if (count != (index == 0 ? 3 : 1)) {
                failures.add(index + ":" + count + " rows");
              }
              updated[index] += count;
            } catch (DException ex) {
              if (!"DSE5004".equals(ex.getDseCode())) {
                failures.add(ex);
              }
            } catch (Exception ex) {
              failures.add(ex);
            }
          }
        }
      };
      threads[t].start();
    }
    for (int t = 0; t < threads.length; t++) {
      threads[t].join();
    }
    assertEquals("[]", failures.toString());
    assertEquals("[[3, " + (updated[0] + updated[1]) + "]]",
                 rows(connect("shop", null), "select count(*), sum(v) from racing").toString());
  }

  /**
   * A plain select is read in blocks in the order its result tells, rowId order, also when a
   * row's update stored it after the rows inserted later.
   */
  @Test
  public void plainSelectReadInBlocksGivesEveryRow() throws Exception {
    _Connection connection = connect("shop", null);
    connection.execute("create table blocks (id integer, v integer)", NONE);
    List expected = new ArrayList();
    for (int i = 1; i <= 60; i++) {
      connection.execute("insert into blocks values (" + i + ", 0)", NONE);
      expected.add(new Integer(i));
    }
    connection.execute("update blocks set v = 1 where id = 2", NONE);
    RecordSetBuffer buffer = new RecordSetBuffer(true);
    buffer.setRetriever(connection.execute("select id from blocks", NONE));
    List read = new ArrayList();
    _RecordSetBufferIterator iterator = buffer.getIterator();
    if (iterator.top()) {
      do {
        read.add(iterator.getRecord().getColumnValue(0));
      } while (iterator.next());
    }
    assertEquals(expected, read);
  }

  /**
   * Serializable reads at each transaction what was committed when it began. Read uncommitted
   * reads and commits but refuses to commit a change, which is undone; repeatable read binds its
   * condition.
   */
  @Test
  public void isolationLevelsReadAndCommit() throws Exception {
    _Connection connection = connect("shop", null);
    _Connection serializable = connect("shop", null);
    serializable.setTransactionIsolation(8);
    serializable.setAutoCommit(false);
    connection.execute("create table level (v integer)", NONE);
    connection.execute("insert into level values (1)", NONE);
    assertEquals("[]", rows(serializable, "select * from level").toString());
    serializable.commit();
    assertEquals("[[1]]", rows(serializable, "select * from level").toString());
    connection.setTransactionIsolation(1);
    assertEquals("[[1]]", rows(connection, "select * from level").toString());
    try {
      connection.execute("insert into level values (2)", NONE);
      fail();
    } catch (DException expected) {
      assertEquals("DSE276", expected.getDseCode());
    }
    assertEquals("[[1]]", rows(connection, "select * from level").toString());
    connection.setTransactionIsolation(4);
    assertEquals("[[1]]", rows(connection, "select * from level").toString());
  }

  /**
   * Without auto-commit the events of the statements reach the listeners at commit, and none
   * after a rollback. Rows are deleted through a server table by a condition with a parameter.
   */
  @Test
  public void eventsAreToldAtCommit() throws Exception {
    _Connection connection = connect("shop", null);
    connection.execute("create table watched (v integer)", NONE);
    final List told = new ArrayList();
    ( (ListenerManager) serverSystem.getListenerManager()).addInternalListener(
        ListenerManager.getListenedName("shop", "users.users.watched"), null, null,
        new ListenerInterface() {
      public void eventOccured(Event[] events) {
        told.addAll(Arrays.asList(events));
      }
    });
    connection.setAutoCommit(false);
    connection.execute("insert into watched values (1)", NONE);
    connection.execute("insert into watched values (2)", NONE);
    assertEquals(0, told.size());
    connection.commit();
    assertEquals(2, told.size());
    connection.execute("insert into watched values (3)", NONE);
    connection.rollback();
    connection.commit();
    assertEquals(2, told.size());
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(new Object[] {new Integer(1)});
    connection.getServerTable("users.users.watched").delete(
        (_BVE) Parser.getParsedCondition("v = ?"), variables);
    connection.commit();
    assertEquals("[[2]]", rows(connection, "select * from watched").toString());
  }
}
