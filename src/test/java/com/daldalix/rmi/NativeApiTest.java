package com.daldalix.rmi;

import static org.junit.Assert.*;

import com.daldalix.database.client.DataOperation;
import com.daldalix.database.client.DataOperationListener;
import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._Record;
import com.daldalix.database.client._RecordSetBufferIterator;
import com.daldalix.database.datadictionarysystem.information.InformationRows;
import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.datadictionarysystem.information._TableInformation;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.rmi.interfaces._RmiListenerInterface;
import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.interfaces._RmiUser;

import java.io.OutputStream;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The steps of the example programs of the native remote API, against a server started on a
 * free port.
 */
public class NativeApiTest {
  private static ServerProcess server;
  private static _RmiServerSystem remote;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new ServerProcess();
    remote = (_RmiServerSystem) Naming.lookup("rmi://localhost:" + server.port + "/DaffodilDB");
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  private static _Connection connect(String database) throws Exception {
    Properties properties = new Properties();
    properties.setProperty("user", "");
    properties.setProperty("password", "");
    properties.setProperty("create", "true");
    return new RmiConnection(remote.getConnection(database, properties));
  }

  private static Object run(_Connection connection, String sql) throws Exception {
    return connection.execute(sql, (Object[]) null);
  }

  /**
   * The values of the buffered rows, one list a row.
   */
  private static String rows(RecordSetBuffer buffer, int columns) throws Exception {
    List rows = new ArrayList();
    _RecordSetBufferIterator iterator = buffer.getIterator();
    if (iterator.top()) {
      do {
        Object[] row = new Object[columns];
        for (int i = 0; i < columns; i++) {
          row[i] = iterator.getRecord().getColumnValue(i);
        }
        rows.add(Arrays.asList(row));
      } while (iterator.next());
    }
    return rows.toString();
  }

  /**
   * Written with a prepared statement, read back as remote LOBs, and written again through them:
   * setString takes an offset and a length of the given string; a stream written and closed
   * changes the blob, and a character stream reads the clob; a clob gives 1-based positions, of a
   * string or of a clob.
   */
  @Test
  public void blobAndClobWrittenAndReadBack() throws Exception {
    _Connection connection = connect("lobs");
    run(connection, "create table docs (id int, photo blob, note clob)");
    connection.getPreparedStatement("insert into docs values (?, ?, ?)")
        .execute(new Object[] {new Integer(1), new byte[] {1, 2, 3, 4}, "hello world"});
    RecordSetBuffer rows = new RecordSetBuffer(true);
    rows.setRetriever(run(connection, "select photo, note from docs"));
    _RecordSetBufferIterator iterator = rows.getIterator();
    assertTrue(iterator.top());
    _Record record = iterator.getRecord();
    Blob photo = (Blob) record.getColumnValue(0);
    Clob note = (Clob) record.getColumnValue(1);
    assertEquals("[1, 2, 3, 4]", Arrays.toString(photo.getBytes(1, (int) photo.length())));
    assertEquals("hello world", note.getSubString(1, (int) note.length()));
    photo.setBytes(5, new byte[] {9, 5, 9}, 1, 1);
    assertEquals(5, note.setString(7, "the moon!", 4, 5));
    assertEquals("[1, 2, 3, 4, 5]", Arrays.toString(photo.getBytes(1, (int) photo.length())));
    assertEquals("hello moon!", note.getSubString(1, (int) note.length()));
    OutputStream out = photo.setBinaryStream(6);
    out.write(new byte[] {6, 7});
    out.close();
    assertEquals("[1, 2, 3, 4, 5, 6, 7]", Arrays.toString(photo.getBytes(1, (int) photo.length())));
    char[] chars = new char[20];
    assertEquals(11, note.getCharacterStream().read(chars, 0, 20));
    assertEquals("hello moon!", new String(chars, 0, 11));
    assertEquals("7 8 -1 1", note.position("moon", 1) + " " + note.position("o", 6) + " " + note.position("x", 1)
        + " " + note.position(note, 1));
  }

