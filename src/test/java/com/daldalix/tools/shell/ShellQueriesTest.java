package com.daldalix.tools.shell;

import static org.junit.Assert.*;

import com.daldalix.rmi.ServerProcess;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Queries typed at the shell over tables of several rows, against a server started on a free
 * port; each result is the one a hand computation over the rows gives.
 */
public class ShellQueriesTest {
  private static ServerProcess server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new ServerProcess();
    StringBuffer big = new StringBuffer("insert into big values (0, 0)");
    for (int i = 1; i < 150; i++) {
      big.append(", (").append(i % 60).append(", ").append(i).append(")");
    }
    run("create table emp (id int, name varchar(10), dept int, pay int, code char(4));\n"
        + "create table dept (no int, title varchar(10));\ncreate table day (d date);\n"
        + "insert into emp values (1, ' ann', 10, 100, 'a1'), (2, 'bob', 10, 200, 'B2'),"
        + " (3, 'cy', 20, 300, 'c3'), (4, 'dee', null, 50, 'd4'), (5, 'eve', 20, 10, 'e5');\n"
        + "insert into dept values (10, 'sales'), (20, 'it'), (30, 'hr');\n"
        + "insert into day values ('2024-03-13');\ncreate table big (g int, v int);\n" + big
        + ";\n");
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  private static String run(String lines) throws Exception {
    return ShellStatementsTest.run(server.port, "queries", lines);
  }

  /**
   * The rows of the results of the queries, one line each.
   */
  private static String results(String queries) throws Exception {
    return ShellStatementsTest.selected(run(queries)).toString();
  }

  /**
   * Each comparison, BETWEEN [SYMMETRIC], IN, LIKE and NOT; a comparison with null is false, and strings
   * compare, by LIKE too, ignoring case and the blanks that pad a CHAR value.
   */
  @Test
  public void whereConditions() throws Exception {
    assertEquals(Arrays.asList(new String[] {"2", "1 | 3 | 4 | 5", "2 | 4 | 5", "4 | 5",
        "1 | 4 | 5", "3", "2 | 3", "1 | 4", "1 | 4", "3 | 5", "4 | 5", "1 | 3", "1 | 2", "2 | 3",
        "2 | 4", "1"})
        .toString(), results("select id from emp where pay = 200;\n"
        + "select id from emp where pay <> 200;\n"
        + "select id from emp where pay != 100 and pay < 300;\n"
        + "select id from emp where pay < 100;\nselect id from emp where pay <= 100;\n"
        + "select id from emp where pay > 200;\nselect id from emp where pay >= 200;\n"
        + "select id from emp where pay between 50 and 150;\n"
        + "select id from emp where pay between symmetric 150 and 50;\n"
        + "select id from emp where dept in (20, 30);\n"
        + "select id from emp where name like '%e%';\n"
        + "select id from emp where not (pay < 100 or id = 2);\n"
        + "select id from emp where dept < 15;\n"
        + "select id from emp where code = 'c3' or code = 'b2' or name = 'BOB';\n"
        + "select id from emp where name like 'B%' or name like 'D_E';\n"
        + "select id from emp where code like '%1';\n"));
  }

  @Test
  public void orderByTopAndDistinct() throws Exception {
    assertEquals("[5 10 | 4 50 | 1 100 | 2 200 | 3 300, 3 300 | 2 200 | 1 100 | 4 50 | 5 10, "
        + "3 20 | 5 20 | 1 10 | 2 10 | 4 null, 4 null | 2 10 | 1 10 | 5 20 | 3 20, 3 | 2, "
        + "10 | 20 | null, 320 | 210 | 110 | 30 | null, 4 null | 5 30 | 1 110 | 2 210 | 3 320, "
        + "5 1990 | 3 1700 | 1 900 | 2 800 | 4 null, 4 | 5 | 1 | 2 | 3, 3 | 2 | 1 | 4 | 5]",
        results("select id, pay from emp order by pay;\n"
        + "select id, pay from emp order by pay desc;\n"
        + "select id, dept from emp order by dept desc, id asc;\n"
        + "select id, dept from emp order by dept, id desc;\n"
        + "select top 2 id from emp order by pay desc;\nselect distinct dept from emp;\n"
        + "select pay + dept as t from emp order by t desc;\n"
        + "select id, pay + dept from emp order by pay + dept;\n"
        + "select id, dept * 100 - pay from emp order by 2 desc;\n"
        + "select id from emp order by pay + dept;\nselect id from emp order by 0 - pay;\n"));
  }

