package com.daldalix.database.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.daldalix.database.cluster.BasicRow;
import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.datadictionarysystem.RecordReader;
import com.daldalix.database.datadictionarysystem._ColumnCharacteristics;
import com.daldalix.database.datasystem.TableFilter;
import com.daldalix.database.general.FetchResults;
import com.daldalix.database.general.TableIterator;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.parser.Parser;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.serversystem._SingleTableRetrievalSystem;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.SelectRunnable;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;
import com.daldalix.database.sqlinitiator._UBVE;
import com.daldalix.database.tablecache.MemoryTableRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * SELECT statements run by their parsed query over tables held in memory, read as the result's
 * iterator gives them.
 */
public class QueryExecutionTest {

  private static final String[] SYSTEM = {"rowId", "transactionId", "invalidTransactionId",
      "sessionId", "invalidSessionId"};

  private final HashMap tables = new HashMap();

  /**
   * A table with the 5 system columns first; rowId picks out a row.
   */
  private MemoryTableRetriever table(String name, String[] columns, Object[][] rows)
      throws DException {
    String[] names = new String[SYSTEM.length + columns.length];
    System.arraycopy(SYSTEM, 0, names, 0, SYSTEM.length);
    System.arraycopy(columns, 0, names, SYSTEM.length, columns.length);
    _ColumnCharacteristics cc = new Columns(names);
    MemoryTableRetriever table = new MemoryTableRetriever(new RecordReader(cc, null), cc);
    for (int i = 0; i < rows.length; i++) {
      table.insert(row(i, rows[i]));
    }
    tables.put(name, table);
    return table;
  }

  /**
   * The columns of a test table, all INTEGER but the system columns.
   */
  private static class Columns implements _ColumnCharacteristics {

    private String[] names;

    Columns(String[] names) {
      this.names = names;
    }

    public int getColumnCount() { return names.length; }
    public int getColumnType(int i) { return i < 5 ? Datatype.LONG : Datatype.INTEGER; }
    public int getSize(int i) { return 8; }
    public int getPrecision(int i) { return 8; }
    public int getScale(int i) { return -1; }
    public String getColumnName(int i) { return names[i]; }
    public String[] getColumnNames() { return names; }
    public int getColumnIndex(String n) { return Arrays.asList(names).indexOf(n); }
    public int[] getColumnIndexes(String[] n) { return null; }
    public int[] getRecordConditionColumns() { return new int[] {0}; }
    public _UBVE getRecordCondition() throws DException {
      return (_UBVE) Parser.getUniqueCondition("rowId = ?");
    }
    public int[] getPrimaryConditionColumns() { return new int[] {0}; }
    public byte[][] getBytes(Object[] values) { return null; }
  }

  private static BasicRow row(int rowId, Object[] values) {
    Object[] row = new Object[SYSTEM.length + values.length];
    row[0] = new Long(rowId);
    System.arraycopy(values, 0, row, SYSTEM.length, values.length);
    return new BasicRow(row);
  }

  private final _SingleTableRetrievalSystem session = new _SingleTableRetrievalSystem() {
    public _TableRetriever getRetriever(String name, int[] columns, _BVE condition,
        _RunTimeVariables variables, _Order order) throws DException {
      _TableRetriever table = (_TableRetriever) tables.get(name);
      return condition == null ? table : new TableFilter(table, condition, variables);
    }
    public _ColumnCharacteristics getColumnCharacteristics(String name) throws DException {
      return ((_TableRetriever) tables.get(name)).getColumnCharacteristics();
    }
    public Object getSessionId() { return "session"; }
    public String getCurrentRole() { return null; }
    public String getCurrentUser() { return null; }
    public String getDatabaseURL() { return null; }
    public java.sql.Time getTime() { return null; }
    public java.sql.Date getDate() { return null; }
    public java.sql.Timestamp getTimeStamp() { return null; }
    public TimeZone getTimeZone() { return null; }
    public String[] getSuitableIndex(String table, String[] columns) { return null; }
  };

  private _TableRetriever run(String query, Object[] parameters) throws DException {
    RunTimeVariables variables = new RunTimeVariables();
    variables.setParameters(parameters);
    return (_TableRetriever) ((StatementExecuter) Parser.parseQuery(query))
        .run(new SelectRunnable(variables, session, null));
  }

