package com.daldalix.database.datatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._TableRetriever;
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
 * Rows changed through views and by row triggers, through connections of the server system
 * against a database under target/.
 */
public class DataTriggerTableTest {

  private static ServerSystem serverSystem;

  @BeforeClass
  public static void createServer() throws Exception {
    File home = new File("target/datatrigger-" + System.nanoTime());
    home.mkdirs();
    System.setProperty("daffodilDB_home", home.getPath());
    serverSystem = new ServerSystem();
  }

  private static _Connection connect(String database, String user) throws DException {
    Properties properties = new Properties();
    properties.setProperty("user", user);
    properties.setProperty("create", "true");
    return serverSystem.getConnection(database, properties);
  }

  private static String rows(_Connection connection, String sql) throws DException {
    _TableRetriever retriever = (_TableRetriever) connection.execute(sql, (Object[]) null);
    ArrayList rows = new ArrayList();
    TableIterator iterator = retriever.getIterator();
    if (iterator.first()) {
      do {
        rows.add(Arrays.asList(retriever.getRecordReader().getObject(iterator.getObject())));
      } while (iterator.next());
    }
    return rows.toString();
  }

  private static void fails(_Connection connection, String sql, String code) {
    try {
      connection.execute(sql, (Object[]) null);
      fail(sql);
    } catch (DException expected) {
      assertEquals(sql, code, expected.getDseCode());
    }
  }

  /**
   * A view names its columns; a row inserted through it goes into its table, the table's default
   * filling a column the view leaves out; WITH CHECK OPTION refuses a row the view would not
   * show; only a user who may insert into the view can, and only into columns of one table.
   * UPDATE and DELETE through the view change the rows of its table it shows and their WHERE
   * keeps, and the check option refuses a row updated out of the view.
   */
  @Test
  public void changesThroughView() throws Exception {
    _Connection owner = connect("views", "users");
    owner.execute("create table staff (id int, pay int, bonus int default 7)", (Object[]) null);
    owner.execute("insert into staff values (1, 100, 0), (2, 200, 0)", (Object[]) null);
    owner.execute("create view rich (num, money) as select id, pay from staff where pay > 150"
                  + " with check option", (Object[]) null);
    owner.execute("create view paid as select id, pay + bonus as total from staff",
                  (Object[]) null);
    assertEquals("[[2]]", rows(owner, "select num from rich"));
    fails(owner, "insert into rich values (3, 300)", "DSE340");
    _Connection system = connect("views", "_SYSTEM");
    system.execute("insert into users.users.rich values (3, 300)", (Object[]) null);
    assertEquals("[[2, 200], [3, 300]]", rows(owner, "select * from rich"));
    fails(system, "insert into users.users.rich values (4, 50)", "DSE1270");
    fails(system, "insert into users.users.paid values (5, 5)", "DSE1176");
    assertEquals("[[1, 100, 0], [2, 200, 0], [3, 300, 7]]", rows(owner, "select * from staff"));
    system.execute("update users.users.rich set money = 250 where num = 2", (Object[]) null);
    fails(system, "update users.users.rich set money = 1 where num = 3", "DSE1270");
    assertEquals("[[1, 100, 0], [2, 250, 0], [3, 300, 7]]",
                 rows(owner, "select * from staff order by id"));
    system.execute("delete from users.users.rich", (Object[]) null);
    assertEquals("[[1, 100, 0]]", rows(owner, "select * from staff"));
  }

  /**
   * The UPDATE and DELETE a row trigger runs find their rows by the OLD and NEW values, and a
   * trigger whose WHEN is false does not run, while the other triggers of the row still do. The
   * query of an INSERT a trigger runs reads the firing row's values and the table as changed, and
   * a signed OLD or NEW value is that of each firing.
   */
  @Test
  public void triggerStatementsReadOldAndNewRows() throws Exception {
    _Connection connection = connect("triggers", "users");
    connection.execute("create table item (id int, v int)", (Object[]) null);
    connection.execute("create table log (id int, v int)", (Object[]) null);
    connection.execute("insert into log values (1, 0), (2, 0)", (Object[]) null);
    connection.execute("create trigger big after insert on item referencing new row as n for"
        + " each row when (n.v > 10) update log set v = n.v where id = n.id", (Object[]) null);
    connection.execute("create trigger gone after delete on item referencing old row as o for"
        + " each row delete from log where id = o.id", (Object[]) null);
    connection.execute("create trigger every after insert on item referencing new row as n for"
        + " each row insert into log values (n.id, -1)", (Object[]) null);
    connection.execute("create table counts (id int, c int)", (Object[]) null);
    connection.execute("create trigger counted after insert on item referencing new row as n for"
        + " each row insert into counts select n.id, count(*) from item", (Object[]) null);
    connection.execute("create trigger uncounted after delete on item referencing old row as o"
        + " for each row insert into counts select o.id * 10, count(*) from item", (Object[]) null);
    connection.execute("create trigger negated after insert on item referencing new row as n"
        + " for each row insert into counts values (-n.id, 0)", (Object[]) null);
    connection.execute("insert into item values (1, 5), (2, 50)", (Object[]) null);
    assertEquals("[[1, -1], [1, 0], [2, -1], [2, 50]]",
                 rows(connection, "select * from log order by id, v"));
    connection.execute("delete from item where id = 1", (Object[]) null);
    assertEquals("[[2, -1], [2, 50]]", rows(connection, "select * from log order by id, v"));
    assertEquals("[[-2, 0], [-1, 0], [1, 1], [2, 2], [10, 1]]",
                 rows(connection, "select * from counts order by id, c"));
  }
}
