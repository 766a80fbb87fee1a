package com.daldalix.database.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.listenersystem.Event;
import com.daldalix.database.listenersystem.InsertEvent;
import com.daldalix.database.listenersystem.ListenerInterface;
import com.daldalix.database.listenersystem.ListenerManager;
import com.daldalix.database.listenersystem.RetrieverEvent;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.ServerSystem;
import com.daldalix.database.serversystem._Connection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules the statements of the jobs rest on, run through a connection of the server system against
 * a database under target/, their results read back as rows of values.
 */
public class StatementsTest {

  private static ServerSystem serverSystem;

  private static _Connection connection;

  @BeforeClass
  public static void createDatabase() throws Exception {
    File home = new File("target/statements-" + System.nanoTime());
    home.mkdirs();
    System.setProperty("daffodilDB_home", home.getPath());
    serverSystem = new ServerSystem();
    connection = connect("users");
  }

  private static _Connection connect(String user) throws DException {
    Properties properties = new Properties();
    properties.setProperty("user", user);
    properties.setProperty("password", user);
    properties.setProperty("create", "true");
    return serverSystem.getConnection("shop", properties);
  }

  private static Object run(_Connection on, String sql, Object[] parameters) throws DException {
    return on.execute(sql, parameters);
  }

  private static Object run(String sql) throws DException {
    return run(connection, sql, null);
  }

  /**
   * The rows of a query, each as the list of its values, joined in one string.
   */
  private static String rows(_Connection on, String sql, Object[] parameters) throws DException {
    _TableRetriever retriever = (_TableRetriever) run(on, sql, parameters);
    _RecordReader reader = retriever.getRecordReader();
    ArrayList rows = new ArrayList();
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      do {
        rows.add(Arrays.asList(reader.getObject(iterator.getObject())));
      } while (iterator.next());
    }
    return rows.toString();
  }

  private static String rows(String sql) throws DException {
    return rows(connection, sql, null);
  }

  private static void fails(_Connection on, String sql, String code) {
    try {
      run(on, sql, null);
      fail(sql);
    } catch (DException expected) {
      assertEquals(sql, code, expected.getDseCode());
    }
  }

  /**
   * What CREATE TABLE defines is checked: a default fills a value not given; a duplicate key, a
   * missing NOT NULL value and an unknown column are refused.
   */
  @Test
  public void tableDefinitionIsChecked() throws Exception {
    run("create table item (id int primary key, name varchar(20) not null, price decimal(8, 2),"
        + " stock int default 5)");
    run("insert into item (id, name, price) values (1, 'pen', 1.5)");
    assertEquals("[[1, pen, 1.50, 5]]", rows("select * from item"));
    fails(connection, "insert into item values (1, 'cap', 1, 1)", "DSE1255");
    fails(connection, "insert into item (id) values (3)", "DSE1258");
    fails(connection, "select nothing from item", "DSE508");
  }

  /**
   * The columns of a query's result before it runs, as a prepared statement's metadata reads
   * them, for a query specification and a set operation.
   */
  @Test
  public void resultColumnsBeforeExecution() throws Exception {
    run("create table src (a int, b varchar(5))");
    _ColumnCharacteristics columns = connection.getColumnCharacteristics(connection.parseQuery(
        "select b, count(*) from src where a = ? group by b"));
    assertEquals("[b, COUNT(*)]", Arrays.asList(columns.getColumnNames()).toString());
    assertEquals(Datatype.LONG, columns.getColumnType(1));
    columns = connection.getColumnCharacteristics(connection.parseQuery(
        "select a from src union select a from src where a = ?"));
    assertEquals(Datatype.INT, columns.getColumnType(0));
  }

  /**
   * A row another connection inserts reaches the listener of a result over its table as the
   * result's row, while the listener is added.
   */
  @Test
  public void insertOfAnotherConnectionReachesResultListener() throws Exception {
    run("create table watched (id int, name varchar(5))");
    final _TableRetriever result = (_TableRetriever) run("select name from watched where id > 1");
    final ArrayList delivered = new ArrayList();
    ListenerManager manager = (ListenerManager) serverSystem.getListenerManager();
    manager.addRetrievelListener(result, new ListenerInterface() {
      public void eventOccured(Event[] events) throws DException {
        Event[] rows = ((RetrieverEvent) events[0]).getEvents();
        for (int i = 0; i < rows.length; i++) {
          delivered.add(Arrays.asList(result.getRecordReader().getObject(
              ((InsertEvent) rows[i]).getValues())));
        }
      }
    });
    _Connection other = connect("users");
    run(other, "insert into watched values (1, 'a'), (2, 'b')", null);
    assertEquals("[[b]]", delivered.toString());
    manager.removeRetrievelListener(result);
    run(other, "insert into watched values (3, 'c')", null);
    assertEquals(1, delivered.size());
  }
}
