/*
 * Tests the shell's input handling without a server: two private methods are reached by reflection
 * and called directly, and the last test drives the whole shell through DaffodilDBShellTest.shell
 * with scripted answers. Standard output or standard error is swapped for a byte buffer around
 * each call and restored in a finally block, so later tests print normally again.
 */
package com.daldalix.tools.shell;

import static org.junit.Assert.*;

import com.daldalix.rmi.ServerProcess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Test;

/**
 * What a user gives the shell, taken through the shell's own code with no server behind it.
 */
public class DaffodilDBShellInputTest {
  /**
   * Expected text is built with the platform line separator, because the shell's printed lines end
   * with it.
   */
  private static final String NL = System.getProperty("line.separator");

  /**
   * Reflection returns methods of any access; invoke wraps whatever the method throws in
   * InvocationTargetException, so the tests read getCause.
   */
  private static Method method(String name, Class... types) throws Exception {
    Method method = DaffodilDBShell.class.getDeclaredMethod(name, types);
    method.setAccessible(true);
    return method;
  }

  @Test
  public void parameterListKeepsEveryValueInOrder() throws Exception {
    Method parse = method("parseParameterList", String.class, int.class);
    DaffodilDBShell shell = new DaffodilDBShell();
    // With a row width of 3, the six values split into two rows of three; the quoted "a,b" stays
    // one value without its quotes, and the blanks around 3 are dropped.
    Vector rows = (Vector) parse.invoke(shell, "{1, \"a,b\" ,3" + NL + "4,5,6}", 3);
    assertEquals(2, rows.size());
    assertArrayEquals(new Object[] {"1", "a,b", "3"}, (Object[]) rows.get(0));
    assertArrayEquals(new Object[] {"4", "5", "6"}, (Object[]) rows.get(1));
    try {
      parse.invoke(shell, "{1,2", 2);
      fail("a list without its closing brace was taken");
    } catch (InvocationTargetException ex) {
      assertTrue(ex.getCause().getMessage().startsWith("Parameter List must"));
    }
  }

  @Test
  public void nullCellIsPrintedAndTheRowGoesOn() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      // With widths 6 and 3, null is printed as "null" padded to six characters and "x" padded to
      // three, giving "null  x  " after a line break.
      method("printRow", Object[].class, int[].class).invoke(new DaffodilDBShell(),
          new Object[] {null, "x"}, new int[] {6, 3});
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString(), printed.toString().endsWith(NL + "null  x  "));
  }

  /**
   * SQL and run typed after a failed connect are told there is no connection; a statement cut off
   * by the end of input ends the shell.
   */
  @Test
  public void badPortIsAskedAgainAndAFailedConnectIsNotCalledConnected() throws Exception {
    PrintStream err = System.err;
    ByteArrayOutputStream errors = new ByteArrayOutputStream();
    System.setErr(new PrintStream(errors, true));
    String text;
    try {
      // Answers in order: an empty user, the host, the bad port "abc", then a port nothing listens
      // on, the database, two commands and a statement with no semicolon.
      text = DaffodilDBShellTest.shell("\nlocalhost\nabc\n" + ServerProcess.freePort()
          + "\nshop\nselect * from t;\nrun x.sql\nselect *\n");
    } finally {
      System.setErr(err);
    }
    assertTrue(text, text.contains("***Invalid port number***"));
    // The text ends with the prompt, so split gives no empty trailing piece: four pieces mean
    // exactly three occurrences.
    assertEquals(text, 4, text.split("Not connected with any Database").length);
    assertFalse(text, text.contains(" connected " + NL));
    // A final "SQL>>" prompt shows that the unterminated "select *" was still waiting for more
    // input when the input ended.
    assertTrue(text, text.endsWith("SQL>>"));
    assertFalse(errors.toString(), errors.toString().contains("NullPointerException"));
  }
}