  /**
   * A buffered result is told of another connection's insert through RmiListenerManager, and not
   * of inserts into a table of the same name in another database or schema, and follows its
   * updates and deletes, also a row's second change and changes before it is read; an update
   * that brings a row into the query's condition is told as an insert, one that takes it out as a
   * delete, and the row count follows both; a listener
   * registered by a remote caller with the server's listener manager is told too; listeners whose
   * clients have gone fail no later insert. A row inserted through a result with no values takes
   * each column's default or NULL.
   */
  @Test
  public void resultFollowsAnotherConnectionsInsert() throws Exception {
    _Connection reader = connect("live");
    _Connection writer = connect("live");
    run(reader, "create table orders (id int primary key, item varchar(20))");
    run(reader, "insert into orders values (1, 'tea')");
    run(reader, "create table other.orders (id int)");
    _Connection elsewhere = connect("elsewhere");
    run(elsewhere, "create table orders (id int primary key, item varchar(20))");
    RecordSetBuffer orders = new RecordSetBuffer(true);
    orders.setRetriever(run(reader, "select id, item from orders"));
    RmiListenerManager listenerManager = new RmiListenerManager(remote.getListenerManager());
    orders.setListenerManager(listenerManager);
    final List told = new ArrayList();
    DataOperationListener listener = new DataOperationListener() {
      public void operationPerformed(DataOperation operation) {
        told.add(new Integer(operation.type));
      }
    };
    orders.addDataOperationListener(listener);
    run(elsewhere, "insert into orders values (5, 'gin')");
    run(writer, "insert into other.orders values (6)");
    run(writer, "insert into orders values (2, 'coffee')");
    assertEquals("[" + DataOperation.INSERT + "]", told.toString());
    assertEquals("[[1, tea], [2, coffee]]", rows(orders, 2));
    assertEquals(1, run(writer, "update orders set item = 'green tea' where id = 1"));
    assertEquals(1, run(writer, "delete from orders where id = 2"));
    assertEquals(Arrays.asList(new Integer[] {new Integer(DataOperation.INSERT),
        new Integer(DataOperation.UPDATE), new Integer(DataOperation.DELETE)}), told);
    assertEquals("[[1, green tea]]", rows(orders, 2));
    RecordSetBuffer unread = new RecordSetBuffer(true);
    unread.setRetriever(run(reader, "select id, item from orders"));
    unread.setListenerManager(listenerManager);
    unread.addDataOperationListener(listener);
    run(writer, "insert into orders values (2, 'coffee')");
    run(writer, "update orders set item = 'black tea' where id = 1");
    run(writer, "update orders set item = 'mocha' where id = 2");
    run(writer, "update orders set item = 'latte' where id = 2");
    run(writer, "delete from orders where id = 1");
    assertEquals("[[2, latte]][[2, latte]]", rows(orders, 2) + rows(unread, 2));
    run(writer, "delete from orders where id = 2");
    assertEquals("[][]", rows(orders, 2) + rows(unread, 2));
    run(reader, "create table o (id int, qty int)");
    run(reader, "insert into o values (1, 500)");
    run(reader, "insert into o values (4, 10)");
    run(reader, "insert into o values (5, 99)");
    RecordSetBuffer over = new RecordSetBuffer(true);
    over.setRetriever(run(reader, "select id, qty from o where qty > 50"));
    over.setListenerManager(listenerManager);
    over.addDataOperationListener(listener);
    assertEquals("[[1, 500], [5, 99]]", rows(over, 2));
    told.clear();
    run(writer, "update o set qty = 700 where id = 4");
    run(writer, "update o set qty = 5 where id = 1");
    assertEquals("[[4, 700], [5, 99]]", rows(over, 2));
    assertEquals(2, over.getRowCount());
    assertEquals("[" + DataOperation.INSERT + ", " + DataOperation.DELETE + "]", told.toString());
    run(reader, "create table notes (id int default 7, note varchar(9))");
    RecordSetBuffer notes = new RecordSetBuffer(true);
    notes.setRetriever(run(reader, "select id, note from notes"));
    notes.setListenerManager(listenerManager);
    notes.addDataOperationListener(listener);
    notes.insertInitiate();
    assertEquals("[[7, null]]", rows(notes, 2));
    notes.removeDataOperationListener(listener);
    over.removeDataOperationListener(listener);
    orders.removeDataOperationListener(listener);
    unread.removeDataOperationListener(listener);
    int heard = told.size();

    final List events = new ArrayList();
    _RmiListenerInterface callback = new _RmiListenerInterface() {
      public void eventOccured(Event[] occured, Object referenceID) {
        events.add(Arrays.asList(occured));
      }
    };
    UnicastRemoteObject.exportObject(callback, 0);
    Object retriever = ((RmiTableRetrieverOperation) run(reader, "select id from orders")).rmiTableRetrieverOperation_Interface;
    remote.getListenerManager().addRetrievelListener(retriever, callback);
    run(writer, "insert into orders values (3, 'milk')");
    remote.getListenerManager().removeRetrievelListener(retriever);
    run(writer, "insert into orders values (4, 'soda')");
    assertEquals(1, events.size());
    assertEquals(heard, told.size());
    remote.getListenerManager().addRetrievelListener(retriever, callback);
    UnicastRemoteObject.unexportObject(callback, true);
    UnicastRemoteObject.unexportObject(listenerManager, true);
    assertEquals(1, run(writer, "insert into orders values (5, 'rum')"));
    assertEquals(1, run(writer, "insert into orders values (6, 'ale')"));
  }

