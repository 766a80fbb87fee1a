package com.daldalix.tools.shell;

import static org.junit.Assert.*;

import com.daldalix.rmi.ServerProcess;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Views, GRANT and REVOKE, and triggers as a user runs them at the shell, against a server
 * started on a free port.
 */
public class ShellViewGrantTriggerTest {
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
   * What the shell prints for the commands of a user logged in to the database.
   */
  private static String run(String user, String database, String commands) throws Exception {
    return DaffodilDBShellTest.shell(user + "\nsecret\nlocalhost\n" + server.port + "\n"
                                     + database + "\n" + commands + "exit\n");
  }

  /**
   * A view shows the rows of its table its condition keeps, or its first rows, and a condition
   * selects from a view of DISTINCT, UNION, INTERSECT or UNION ALL; the views keep
   * their table from being dropped, unless with CASCADE, which drops them too. Aggregates and
   * joins read a view of more rows than one fetch gives.
   */
  @Test
  public void viewWithConditionIsSelectedFrom() throws Exception {
    StringBuffer values = new StringBuffer("(1, 1)");
    for (int i = 2; i <= 70; i++) {
      values.append(", (").append(i).append(", ").append(i).append(")");
    }
    String big = run("smith", "views", "create table big (id int, v int);\ninsert into big values "
        + values + ";\ncreate view tv60 as select id, v from big where id <= 60;\n"
        + "select count(*), sum(v) from tv60;\n"
        + "select count(*) from tv60, big where tv60.id = big.id;\n");
    assertEquals(big, "[60 1830, 60]", ShellStatementsTest.selected(big).toString());
    String printed = run("smith", "views", "create table staff (id int, pay int);\n"
        + "insert into staff values (1, 100), (2, 200), (3, 300);\n"
        + "create view rich as select id, pay from staff where pay > 150;\n"
        + "select * from rich;\nselect id from rich where pay < 250;\n"
        + "create view firsts as select top 2 id from staff;\nselect * from firsts;\n"
        + "create table dup (id int);\ninsert into dup values (2), (2), (3), (4);\n"
        + "create view vd as select distinct id from dup;\nselect * from vd where id > 3;\n"
        + "create view vu as select id from staff union select id from dup;\n"
        + "select * from vu where id > 2;\n"
        + "create view vi as select id from staff intersect select id from dup;\n"
        + "select * from vi where id > 2;\n"
        + "create view va as select id from staff union all select id from dup;\n"
        + "select * from va where id < 2;\n"
        + "drop table staff;\ndrop table staff cascade;\nselect * from rich;\n");
    assertTrue(printed, printed.contains("\n2   200 \n3   300  \n\n 2 row(s) selected"));
    assertTrue(printed, printed.contains("\n2    \n\n 1 row(s) selected"));
    assertTrue(printed, printed.contains("\n1   \n2    \n\n 2 row(s) selected"));
    assertTrue(printed, printed.contains("\n4    \n\n 1 row(s) selected"));
    assertTrue(printed, printed.contains("\n3   \n4    \n\n 2 row(s) selected"));
    assertTrue(printed, printed.contains("\n3    \n\n 1 row(s) selected"));
    assertTrue(printed, printed.contains("\n1    \n\n 1 row(s) selected"));
    assertTrue(printed, printed.contains("DSE1266 [users.users.staff, users.users."));
    assertTrue(printed, printed.contains(" drop complete"));
    assertTrue(printed, printed.contains("DSE959 [users.users.rich]"));
  }

  /**
   * A second user may read a table while granted SELECT, and update only the columns UPDATE is
   * granted on and not revoked from; a column the table lacks is refused.
   */
  @Test
  public void secondUserReadsOnlyWhileGranted() throws Exception {
    String granted = run("smith", "grants", "create table secret (v int);\n"
        + "insert into secret values (7);\ncreate table pay (id int, salary int);\n"
        + "insert into pay values (60, 1);\ngrant select, update (salary), update (id) on pay"
        + " to jones;\nrevoke update (id) on pay from jones;\n"
        + "grant update (nocol) on pay to pat;\n");
    assertTrue(granted, granted.contains("DSE1130 [nocol]"));
    String updated = run("jones", "grants", "update pay set id = 0;\nupdate pay set salary = 2;\n");
    assertTrue(updated, updated.contains("DSE340 [update, users.users.pay]"));
    assertTrue(updated, updated.contains(" Total 1 row(s) updated"));
    String refused = "DSE340 [select, users.users.secret]";
    assertTrue(run("jones", "grants", "select * from secret;\n").contains(refused));
    run("smith", "grants", "grant select on secret to jones;\n");
    String printed = run("jones", "grants", "select * from secret;\n");
    assertTrue(printed, printed.contains("\n7    \n\n 1 row(s) selected"));
    run("smith", "grants", "revoke select on secret from jones cascade;\n");
    assertTrue(run("jones", "grants", "select * from secret;\n").contains(refused));
  }

