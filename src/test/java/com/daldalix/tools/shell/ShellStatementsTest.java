package com.daldalix.tools.shell;

import static org.junit.Assert.*;

import com.daldalix.rmi.ServerProcess;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tables created, filled, read, changed and dropped by SQL typed at the shell, with parameters
 * typed at its prompts or given in a script, against a server started on a free port.
 */
public class ShellStatementsTest {
  private static ServerProcess server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new ServerProcess();
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  /**
   * What the shell prints for the lines a user types once logged in to the database.
   */
  static String run(int port, String database, String lines) throws Exception {
    return DaffodilDBShellTest.shell("smith\nsecret\nlocalhost\n" + port + "\n" + database
                                     + "\n" + lines + "exit\n");
  }

  private static String run(String lines) throws Exception {
    return run(server.port, "jobs", lines);
  }

  /**
   * The rows of each result the shell printed, a row's values separated by one blank and the rows
   * by " | ".
   */
  static List selected(String printed) {
    List results = new ArrayList();
    String[] lines = printed.split("\n");
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].startsWith("---")) {
        StringBuffer rows = new StringBuffer();
        while (++i < lines.length && lines[i].trim().length() > 0) {
          rows.append(rows.length() == 0 ? "" : " | ").append(lines[i].trim().replaceAll(" +", " "));
        }
        results.add(rows.toString());
      }
    }
    return results;
  }

  @Test
  public void createAndDropTable() throws Exception {
    String printed = run("create table tool (id int, name varchar(10));\n"
        + "create table tool (id int);\nselect * from tool;\ndrop table tool;\n"
        + "drop table tool;\nselect * from tool;\ncreate table unused (id int);\n"
        + "drop table unused;\ncreate table k5 (b int primary key);\n"
        + "create table k7 (c int references k5 (b));\ndrop table k7;\ndrop table k5;\n");
    assertTrue(printed, printed.contains(" create complete"));
    assertTrue(printed, printed.contains("DSE1260 [users.users.tool]"));
    assertTrue(printed, printed.contains("\nid  name      \n-------------------"));
    assertTrue(printed, printed.contains(" 0 row(s) selected"));
    assertEquals(printed, 5, printed.split(" drop complete").length);
    assertTrue(printed, printed.contains("DSE1261 [users.users.tool]"));
    assertTrue(printed, printed.contains("DSE959 [users.users.tool]"));
  }

  @Test
  public void insertedRowsAreSelectedWithHeaderAndCount() throws Exception {
    String printed = run("create table item (id int, name varchar(10), price int);\n"
        + "insert into item values (1, 'pen', 10), (2, 'ink', 30);\n"
        + "insert into item values ('x', 'cap', 1);\ninsert into item values (3, 'cap', 5);\n"
        + "insert into item values (4, 'cap', 1, 1);\ninsert into item (id, name) values (5);\n"
        + "select * from item;\nselect name from items;\ncreate table moment (d date, t time);\n"
        + "insert into moment values ('2024-02-30', null);\ninsert into moment (t) values ('x');\n");
    assertTrue(printed, printed.contains(" 2 row inserted"));
    assertTrue(printed, printed.contains("DSE773 [x, 4]"));
    assertEquals(printed, 3, printed.split("\nDSE214").length);
    assertTrue(printed, printed.contains("\nid  name      price\n-----------------------\n"));
    assertEquals("[1 pen 10 | 2 ink 30 | 3 cap 5]", selected(printed).toString());
    assertTrue(printed, printed.contains(" 3 row(s) selected"));
    assertTrue(printed, printed.contains("DSE959 [users.users.items]"));
    assertTrue(printed, printed.contains("DSE773 [2024-02-30, 22]"));
    assertTrue(printed, printed.contains("DSE773 [x, 28]"));
  }

  /**
   * UPDATE and DELETE change the rows their WHERE keeps; CURRENT_USER and USER are the session's
   * user in the values and conditions of both.
   */
  @Test
  public void updateAndDeleteWithWhere() throws Exception {
    String printed = run("create table stock (id int, qty int);\n"
        + "insert into stock values (1, 10), (2, 20), (3, 30);\n"
        + "update stock set qty = qty + 5 where id >= 2;\ndelete from stock where qty < 20;\n"
        + "update stock set qty = 0 where id = 9;\nselect * from stock;\n"
        + "create table holder (id int, who varchar(10));\n"
        + "insert into holder values (1, current_user), (2, 'bob'), (3, 'bob');\n"
        + "update holder set who = current_user where id = 2;\n"
        + "update holder set id = 30 where who <> current_user;\n"
        + "delete from holder where who = user;\nselect * from holder;\n");
    assertTrue(printed, printed.contains(" Total 2 row(s) updated"));
    assertTrue(printed, printed.contains("Total 1 row(s) deleted"));
    assertTrue(printed, printed.contains(" Total 0 row(s) updated"));
    assertTrue(printed, printed.contains("Total 2 row(s) deleted"));
    assertEquals("[2 25 | 3 35, 30 bob]", selected(printed).toString());
  }

  /**
   * A BIT or CHAR column given no length holds one character, a NUMERIC value is rounded to its
   * scale (0 when only a precision is written) when inserted, updated or taken as the default, a
   * row whose CLOB is not
   * selected is shown, a column may not be named twice, and the type names of several words are
   * read.
   */
  @Test
  public void columnTypes() throws Exception {
    String printed = run("create table kind (b bit, n numeric(10,2), c char, t clob);\n"
        + "insert into kind values (1, 12345.678, 'x', 'text');\nselect n, b from kind;\n"
        + "update kind set n = 2.005;\nselect n from kind;\ncreate table twice (a int, A int);\n"
        + "create table whole (n numeric(8), d decimal(5));\n"
        + "insert into whole values (12.7, 3.14159);\nselect * from whole;\n"
        + "create table words (a character large object, b char large object,"
        + " c binary large object, d time with time zone, e timestamp with time zone);\n"
        + "create table df2 (id int, n numeric(6,2) default 1.5);\ninsert into df2 (id) values (1);\n"
        + "insert into df2 values (2, 1.5);\nselect n, count(*) from df2 group by n;\n");
    assertEquals("[12345.68 1, 2.01, 13 3, 1.50 2]", selected(printed).toString());
    assertTrue(printed, printed.contains("DSE1260 [A]"));
    assertEquals(printed, 5, printed.split(" create complete").length);
  }

  /**
   * A number out of its column's range or precision (999.995 too, once rounded to two places), or
   * more bytes than its column's size, is refused when inserted, updated or typed at a prompt, as
   * a text too long is.
   */
  @Test
  public void valuesThatDoNotFitAreRefused() throws Exception {
    String printed = run("create table fit (s smallint, i int, d decimal(5,2), b varbinary(4));\n"
        + "insert into fit (s) values (70000);\ninsert into fit (i) values (3000000000);\n"
        + "insert into fit (d) values (12345.678);\ninsert into fit (b) values ('0123456789');\n"
        + "insert into fit values (1, 2, 1.234, '0123');\nupdate fit set s = 70000;\n"
        + "update fit set d = 999.995;\ninsert into fit (d) values (?);\n12345.678\n"
        + "insert into fit (b) values (?);\n0123456789\nselect s, i, d from fit;\n");
    assertEquals(printed, 3, printed.split("DSE773 \\[70000, 2]").length);
    assertTrue(printed, printed.contains("DSE773 [3000000000, 4]"));
    assertEquals(printed, 3, printed.split("DSE773 \\[12345.678, 13]").length);
    assertTrue(printed, printed.contains("DSE773 [999.995, 13]"));
    assertEquals(printed, 3, printed.split(", 43]").length);
    assertEquals("[1 2 1.23]", selected(printed).toString());
  }

  /**
   * The shell asks for each value of a statement with "?", runs it and asks for more; a "?" that
   * is a whole item of the select list or a function's argument takes text, one compared with
   * COUNT a number; a value that is no number for an INT column or a day the month lacks ends the
   * statement with its message, and the end of input ends it unrun.
   */
  @Test
  public void parametersArePrompted() throws Exception {
    String printed = run("create table person (id int, name varchar(10));\n"
        + "insert into person values (?, ?);\n1\nann\nY\n2\nbob\nN\n"
        + "select name from person where id = ?;\n2\nN\n"
        + "select id * ? from person where id = ?;\n3\n2\nN\n"
        + "select id, ? from person where id = 1;\nhello\nN\n"
        + "select count(*) from person group by name having count(*) >= ?;\n1\nN\n"
        + "select ltrim(?), insert(name, ?, 1, 'Z'), week(?) from person where id = 1;\n  xy\n2\n"
        + "2020-01-05\nN\n"
        + "select name from person where id = ?;\nabc\n"
        + "create table day (d date);\ninsert into day values (?);\n2024-02-30\n");
    assertTrue(printed, printed.contains(" Enter the value of [id]\t:  Enter the value of [name]"));
    assertTrue(printed, printed.contains("More insert to execute ? [Y/N] :"));
    assertEquals("[bob, 6, 1 hello, 1 | 1, xyaZn 2]", selected(printed).toString());
    assertTrue(printed, printed.contains("DSE773 [abc, 4]"));
    assertTrue(printed, printed.contains("DSE773 [2024-02-30, 22]"));
    printed = DaffodilDBShellTest.shell("smith\nsecret\nlocalhost\n" + server.port + "\njobs\n"
        + "insert into person values (?, ?);\n4\n");
    assertTrue(printed, printed.contains("end of input") && !printed.contains("row inserted"));
  }

  /**
   * A script's statements run in turn, one with "?" once for each row of the parameter list after
   * it, where null is SQL NULL; a row of more values than the statement takes is refused; a
   * missing script is reported. A ';' in single quotes, in a script or typed, is the literal's.
   */
  @Test
  public void scriptRunsWithParameterList() throws Exception {
    File script = new File("target/parts-" + System.nanoTime() + ".sql");
    FileWriter writer = new FileWriter(script);
    writer.write("# parts\ncreate table part (id int, name varchar(10));\n"
        + "insert into part values (?, ?);\n{1, \"bolt\"\n2, \"nut, big\"\n3, null};\n"
        + "insert into part values (4, 'a;b');\n"
        + "select * from part where id > ?;\n{0};\nselect id from part where name <> 'x';\n"
        + "delete from part where id = ?;\n{8, 9};\n");
    writer.close();
    String printed = run("run " + script.getPath() + "\nrun target/none.sql\n"
        + "insert into part values (5, 'c;d');\nselect name from part where id = 5;\n");
    assertEquals("[1 bolt | 2 nut, big | 3 null | 4 a;b, 1 | 2 | 4, c;d]",
        selected(printed).toString());
    assertTrue(printed, printed.contains("\nDSE789 [1, 2]\n"));
    assertTrue(printed, printed.contains("target/none.sql (No such file or directory)"));
  }
}