  /**
   * The tables, views, roles, procedures and sessions of a database, and what the system tables
   * say of one table and one view and what is known of one session; a closed connection runs no
   * more statements and leaves the sessions, and the server shows the live ones.
   */
  @Test
  public void tablesOfDatabaseListed() throws Exception {
    _RmiUser user = remote.getUser("", "");
    Properties properties = new Properties();
    properties.setProperty("create", "true");
    _Connection connection = new RmiConnection(user.getConnection("info", properties));
    run(connection, "create table authors (id int, name varchar(30))");
    run(connection, "create table books (id int primary key, title varchar(30))");
    run(connection, "create view titles as select title from books");
    _DatabaseInformation information = new RmiDatabaseInformation(user.getDatabaseInformation("info"));
    List tables = information.getAllTables();
    assertTrue(tables.toString(), tables.contains("users.users.authors") && tables.contains("users.users.books"));
    _TableInformation books = information.getTableInformation("users.users.books");
    assertEquals("BASE TABLE books [id, title] 1", books.getType() + " " + books.getName() + " "
        + books.getAllColumns() + " " + books.getAllConstraints().size());
    assertEquals("[users.users.titles]", information.getAllViews().toString());
    assertEquals(1, ((InformationRows) information.getViewInformation("users.users.titles")).getRows().size());
    assertEquals("[][]nullnull", information.getAllRoles().toString() + information.getAllProcedures()
        + information.getRoleInformation("clerk") + information.getProcedureInformation("users.users.p"));
    Object session = connection.getSessionConstant();
    assertTrue(information.getAllSessions().contains(session));
    assertEquals("users", information.getSessionInformation(session).getUserName());
    assertTrue(user.getAllSessions("info").contains(session));
    try {
      information.getTableInformation("users.users.none");
      fail();
    } catch (RuntimeException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().contains("DSE959"));
    }
    _Connection other = new RmiConnection(user.getConnection("info", properties));
    connection.close();
    try {
      run(connection, "insert into authors values (1, 'x')");
      fail();
    } catch (DException ex) {
      assertEquals("DSE6001", ex.getDseCode());
    }
    ArrayList sessions = user.getAllSessions("info");
    assertTrue(sessions.toString(), sessions.contains(other.getSessionConstant()) && !sessions.contains(session));
    other.showAllLiveConnections();
    assertTrue(server.printed("Live connections on database info : "));
    assertTrue(server.printed("\n" + other.getSessionConstant() + "  user : users\n"));
  }

  @Test
  public void databaseCreatedListedAndDropped() throws Exception {
    _RmiUser user = remote.getUser("", "");
    user.createDatabase("made");
    assertTrue(user.getAllDatabases().contains("made"));
    user.dropDatabase("made");
    assertFalse(user.getAllDatabases().contains("made"));
  }

  /**
   * What the system tables say of a view whose select list holds an expression: neither
   * updatable nor insertable into, where a view of plain columns is both.
   */
  @Test
  public void viewOfAnExpressionIsNotUpdatable() throws Exception {
    _RmiUser user = remote.getUser("", "");
    _Connection connection = connect("viewinfo");
    run(connection, "create table price (id int, net int)");
    run(connection, "create view gross as select id, net * 2 as total from price");
    run(connection, "create view plain as select id, net from price");
    _DatabaseInformation information = new RmiDatabaseInformation(user.getDatabaseInformation("viewinfo"));
    Object[] gross = (Object[]) ((InformationRows) information.getViewInformation("users.users.gross")).getRows().get(0);
    Object[] plain = (Object[]) ((InformationRows) information.getViewInformation("users.users.plain")).getRows().get(0);
    assertEquals("[NO, NO, YES, YES]", Arrays.asList(gross[5], gross[6], plain[5], plain[6]).toString());
  }
}