  /**
   * The aggregates of each group, HAVING, ORDER BY an aggregate, and the aggregates of all rows,
   * of DISTINCT values too; rownum numbers the groups, the last of one row too. A refused update
   * leaves every row in the groups ordered by an aggregate.
   */
  @Test
  public void groupByWithAggregates() throws Exception {
    assertEquals("[20 2 310 155.0 10 300 | 10 2 300 150.0 100 200, 5 660, 2 4 15.0, "
        + "1 10 | 2 50 | 3 100 | 4 200 | 5 300, 1 2 | 2 1]",
        results("select dept, count(*), sum(pay), avg(pay), min(pay), max(pay) from emp"
        + " group by dept having count(*) > 1 order by sum(pay) desc;\n"
        + "select count(*), sum(pay) from emp;\n"
        + "select count(distinct dept), count(dept), avg(distinct dept) from emp;\n"
        + "select rownum, pay from emp group by pay;\n"
        + "create table u6 (id int primary key, g int);\n"
        + "insert into u6 values (1, 1), (2, 1), (3, 2);\nupdate u6 set id = 2 where id = 1;\n"
        + "select g, count(*) from u6 group by g order by count(*) desc;\n"));
  }

  /**
   * A character value compared with a number (BETWEEN and IN too), arithmetic on one, the sum or
   * average of a column that holds no numbers, and a HAVING column not grouped are refused when
   * compiled, before any row is printed.
   */
  @Test
  public void typesAreCheckedWhenCompiled() throws Exception {
    String printed = run("select id from emp where name > 5;\n"
        + "select id from emp where pay = 'abc';\nselect sum(name) from emp;\n"
        + "select id from emp where pay between 'a' and 'b';\n"
        + "select id from emp where dept in (10, 'x');\nselect name + 1 from emp;\n"
        + "select pay * 'x' from emp;\nselect avg(d) from day;\n"
        + "select dept from emp group by dept having pay > 1;\n");
    assertTrue(printed, printed.contains("DSE363 [name, 5]"));
    assertTrue(printed, printed.contains("DSE363 [pay, 'abc']"));
    assertTrue(printed, printed.contains("DSE136 [VARCHAR, SUM]"));
    assertTrue(printed, printed.contains("DSE363 [pay, 'a']"));
    assertTrue(printed, printed.contains("DSE363 [dept, 'x']"));
    assertTrue(printed, printed.contains("DSE416 [name, 1]"));
    assertTrue(printed, printed.contains("DSE416 [pay, 'x']"));
    assertTrue(printed, printed.contains("DSE136 [DATE, AVG]"));
    assertTrue(printed, printed.contains("DSE918 [emp.pay]"));
    assertFalse(printed, printed.contains("---"));
  }

  /**
   * Inner, LEFT and RIGHT joins; a FULL join, which no retriever performs, is refused.
   */
  @Test
  public void joins() throws Exception {
    String printed = run("select e.name, d.title from emp e, dept d where e.dept = d.no;\n"
        + "select e.name, d.title from emp e left outer join dept d on e.dept = d.no;\n"
        + "select d.title, e.name from emp e right outer join dept d on e.dept = d.no;\n"
        + "create table ra (id int primary key, v int);\ninsert into ra values (1, 1), (2, 2);\n"
        + "create table rb (a int);\ninsert into rb values (5);\n"
        + "update ra set id = 1 where id = 2;\nselect * from rb, ra, rb r2;\n"
        + "select e.name from emp e full outer join dept d on e.dept = d.no;\n");
    assertEquals("[ann sales | bob sales | cy it | eve it, "
        + "ann sales | bob sales | cy it | dee null | eve it, "
        + "hr null | sales ann | sales bob | it cy | it eve, 5 1 1 5 | 5 2 2 5]",
        ShellStatementsTest.selected(printed).toString());
    assertTrue(printed, printed.contains("DSE0 [select e.name from emp e full outer join"));
  }

