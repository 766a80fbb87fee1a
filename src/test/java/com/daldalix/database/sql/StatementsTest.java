package com.daldalix.database.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.general.QueryInfo;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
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
 * The statements of the jobs run through a connection of the server system against a database
 * under target/, their results read back as rows of values.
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
   * CREATE TABLE with types, a default, NOT NULL and a key; INSERT; SELECT; DROP TABLE; and the
   * errors of a table that exists, a duplicate key, a missing value, a missing table and a
   * missing column.
   */
  @Test
  public void createInsertSelectDrop() throws Exception {
    run("create table item (id int primary key, name varchar(20) not null, price decimal(8, 2),"
        + " stock int default 5)");
    fails(connection, "create table item (id int)", "DSE1260");
    assertEquals(new Integer(2), run("insert into item (id, name, price) values (1, 'pen', 1.5),"
        + " (2, 'ink', 3)"));
    assertEquals("[[1, pen, 1.5, 5], [2, ink, 3, 5]]", rows("select * from item"));
    assertEquals("[[ink]]", rows("select name from item where id = 2"));
    fails(connection, "insert into item values (2, 'cap', 1, 1)", "DSE1255");
    fails(connection, "insert into item (id) values (3)", "DSE1258");
    fails(connection, "select nothing from item", "DSE508");
    run("drop table item");
    fails(connection, "drop table item", "DSE1261");
    fails(connection, "select * from item", "DSE959");
  }

  /**
   * UPDATE with an expression and a condition, DELETE with a condition, and their counts.
   */
  @Test
  public void updateAndDelete() throws Exception {
    run("create table stock (id int, qty int)");
    run("insert into stock values (1, 10), (2, 20), (3, 30)");
    assertEquals(new Integer(2), run("update stock set qty = qty + 1 where id >= 2"));
    assertEquals(new Integer(1), run("delete from stock where qty < 20"));
    assertEquals("[[2, 21], [3, 31]]", rows("select id, qty from stock order by id"));
  }

  /**
   * Conditions, ORDER BY, GROUP BY with aggregates and HAVING, DISTINCT, TOP, joins, the set
   * operations, functions and arithmetic.
   */
  @Test
  public void queryFeatures() throws Exception {
    run("create table emp (id int, name varchar(10), dept int, pay int)");
    run("create table dept (no int, title varchar(10))");
    run("insert into emp values (1, ' ann', 10, 100), (2, 'bob', 10, 200), (3, 'cy', 20, 300),"
        + " (4, 'dee', null, 50)");
    run("insert into dept values (10, 'sales'), (20, 'it'), (30, 'hr')");
    assertEquals("[[2], [3]]", rows("select id from emp where pay between 150 and 300 and"
        + " name like '%' and id not in (1, 4) order by id"));
    assertEquals("[[3, 20], [2, 10], [1, 10]]", rows("select id, dept from emp where dept > 0"
        + " order by dept desc, id desc"));
    assertEquals("[[10, 2, 300, 150.0, 100, 200]]", rows("select dept, count(*), sum(pay), avg(pay),"
        + " min(pay), max(pay) from emp group by dept having count(*) > 1"));
    assertEquals("[[10], [20]]", rows("select distinct dept from emp where dept < 30 order by"
        + " dept"));
    assertEquals(2, rows("select top 2 id from emp").split("\\], \\[").length);
    assertEquals("[[bob, sales], [cy, it]]", rows("select e.name, d.title from emp e, dept d"
        + " where e.dept = d.no and e.pay > 150 order by e.id"));
    assertEquals("[[hr, null]]", rows("select d.title, e.name from dept d left outer join emp e"
        + " on e.dept = d.no where d.no = 30"));
    assertEquals("[[10], [20], [30]]", rows("select dept from emp where dept = 10 union select no"
        + " from dept"));
    assertEquals(4, rows("select dept from emp where dept = 10 union all select no from dept"
        + " where no > 10").split("\\], \\[").length);
    assertEquals("[[20]]", rows("select dept from emp intersect select no from dept where"
        + " no > 10"));
    assertEquals("[[ann, 200, 1]]", rows("select ltrim(name), pay * 2, week(current_date) * 0 + 1"
        + " from emp where id = 1"));
  }

  /**
   * Parameters: their metadata from the compiled statement, then values given at run; and
   * INSERT ... SELECT.
   */
  @Test
  public void parametersAndInsertSelect() throws Exception {
    run("create table src (a int, b varchar(5))");
    Object[] infos = connection.executeBatch(
        "insert into src values (?, ?); select b from src where a = ?");
    assertEquals(2, ((QueryInfo) infos[0]).getMetaData().getParameterCount());
    assertEquals(Datatype.INT, ((QueryInfo) infos[1]).getMetaData().getParameterDataType(0));
    run(connection, "insert into src values (?, ?)", new Object[] {new Integer(7), "x"});
    run(connection, "insert into src values (?, ?)", new Object[] {new Integer(8), "y"});
    assertEquals("[[y]]", rows(connection, "select b from src where a = ?",
        new Object[] {new Integer(8)}));
    run("create table copy (a int, b varchar(5))");
    assertEquals(new Integer(1), run("insert into copy (b, a) select b, a from src where a < 8"));
    assertEquals("[[7, x]]", rows("select * from copy"));
  }

  /**
   * A second user is refused a table, reads it once granted SELECT and is refused again once it
   * is revoked; an AFTER INSERT trigger writes a row into a log table.
   */
  @Test
  public void grantRevokeAndTrigger() throws Exception {
    run("create table secret (v int)");
    run("insert into secret values (1)");
    _Connection other = connect("other");
    fails(other, "select * from secret", "DSE340");
    run("grant select on secret to other");
    assertEquals("[[1]]", rows(other, "select * from secret", null));
    run("revoke select on secret from other cascade");
    fails(other, "select * from secret", "DSE340");
    run("create table log (v int)");
    run("create trigger logger after insert on secret referencing new row as n for each row"
        + " insert into log values (n.v)");
    run("insert into secret values (5)");
    assertEquals("[[5]]", rows("select v from log"));
  }
}