  /**
   * The rows of the result, each as the list of its values, joined by " | ".
   */
  private String select(String query, Object[] parameters) throws DException {
    _TableRetriever result = run(query, parameters);
    _RecordReader reader = result.getRecordReader();
    TableIterator iterator = result.getIterator();
    List rows = new ArrayList();
    if (iterator.first()) {
      do {
        rows.add(Arrays.asList(reader.getObject(iterator.getObject())).toString());
      } while (iterator.next());
    }
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < rows.size(); i++) {
      text.append(i == 0 ? "" : " | ").append(rows.get(i));
    }
    return text.toString();
  }

  private void tablesOfEmployees() throws DException {
    table("emp", new String[] {"name", "dept", "sal"}, new Object[][] {
        {"ann", new Integer(1), new Integer(10)}, {"bob", new Integer(2), new Integer(20)},
        {"cid", new Integer(1), new Integer(30)}, {"dan", new Integer(3), new Integer(40)}});
    table("dept", new String[] {"id", "title"}, new Object[][] {
        {new Integer(1), "one"}, {new Integer(2), "two"}});
  }

  /**
   * Aggregates without GROUP BY over no row give their one row.
   */
  @Test
  public void aggregatesOverNoRow() throws DException {
    tablesOfEmployees();
    assertEquals("[0, null]", select("select count(*), sum(sal) from emp where sal > 90", null));
  }

  /**
   * Results longer than one fetch of 50 rows: each later fetch continues from the key of the
   * last row fetched, and a TOP limit or row number holds across fetches and walks.
   */
  @Test
  public void resultsOverSeveralFetches() throws DException {
    tablesOfEmployees();
    Object[][] rows = new Object[120][];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new Object[] {new Integer(i % 7), new Integer(i)};
    }
    table("big", new String[] {"g", "v"}, rows);
    String outer = select("select b.v, d.title from big b left outer join dept d on b.g = d.id",
        null);
    assertEquals(120, outer.split(" \\| ").length);
    assertEquals("[119, null]", outer.substring(outer.lastIndexOf('[')));
    String numbered = select("select rownum, v from big", null);
    assertEquals("[120, 119]", numbered.substring(numbered.lastIndexOf('[')));
    _TableRetriever top = run("select top 60 v from big", null);
    for (int walk = 0; walk < 2; walk++) {
      TableIterator iterator = top.getIterator();
      int count = 0;
      for (boolean more = iterator.first(); more; more = iterator.next()) {
        count++;
      }
      assertEquals(60, count);
    }
    assertEquals("[0] | [1] | [2]", select("select distinct top 3 g from big", null));
    assertEquals("[240]", select("select count(*) from big b, dept d", null));
    assertEquals("[0, 18] | [1, 17] | [2, 17] | [3, 17] | [4, 17] | [5, 17] | [6, 17]",
        select("select g, count(*) from big group by g", null));
  }

  /**
   * A left outer join whose right table has no row, fetched from its last row, gives the rows of
   * the left table from the last one backward, each with a blank right.
   */
  @Test
  public void outerJoinWithEmptyRightFromLast() throws DException {
    tablesOfEmployees();
    table("none", new String[] {"id", "title"}, new Object[0][]);
    _TableRetriever result = run("select e.name, n.title from emp e left outer join none n"
        + " on e.dept = n.id", null);
    Object[] rows = ((FetchResults) result.fetchFromLast(null, 50)).getResult();
    List names = new ArrayList();
    for (int i = 0; i < rows.length; i++) {
      names.add(Arrays.asList(result.getRecordReader().getObject(rows[i])).toString());
    }
    assertEquals("[[dan, null], [cid, null], [bob, null], [ann, null]]", names.toString());
  }

  /**
   * A '_' that ends a LIKE pattern after a '%' still needs one more character.
   */
  @Test
  public void likeEndingInPercentAndUnderscore() throws DException {
    tablesOfEmployees();
    assertEquals("", select("select name from emp where name like 'ann%_'", null));
    assertEquals("[ann]", select("select name from emp where name like 'an%_'", null));
  }

  /**
   * DISTINCT with TOP walked back from the last row gives the rows of the walk from the first,
   * reversed, whether or not the first rows were read before.
   */
  @Test
  public void distinctTopWalkedBackward() throws DException {
    Object[][] rows = new Object[120][];
    for (int i = 0; i < rows.length; i++) {
      rows[i] = new Object[] {new Integer(i % 7), new Integer(i)};
    }
    table("big", new String[] {"g", "v"}, rows);
    _TableRetriever top = run("select distinct top 3 g from big", null);
    assertEquals("[2] | [1] | [0]", backward(top));
    top = run("select distinct top 3 g from big", null);
    top.fetchFromFirst(null, 50);
    assertEquals("[2] | [1] | [0]", backward(top));
  }

  /**
   * The rows of the result from the last to the first, as select gives them.
   */
  private static String backward(_TableRetriever result) throws DException {
    _RecordReader reader = result.getRecordReader();
    TableIterator iterator = result.getIterator();
    StringBuffer text = new StringBuffer();
    for (boolean more = iterator.last(); more; more = iterator.previous()) {
      text.append(text.length() == 0 ? "" : " | ")
          .append(Arrays.asList(reader.getObject(iterator.getObject())));
    }
    return text.toString();
  }

  /**
   * What a remote client receives of a result by value (its reader, column characteristics and
   * fetched rows with their keys) can be serialized, and the copy of the reader reads the copy
   * of a row.
   */
  @Test
  public void resultsPassByValue() throws Exception {
    tablesOfEmployees();
    String[] queries = {"select e.name, d.title from emp e left outer join dept d on e.dept = d.id",
        "select dept, count(*), sum(sal) from emp group by dept", "select distinct dept from emp",
        "select top 1 name from emp union select title from dept",
        "select dept from emp intersect all select id from dept"};
    for (int i = 0; i < queries.length; i++) {
      _TableRetriever result = run(queries[i], null);
      _RecordReader reader = (_RecordReader) copy(result.getRecordReader());
      copy(result.getColumnCharacteristics());
      FetchResults original = (FetchResults) result.fetchFromFirst(null, 50);
      FetchResults rows = (FetchResults) copy(original);
      assertEquals(queries[i], Arrays.asList(result.getRecordReader().getObject(
          original.getResult()[0])), Arrays.asList(reader.getObject(rows.getResult()[0])));
    }
  }

  private static Object copy(Object object) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(object);
    out.close();
    return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }

  /**
   * A condition that fails on a row while the result is read (here a division by zero) fails the
   * read, instead of ending the result as if it had no rows.
   */
  @Test
  public void failingConditionFailsTheRead() throws DException {
    tablesOfEmployees();
    try {
      select("select name from emp where sal / (dept - 1) > 1", null);
      fail();
    } catch (DException expected) {
      assertEquals("DSE1", expected.getDseCode());
    }
  }
}