  /**
   * UNION, UNION ALL, INTERSECT and INTERSECT ALL; over more rows than one fetch brings, no value
   * comes twice; UNION ALL keeps a row each query gives.
   */
  @Test
  public void setOperations() throws Exception {
    String printed = run("select no from dept union select dept from emp where pay > 100;\n"
        + "select no from dept union all select dept from emp where pay > 100;\n"
        + "select no from dept intersect select dept from emp;\n"
        + "select dept from emp where id < 4 intersect all select dept from emp where id > 1;\n"
        + "select distinct g from big;\nselect g from big union select v from big where v < 3;\n"
        + "select g from big intersect select v from big;\n"
        + "select name from emp where dept = 10 union all select name from emp where dept = 10;\n"
        + "select id from emp where id = 3 union all select id from emp where id = 3"
        + " union all select id from emp where id = 3;\n");
    List selected = ShellStatementsTest.selected(printed);
    assertEquals("[10 | 20 | 30, 10 | 20 | 30 | 10 | 20, 10 | 20, 10 | 20]",
        selected.subList(0, 4).toString());
    assertEquals("[ann | bob | ann | bob, 3 | 3 | 3]",
        selected.subList(selected.size() - 2, selected.size()).toString());
    assertEquals(3, printed.split(" 60 row\\(s\\) selected").length - 1);
  }

  /**
   * The branches of UNION may read the same table; set operations chain, each over the rows the
   * one before gives; ORDER BY after the last branch sorts the whole result, by number or by a
   * name of the first branch, whose names head INTERSECT ALL too; branches of unlike widths, or
   * with text where the other has numbers, are refused when compiled.
   */
  @Test
  public void chainedAndOrderedSetOperations() throws Exception {
    String printed = run("select id from emp where id < 3 union select dept from emp where id < 3;\n"
        + "select 7 from dept union select no from dept;\n"
        + "select dept from emp union select no from dept union all select 99 from dept"
        + " where no = 10;\n"
        + "select dept from emp intersect select no from dept union select 7 from dept;\n"
        + "select name from emp union select title from dept order by 1;\n"
        + "select name, dept from emp where id < 3 union all select title, no from dept"
        + " order by dept desc, name;\n"
        + "select no from dept where no > 10 intersect all select dept from emp;\n"
        + "select id, name from emp union select no from dept;\n"
        + "select name from emp union select no from dept;\n");
    assertEquals("[1 | 2 | 10, 7 | 10 | 20 | 30, 10 | 20 | null | 30 | 99, 10 | 20 | 7, "
        + "ann | bob | cy | dee | eve | hr | it | sales, "
        + "hr 30 | it 20 | ann 10 | bob 10 | sales 10, 20]",
        ShellStatementsTest.selected(printed).toString());
    assertTrue(printed, printed.contains("\nno  \n---"));
    assertTrue(printed, printed.contains("DSE214"));
    assertTrue(printed, printed.contains("\nDSE363 [name, no]"));
  }

  /**
   * A character literal compared with a date or a boolean, or given to WEEK, is read as one;
   * TRUE and FALSE are literals.
   */
  @Test
  public void dateAndBooleanLiterals() throws Exception {
    assertEquals("[2024-03-13, , 2, 1 | 3, 2, 1 | 3]", results(
        "select d from day where d > '2024-03-01';\nselect d from day where d < '2024-03-01';\n"
        + "select week('2024-01-10') from dept where no = 10;\n"
        + "create table flag (a int, f boolean);\n"
        + "insert into flag values (1, true), (2, false), (3, 'true');\n"
        + "select a from flag where f = true;\nselect a from flag where f = 'false';\n"
        + "select a from flag where not f = false;\n"));
  }

  /**
   * Functions and arithmetic in the select list, each value printed in a column as wide as the
   * columns it is computed from; CURRENT_USER and USER give the user connected.
   */
  @Test
  public void functionsAndArithmetic() throws Exception {
    assertEquals("[ann ZZn 201 | bob bZZ 401, 20, 11, smithsmith]", results("select ltrim(name),"
        + " insert(name, 2, 2, 'ZZ'), pay * 2 + 1 from emp where id < 3;\n"
        + "select (pay - 20) / 4 from emp where id = 1;\nselect week(d) from day;\n"
        + "select current_user, user from dept where no = 10;\n"));
  }

  /**
   * INSERT of an empty string removes the characters counted and puts nothing in their place.
   */
  @Test
  public void insertOfEmptyStringRemoves() throws Exception {
    assertEquals("[bb, cy]", results("select insert(name, 2, 1, '') from emp where id = 2;\n"
        + "select insert(name, 2, 0, '') from emp where id = 3;\n"));
  }

  @Test
  public void insertSelect() throws Exception {
    String printed = run("create table rich (id int, name varchar(10));\n"
        + "insert into rich (name, id) select name, id from emp where pay >= 200;\n"
        + "select * from rich;\n");
    assertTrue(printed, printed.contains(" 2 row inserted"));
    assertEquals("[2 bob | 3 cy]", ShellStatementsTest.selected(printed).toString());
  }
}