  /**
   * An AFTER INSERT trigger writes a log row; a trigger on a missing table, with the name of
   * another, writing to a missing table or column, or FOR EACH STATEMENT is refused. The trigger
   * keeps the log table from being dropped, unless with CASCADE, which drops the trigger too.
   */
  @Test
  public void afterInsertTriggerWritesLogRow() throws Exception {
    String printed = run("smith", "triggers", "create table item (v int);\n"
        + "create table log (v int);\ncreate trigger logger after insert on item referencing"
        + " new row as n for each row insert into log values (n.v * 10);\n"
        + "create trigger logger after insert on item for each row insert into log values (1);\n"
        + "create trigger lost after insert on nosuch for each row insert into log values (1);\n"
        + "create trigger bad after insert on item for each row insert into nolog values (1);\n"
        + "create trigger bad after insert on item referencing new row as n for each row"
        + " insert into log values (n.nocol);\ncreate trigger bad after insert on item for each"
        + " statement insert into log values (1);\ndrop table log;\n"
        + "insert into item values (5);\nselect * from log;\ndrop table log cascade;\n"
        + "insert into item values (6);\nselect * from item;\n");
    assertTrue(printed, printed.contains("DSE1260 [users.users.logger]"));
    assertTrue(printed, printed.contains("DSE959 [users.users.nosuch]"));
    assertTrue(printed, printed.contains("DSE959 [users.users.nolog]"));
    assertTrue(printed, printed.contains("DSE508 [[n.nocol]]"));
    assertTrue(printed, printed.contains("DSE22 [FOR EACH STATEMENT]"));
    assertTrue(printed, printed.contains("DSE1266 [users.users.log, users.users.logger]"));
    assertEquals(printed, "[50, 5 | 6]", ShellStatementsTest.selected(printed).toString());
  }

  /**
   * UPDATE and DELETE need no SELECT; ALL PRIVILEGES on a view grants what its creator may; a
   * view and a trigger's action read and write with the rights of their owner; a trigger needs the
   * TRIGGER privilege and the right its action takes. REVOKE of the SELECT a view rests on is
   * refused, or with CASCADE drops the view.
   */
  @Test
  public void viewsAndTriggersRunWithTheirOwnersRights() throws Exception {
    run("smith", "owners", "create table h (id int, sal int);\ninsert into h values (1, 1);\n"
        + "create table log (v int);\ncreate trigger logger after insert on h referencing new"
        + " as n for each row insert into log values (n.id);\ncreate view hv as select id from h;\n"
        + "grant insert, update, delete on h to jones;\ngrant all privileges on hv to jones;\n"
        + "grant select on h to brown;\n");
    String printed = run("jones", "owners", "select * from hv;\ninsert into h values (2, 2);\n"
        + "update h set sal = 3 where id = 1;\ncreate trigger mine after delete on h for each row"
        + " insert into log values (0);\ndelete from h;\n");
    run("smith", "owners", "grant trigger on h to jones;\n");
    String written = run("jones", "owners", "create trigger mine after delete on h for each row"
        + " insert into log values (0);\ncreate table jlog (v int);\ncreate trigger jt after"
        + " delete on h for each row insert into jlog values (0);\n");
    assertTrue(written, written.contains("DSE340 [insert, users.users.log]"));
    assertTrue(written, written.contains("DSE340 [insert, users.users.jlog]"));
    assertEquals(printed, "[1]", ShellStatementsTest.selected(printed).toString());
    assertTrue(printed, printed.contains(" Total 1 row(s) updated"));
    assertTrue(printed, printed.contains("DSE340 [trigger, users.users.h]"));
    assertTrue(printed, printed.contains("Total 2 row(s) deleted"));
    assertEquals("[2]", ShellStatementsTest.selected(run("smith", "owners", "select * from log;\n"))
        .toString());
    run("brown", "owners", "create view bv as select id from h;\n");
    printed = run("smith", "owners", "revoke select on h from brown;\n"
        + "revoke select on h from brown cascade;\n");
    assertTrue(printed, printed.contains("DSE8046 [h]"));
    printed = run("brown", "owners", "select * from bv;\n");
    assertTrue(printed, printed.contains("DSE959 [users.users.bv]"));
  }

  /**
   * An UPDATE OF trigger fires only when one of its columns is updated; an OLD row is refused for
   * INSERT and a NEW row for DELETE.
   */
  @Test
  public void updateOfTriggerFiresForItsColumns() throws Exception {
    String printed = run("smith", "triggers", "create table t (a int, b int);\n"
        + "create table tlog (v int);\ninsert into t values (1, 2);\ncreate trigger tua after"
        + " update of a on t referencing new as n for each row insert into tlog values (n.a);\n"
        + "create trigger tux after update of x on t for each row insert into tlog values (1);\n"
        + "update t set b = 5;\nupdate t set a = 7;\nselect * from tlog;\ncreate trigger tbi"
        + " before insert on t referencing old as o for each row insert into tlog values (o.a);\n"
        + "create trigger tad after delete on t referencing new as n for each row"
        + " insert into tlog values (n.a);\n");
    assertEquals(printed, "[7]", ShellStatementsTest.selected(printed).toString());
    assertTrue(printed, printed.contains("DSE1130 [x]"));
    assertTrue(printed, printed.contains("DSE1271 [OLD, INSERT]"));
    assertTrue(printed, printed.contains("DSE1271 [NEW, DELETE]"));
  }
}
