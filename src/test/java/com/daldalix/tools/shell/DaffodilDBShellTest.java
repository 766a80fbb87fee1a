/*
 * Runs the shell's main as a user would, with its questions answered from a string fed as standard
 * input and its output captured. A single server is shared by the class, except in the restart
 * test, which starts two servers of its own on one home. The answers come in a fixed order: user,
 * password, host, port and database, then commands. An empty user takes no password line.
 */
package com.daldalix.tools.shell;

import static org.junit.Assert.*;

import com.daldalix.database.datadictionarysystem.SystemTablesCreator;
import com.daldalix.rmi.ServerProcess;
import com.daldalix.rmi.interfaces._RmiConnection;
import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.interfaces._RmiTableRetrieverOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.rmi.Naming;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The shell as a user runs it, given its answers on standard input, against a server started on a
 * free port.
 */
public class DaffodilDBShellTest {
  /**
   * Shared by every test of the class; it is started once before them and stopped after them.
   */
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
   * Runs the shell's main on the given input and returns what it printed.
   */
  static String shell(String input) throws Exception {
    // The original streams are kept and put back in finally, so a failing main does not leave
    // later tests reading the byte buffer.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setIn(new ByteArrayInputStream(input.getBytes()));
    System.setOut(new PrintStream(printed, true));
    try {
      DaffodilDBShell.main(new String[0]);
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    return printed.toString();
  }

  @Test
  public void connectCreatesDatabaseWithSystemTables() throws Exception {
    // Answers: user smith, password secret, host, the server's port, database shop, then exit.
    String printed = shell("smith\nsecret\nlocalhost\n" + server.port + "\nshop\nexit\n");
    assertFalse(printed, printed.contains("Not connected"));
    File database = new File(server.home, "shop");
    // Connecting to a database that does not exist yet makes its directory under the server's
    // home.
    assertTrue(database.isDirectory());
    assertTrue(database.list().length > 0);
    Properties system = new Properties();
    system.setProperty("user", "_SYSTEM");
    // Looks up the server under the name DaffodilDB on its port and connects as _SYSTEM, without
    // the shell, to check that every system table can be selected from.
    _RmiConnection connection = ( (_RmiServerSystem) Naming.lookup("rmi://localhost:"
        + server.port + "/DaffodilDB")).getConnection("shop", system);
    for (int i = 0; i < SystemTablesCreator.tableNames.length; i++) {
      assertTrue(connection.execute("select * from " + SystemTablesCreator.tableNames[i], null)
                 instanceof _RmiTableRetrieverOperation);
    }
  }

  /**
   * A row updated before the server restarts is updated again after it: the new version replaces
   * the one the update saw, and a new connection finds one row.
   */
  @Test
  public void committedRowsOutliveRestart() throws Exception {
    // Uses a server of its own so the stop and restart leave the shared server alone; the second
    // server reuses the first one's home.
    ServerProcess first = new ServerProcess();
    try {
      shell("smith\nsecret\nlocalhost\n" + first.port + "\nshop\n"
            + "create table note (id integer, text varchar(10));\n"
            + "insert into note values (1, 'x');\nupdate note set text = 'y' where id = 1;\nexit\n");
    } finally {
      first.stop();
    }
    ServerProcess second = new ServerProcess(first.home);
    try {
      String login = "smith\nsecret\nlocalhost\n" + second.port + "\nshop\n";
      // Updates the row once more after the restart; a separate shell session then checks that one
      // row carries the new value.
      shell(login + "update note set text = 'z' where id = 1;\nexit\n");
      String printed = shell(login + "select * from note;\nexit\n");
      assertTrue(printed, printed.contains("1   z"));
      assertTrue(printed, printed.contains(" 1 row(s) selected"));
    } finally {
      second.stop();
    }
  }

  @Test
  public void emptyUserConnectsAsDefault() throws Exception {
    // The empty first line makes the shell use its default user, so the next answer is the host
    // and no password is given.
    String printed = shell("\nlocalhost\n" + server.port + "\nplain\nexit\n");
    assertTrue(printed, printed.contains("Using default"));
    assertFalse(printed, printed.contains("Not connected"));
  }

  /**
   * A port nothing listens on, and an input that ends at the port question after a wrong port.
   */
  @Test(timeout = 60000)
  public void wrongPortIsReported() throws Exception {
    // freePort closes its socket before returning, so nothing listens on that port; the timeout
    // stops the test if connecting hangs.
    String printed = shell("smith\nsecret\nlocalhost\n" + ServerProcess.freePort() + "\nshop\nexit\n");
    assertTrue(printed, printed.contains("Not connected with any Database"));
    // The input ends right after the invalid port, while the shell asks for the port again.
    printed = shell("smith\nsecret\nlocalhost\nabc\n");
    assertTrue(printed, printed.contains("Invalid port number") && printed.contains("Not connected"));
  }

  @Test
  public void helpVersionAndExit() throws Exception {
    String printed = shell("\nlocalhost\n" + server.port + "\nplain\nhelp\nversion\nexit\n");
    assertTrue(printed, printed.contains("HELP                  To display help message"));
    assertTrue(printed, printed.contains("DaffodilDB version : "));
    // After exit the last output is the prompt; trim drops the blanks that follow it.
    assertTrue(printed, printed.trim().endsWith("SQL>"));
  }
}
