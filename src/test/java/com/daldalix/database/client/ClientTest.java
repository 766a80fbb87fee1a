/*
 * Each test starts from setUp, which points daffodilDB_home at a new folder and asks for databases
 * to be created. Because the folder is new, no database from an earlier run is reopened. A session
 * comes from Client, then getClientUser with an empty user and password, then getSession.
 * Statements carry ? markers that are filled from the Object array given to execute. The read
 * helper turns a RecordSetBuffer into a list of "name price" strings so that results compare as
 * plain text.
 */
package com.daldalix.database.client;

import static org.junit.Assert.*;

import com.daldalix.database.serversystem.ServerSystem;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * The steps of the embedded client example: a server system in this JVM on a home under
 * target/, rows written and read through Client, ClientUser, ClientStatement and RecordSetBuffer;
 * a statement given too few values is refused; a change through the buffer is committed at once
 * under auto-commit; a filtered result reads the rows whose filter columns equal the values.
 */
public class ClientTest {

  private ServerSystem serverSystem;
  private Properties properties;

  @Before
  public void setUp() throws Exception {
    // System.nanoTime makes the folder name differ on every run, so each test sees an empty home.
    File home = new File("target/client-" + System.nanoTime());
    home.mkdirs();
    System.setProperty("daffodilDB_home", home.getPath());
    properties = new Properties();
    properties.setProperty("create", "true");
    serverSystem = new ServerSystem();
  }

  @Test
  public void rowsReadThroughClientStatement() throws Exception {
    _ClientUserSession session = new Client(serverSystem).getClientUser("", "").getSession("shop", properties);
    session.getClientStatement("create table fruits (name varchar(20), price int)").execute(null);
    _ClientStatement insert = session.getClientStatement("insert into fruits values (?, ?)");
    insert.execute(new Object[] {"apple", new Integer(2)});
    // The price is given as the string "3" for an int column and is still stored as 3, as the
    // selects below show.
    insert.execute(new Object[] {"pear", "3"});
    insert.execute(new Object[] {"plum", new Integer(4)});
    try {
      // The statement has two markers but only one value, so execute throws an SQLException whose
      // message starts with DSE789.
      insert.execute(new Object[] {"fig"});
      fail("a value short was taken");
    } catch (SQLException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().startsWith("DSE789"));
    }
    _ClientStatement select = session.getClientStatement("select name, price from fruits where price > ?");
    // The string "2" compares as the number 2, so apple, priced 2, is left out.
    RecordSetBuffer rows = (RecordSetBuffer) select.execute(new Object[] {"2"});
    assertEquals("[pear 3, plum 4]", read(rows));
    select.setFilterColumns(new String[] {"name"});
    // With name set as a filter column, execute takes one value more than the statement's markers.
    // Here "Pear" finds the stored pear, so the match ignores case.
    RSBFiltered pears = (RSBFiltered) select.execute(new Object[] {"2", "Pear"});
    DPRecord pear = new DPRecord();
    pears.loadRecordForKey(pear, pears.getTopKey());
    assertEquals("pear 3", pear.getColumnValue(0) + " " + pear.getColumnValue(1));
    // The top key equals the bottom key and has no next key, so exactly one row passed the filter.
    assertEquals(pears.getTopKey(), pears.getBottomKey());
    assertNull(pears.getNextKey(pears.getTopKey()));
    _RecordSetBufferIterator iterator = rows.getIterator();
    iterator.top();
    // The first buffered row is pear 3, because the buffer holds only pear and plum. A separate
    // session then reads pear 5, so the change was committed without an explicit commit.
    rows.updateInitiate(iterator.getRecord(), "price", new Integer(5));
    _ClientUserSession other = new Client(serverSystem).getClientUser("", "").getSession("shop", properties);
    assertEquals("[apple 2, pear 5, plum 4]", read((RecordSetBuffer) other.getClientStatement(
        "select name, price from fruits order by name").execute(null)));
  }

  /**
   * A parameter array given again with another value reads the rows of that value.
   */
  @Test
  public void parameterArrayGivenAgainReadsItsNewValue() throws Exception {
    _ClientUserSession session = new Client(serverSystem).getClientUser("", "").getSession("shop", properties);
    session.getClientStatement("create table fruits (name varchar(20), price int)").execute(null);
    _ClientStatement insert = session.getClientStatement("insert into fruits values (?, ?)");
    insert.execute(new Object[] {"apple", new Integer(2)});
    insert.execute(new Object[] {"pear", new Integer(3)});
    insert.execute(new Object[] {"plum", new Integer(4)});
    _ClientStatement select = session.getClientStatement("select name, price from fruits where price > ?");
    // The same array object is reused with its value changed in place. The second execute must
    // read price[0] anew, which leaves only plum.
    Object[] price = {"2"};
    assertEquals("[pear 3, plum 4]", read((RecordSetBuffer) select.execute(price)));
    price[0] = "3";
    assertEquals("[plum 4]", read((RecordSetBuffer) select.execute(price)));
  }

  private static String read(RecordSetBuffer rows) throws Exception {
    List read = new ArrayList();
    _RecordSetBufferIterator iterator = rows.getIterator();
    // top returns false for an empty buffer, so an empty result gives "[]" and getRecord is never
    // called.
    if (iterator.top()) {
      do {
        read.add(iterator.getRecord().getColumnValue(0) + " " + iterator.getRecord().getColumnValue(1));
      } while (iterator.next());
    }
    return read.toString();
  }
}
