package com.daldalix.database.constraintsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem.ServerSystem;
import com.daldalix.database.serversystem._Connection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.junit.Test;

/**
 * The constraints CREATE TABLE defines, checked as rows change through a connection of the server
 * system against a database under target/.
 */
public class ConstraintTableTest {

  private _Connection connection;

  private void run(String sql) throws DException {
    connection.execute(sql, (Object[]) null);
  }

  private DException fails(String sql, String code) {
    try {
      run(sql);
      fail(sql);
      return null;
    } catch (DException expected) {
      assertEquals(sql, code, expected.getDseCode());
      return expected;
    }
  }

  /**
   * Primary key, UNIQUE, NOT NULL and a foreign key whose columns reference a composite key in
   * another order: each refuses the row that breaks it, also a referenced key changed, and lets
   * the others in; a violation can be sent by value. The foreign key keeps the referenced table
   * from being dropped, unless with CASCADE, which drops the key too. A key on a column the table
   * lacks, or a second primary key, is refused.
   */
  @Test
  public void constraintsOfCreateTable() throws Exception {
    File home = new File("target/constraints-" + System.nanoTime());
    home.mkdirs();
    System.setProperty("daffodilDB_home", home.getPath());
    Properties properties = new Properties();
    properties.setProperty("user", "users");
    properties.setProperty("create", "true");
    connection = new ServerSystem().getConnection("keys", properties);
    run("create table parent (a int, b int, code varchar(5) unique, name varchar(9) not null,"
        + " primary key (a, b))");
    run("insert into parent values (1, 2, 'x', 'one')");
    new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(
        fails("insert into parent values (1, 2, 'y', 'two')", "DSE1255"));
    fails("insert into parent values (1, 3, 'x', 'two')", "DSE1259");
    fails("insert into parent values (1, 3, 'y', null)", "DSE1258");
    fails("insert into parent values (null, 3, 'y', 'two')", "DSE489");
    run("insert into parent values (1, 3, null, 'two')");
    fails("update parent set name = null where b = 3", "DSE1258");
    run("create table child (x int, y int, foreign key (y, x) references parent (b, a))");
    run("insert into child values (1, 2)");
    run("insert into child values (null, 7)");
    fails("insert into child values (2, 1)", "DSE1256");
    fails("update child set y = 9 where y = 2", "DSE1256");
    fails("update parent set b = 5 where b = 2", "DSE1257");
    fails("delete from parent where b = 2", "DSE1257");
    run("delete from parent where b = 3");
    fails("drop table parent", "DSE1266");
    run("drop table parent cascade");
    run("insert into child values (2, 1)");
    fails("create table wrong (z int, unique (nope))", "DSE1130");
    fails("create table wrong (z int, foreign key (nope) references child (x))", "DSE1130");
    fails("create table wrong (z int primary key, y int, primary key (y))", "DSE1263");
  }
}
