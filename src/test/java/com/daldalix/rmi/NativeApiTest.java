package com.daldalix.rmi;

import static org.junit.Assert.*;

import com.daldalix.database.client.DataOperation;
import com.daldalix.database.client.DataOperationListener;
import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._Record;
import com.daldalix.database.client._RecordSetBufferIterator;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.rmi.interfaces._RmiListenerInterface;
import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.interfaces._RmiUser;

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
   * setString takes an offset and a length of the given string.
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
  }

  /**
   * A buffered result is told of another connection's insert through RmiListenerManager, and not
   * of inserts into a table of the same name in another database or schema; a listener
   * registered by a remote caller with the server's listener manager is told too.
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
    orders.removeDataOperationListener(listener);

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
    assertEquals(1, told.size());
    UnicastRemoteObject.unexportObject(callback, true);
    UnicastRemoteObject.unexportObject(listenerManager, true);
  }

  @Test
  public void tablesOfDatabaseListed() throws Exception {
    _RmiUser user = remote.getUser("", "");
    Properties properties = new Properties();
    properties.setProperty("create", "true");
    _Connection connection = new RmiConnection(user.getConnection("info", properties));
    run(connection, "create table authors (id int, name varchar(30))");
    run(connection, "create table books (id int, title varchar(30))");
    List tables = new RmiDatabaseInformation(user.getDatabaseInformation("info")).getAllTables();
    assertTrue(tables.toString(), tables.contains("users.users.authors") && tables.contains("users.users.books"));
  }

  @Test
  public void databaseCreatedListedAndDropped() throws Exception {
    _RmiUser user = remote.getUser("", "");
    user.createDatabase("made");
    assertTrue(user.getAllDatabases().contains("made"));
    user.dropDatabase("made");
    assertFalse(user.getAllDatabases().contains("made"));
  }
}
