package in.co.draroria.db.rmi;

import static org.junit.Assert.*;

import com.daldalix.rmi.ServerProcess;

import in.co.draroria.db.jdbc.DaffodilDBArray;
import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiPreparedStatementInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetMetaDataInterface;
import in.co.draroria.db.rmi.interfaces.RmiServerInterface;
import in.co.draroria.db.rmi.interfaces.RmiStatementInterface;
import in.co.draroria.db.rmi.interfaces.RmiXAConnectionInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.rmi.Naming;
import java.sql.ResultSet;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.rowset.serial.SerialArray;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * The steps of the JDBC and XA example programs, against a server started on a free port.
 */
public class JdbcOverRmiTest {
  private static ServerProcess server;
  private static RmiServerInterface remote;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new ServerProcess();
    remote = (RmiServerInterface) Naming.lookup("rmi://localhost:" + server.port + "/DaffodilDB");
  }

  @AfterClass
  public static void stopServer() throws Exception {
    server.stop();
  }

  private static RmiConnectionInterface connect(String database) throws Exception {
    Properties properties = new Properties();
    properties.setProperty("user", "");
    properties.setProperty("password", "");
    properties.setProperty("create", "true");
    return remote.getJDBCConnection(database, properties);
  }

  /**
   * The call is refused with a message that holds the code.
   */
  private static void refused(String code, ThrowingRunnable call) {
    SQLException ex = assertThrows(SQLException.class, call);
    assertTrue(ex.getMessage(), ex.getMessage().contains(code));
  }

  private static String rows(RmiResultSetInterface rows) throws Exception {
    StringBuffer read = new StringBuffer();
    while (rows.next()) {
      read.append(rows.getInt(1)).append(' ').append(rows.getString(2)).append(';');
    }
    return read.toString();
  }

  /**
   * The metadata tells a column's table, scale and NOT NULL, before a parameter is set too; a statement's maxRows limits its rows;
   * a parameter not set is refused.
   */
  @Test
  public void preparedStatementRowsAndMetaData() throws Exception {
    RmiConnectionInterface connection = connect("jdbc");
    connection.createStatement().executeUpdate("create table items (id int not null, name varchar(20), price numeric(10, 2))");
    RmiPreparedStatementInterface insert = connection.prepareStatement("insert into items values (?, ?, ?)");
    String[] names = {"pen", "book", "lamp"};
    for (int i = 0; i < names.length; i++) {
      insert.setInt(1, i + 1);
      insert.setString(2, names[i]);
      insert.setDouble(3, 2.5 * (i + 1));
      assertEquals(1, insert.executeUpdate());
    }
    RmiPreparedStatementInterface select = connection.prepareStatement("select id, name, price from items where price > ? order by id");
    assertEquals(3, select.getMetaData().getColumnCount());
    select.setDouble(1, 3.0);
    RmiResultSetInterface result = select.executeQuery();
    RmiResultSetMetaDataInterface metaData = result.getMetaData();
    assertEquals(3, metaData.getColumnCount());
    assertEquals("name VARCHAR price NUMERIC 2", metaData.getColumnName(2) + " " + metaData.getColumnTypeName(2)
        + " " + metaData.getColumnName(3) + " " + metaData.getColumnTypeName(3) + " " + metaData.getScale(3));
    assertEquals("items 0 1", metaData.getTableName(1) + " " + metaData.isNullable(1) + " " + metaData.isNullable(2));
    assertEquals("2 book;3 lamp;", rows(result));
    RmiStatementInterface statement = connection.createStatement();
    statement.setMaxRows(2);
    assertEquals("1 pen;2 book;", rows(statement.executeQuery("select id, name from items order by id")));
    insert.clearParameters();
    insert.setInt(1, 5);
    refused("DSE6009", () -> insert.executeUpdate());
  }

  /**
   * getObject hands a LOB over as the class the metadata names; a BLOB or VARBINARY value read as
   * an ARRAY has its bytes as elements, and an ARRAY set as a parameter stores its elements; a
   * NULL LOB read as a stream is null; turning auto-commit on commits; a closed connection makes
   * no more statements and its statements run no more.
   */
  @Test
  public void lobClassesAndClosedConnection() throws Exception {
    RmiConnectionInterface connection = connect("jdbclobs");
    RmiStatementInterface statement = connection.createStatement();
    statement.executeUpdate("create table docs (photo blob, note clob, code varbinary(4))");
    RmiPreparedStatementInterface insert = connection.prepareStatement("insert into docs values (?, ?, ?)");
    insert.setBytes(1, new byte[] {1, 2});
    insert.setString(2, "hi");
    insert.setBytes(3, new byte[] {5, 6, 7});
    assertEquals(1, insert.executeUpdate());
    RmiResultSetInterface result = statement.executeQuery("select photo, note, code from docs");
    assertTrue(result.next());
    for (int i = 1; i <= 2; i++) {
      assertEquals(result.getMetaData().getColumnClassName(i), result.getObject(i).getClass().getName());
    }
    assertArrayEquals(new Object[] {(byte) 1, (byte) 2}, (Object[]) new RmiArray(result.getArray(1)).getArray());
    ResultSet elements = new RmiArray(result.getArray(3)).getResultSet(2, 2);
    assertEquals("2 VALUE", elements.getMetaData().getColumnCount() + " " + elements.getMetaData().getColumnName(2));
    assertTrue(elements.next() && elements.getInt(1) == 2 && elements.getByte(2) == 6);
    assertTrue(elements.next() && elements.getInt(1) == 3 && elements.getByte(2) == 7 && !elements.next());
    RmiPreparedStatementInterface update = connection.prepareStatement("update docs set code = ?");
    update.setArray(1, new SerialArray(new RmiArray(result.getArray(1))));
    assertEquals(1, update.executeUpdate());
    RmiResultSetInterface codes = statement.executeQuery("select code from docs");
    assertTrue(codes.next());
    assertArrayEquals(new byte[] {1, 2}, codes.getBytes(1));
    connection.setAutoCommit(false);
    statement.executeUpdate("insert into docs (code) values (null)");
    connection.setAutoCommit(true);
    connection.close();
    RmiResultSetInterface count = connect("jdbclobs").createStatement().executeQuery("select count(*) from docs");
    assertTrue(count.next() && count.getInt(1) == 2);
    RmiResultSetInterface nulls = connect("jdbclobs").createStatement().executeQuery("select photo, note from docs");
    assertTrue(nulls.next() && nulls.next());
    assertTrue(nulls.getBinaryStream(1) == null && nulls.getCharacterStream(2) == null);
    assertTrue(connection.isClosed());
    refused("DSE6001", () -> connection.createStatement());
    refused("DSE6001", () -> statement.executeQuery("select photo from docs"));
  }

  /**
   * A statement run as the other kind is refused before it runs: an UPDATE through executeQuery,
   * plain or prepared (DSE6003), changes no row; a SELECT through executeUpdate is refused (DSE6004).
   */
  @Test
  public void wrongKindRefusedBeforeItRuns() throws Exception {
    RmiStatementInterface statement = connect("jdbckinds").createStatement();
    statement.executeUpdate("create table emp (id int, note varchar(5))");
    statement.executeUpdate("insert into emp values (7, 'p')");
    String update = "update emp set note = 'q' where id = 7";
    refused("DSE6003", () -> statement.executeQuery(update));
    refused("DSE6003", () -> statement.getConnection().prepareStatement(update).executeQuery());
    refused("DSE6004", () -> statement.executeUpdate("select id from emp"));
    assertEquals("7 p;", rows(statement.executeQuery("select id, note from emp")));
  }

  /**
   * A branch prepared and committed keeps its row, a rolled back one does not, nor does a failed
   * one, which can only be rolled back; a handle taken before start acts on the branch; a prepared
   * branch is recovered through another data source of the database, and once committed no more;
   * a second start while a branch is active is refused (XAER_PROTO); a resource is the same
   * resource manager only as itself; a closed XA connection hands out no handle (DSE6001).
   */
  @Test
  public void xaBranchCommittedAndOneRolledBack() throws Exception {
    RmiConnectionInterface plain = connect("xa");
    plain.createStatement().executeUpdate("create table transfers (id int, note varchar(20))");
    RmiXAConnectionInterface xaConnection = remote.getDataSource("xa").getXAConnection("", "");
    XAResource resource = new RmiXAResource(xaConnection.getXAResource());
    RmiConnectionInterface handle = xaConnection.getConnection();
    resource.start(xid(1), XAResource.TMNOFLAGS);
    xaConnection.getConnection().createStatement().executeUpdate("insert into transfers values (1, 'committed')");
    resource.end(xid(1), XAResource.TMSUCCESS);
    assertEquals(XAResource.XA_OK, resource.prepare(xid(1)));
    resource.commit(xid(1), false);
    resource.start(xid(2), XAResource.TMNOFLAGS);
    handle.createStatement().executeUpdate("insert into transfers values (2, 'rolled back')");
    resource.end(xid(2), XAResource.TMSUCCESS);
    resource.rollback(xid(2));
    resource.start(xid(3), XAResource.TMNOFLAGS);
    xaConnection.getConnection().createStatement().executeUpdate("insert into transfers values (3, 'failed')");
    resource.end(xid(3), XAResource.TMFAIL);
    assertEquals(XAException.XA_RBROLLBACK,
                 assertThrows(XAException.class, () -> resource.prepare(xid(3))).errorCode);
    resource.rollback(xid(3));
    resource.start(xid(4), XAResource.TMNOFLAGS);
    assertEquals(XAException.XAER_PROTO, assertThrows(XAException.class,
                 () -> resource.start(xid(5), XAResource.TMNOFLAGS)).errorCode);
    handle.createStatement().executeUpdate("insert into transfers values (4, 'rolled back')");
    resource.end(xid(4), XAResource.TMSUCCESS);
    resource.rollback(xid(4));
    resource.start(xid(6), XAResource.TMNOFLAGS);
    handle.createStatement().executeUpdate("insert into transfers values (6, 'recovered')");
    resource.end(xid(6), XAResource.TMSUCCESS);
    resource.prepare(xid(6));
    XAResource other = new RmiXAResource(remote.getDataSource("xa").getXAConnection("", "").getXAResource());
    Xid[] prepared = other.recover(XAResource.TMSTARTRSCAN);
    assertTrue(prepared.length == 1 && Arrays.equals(new byte[] {6}, prepared[0].getGlobalTransactionId()));
    other.commit(prepared[0], false);
    assertEquals(0, resource.recover(XAResource.TMSTARTRSCAN).length);
    assertTrue(resource.isSameRM(resource));
    assertFalse(resource.isSameRM(other));
    assertEquals("1 committed;6 recovered;", rows(plain.createStatement().executeQuery("select id, note from transfers")));
    xaConnection.close();
    refused("DSE6001", () -> xaConnection.getConnection());
  }

  /**
   * A branch suspended and resumed by the same resource, then ended, is prepared and committed
   * with the rows of both parts.
   */
  @Test
  public void xaBranchSuspendedAndResumedCommits() throws Exception {
    RmiConnectionInterface plain = connect("xaresume");
    plain.createStatement().executeUpdate("create table moves (id int, note varchar(20))");
    RmiXAConnectionInterface xaConnection = remote.getDataSource("xaresume").getXAConnection("", "");
    XAResource resource = new RmiXAResource(xaConnection.getXAResource());
    resource.start(xid(8), XAResource.TMNOFLAGS);
    xaConnection.getConnection().createStatement().executeUpdate("insert into moves values (1, 'before')");
    resource.end(xid(8), XAResource.TMSUSPEND);
    resource.start(xid(8), XAResource.TMRESUME);
    xaConnection.getConnection().createStatement().executeUpdate("insert into moves values (2, 'after')");
    resource.end(xid(8), XAResource.TMSUCCESS);
    assertEquals(XAResource.XA_OK, resource.prepare(xid(8)));
    resource.commit(xid(8), false);
    assertEquals("1 before;2 after;", rows(plain.createStatement().executeQuery("select id, note from moves order by id")));
    xaConnection.close();
  }

  /**
   * A row updated, inserted and deleted through an updatable result changes the table, and the
   * result shows each change; under auto-commit each change is committed at once, also through an
   * ordered result, and survives the connection's close. After a delete the rows that follow
   * move up a number. A read-only result refuses changes and a forward-only one backward moves.
   */
  @Test
  public void changesThroughAResult() throws Exception {
    RmiConnectionInterface connection = connect("jdbcedit");
    RmiConnectionInterface other = connect("jdbcedit");
    connection.createStatement().executeUpdate("create table u (id int primary key, v varchar(10))");
    connection.createStatement().executeUpdate("insert into u values (1, 'a')");
    connection.createStatement().executeUpdate("insert into u values (2, 'b')");
    RmiResultSetInterface readOnly = connection.createStatement().executeQuery("select id, v from u");
    assertTrue(readOnly.next());
    refused("DSE6005", () -> readOnly.updateString(2, "RO"));
    refused("DSE6005", () -> readOnly.updateRow());
    refused("DSE6005", () -> readOnly.deleteRow());
    refused("DSE6005", () -> readOnly.previous());
    RmiResultSetInterface result = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
        ResultSet.CONCUR_UPDATABLE).executeQuery("select id, v from u");
    assertTrue(result.next());
    result.updateString(2, "A");
    result.updateRow();
    assertEquals("A", result.getString(2));
    result.moveToInsertRow();
    result.updateInt(1, 3);
    result.updateString(2, "c");
    result.insertRow();
    assertTrue(result.absolute(2));
    result.deleteRow();
    assertTrue(result.last() && result.getRow() == 2);
    assertEquals("1 A;3 c;", rows(other.createStatement().executeQuery("select id, v from u order by id")));
    assertEquals("1 A;3 c;", rows(connection.createStatement().executeQuery("select id, v from u order by id")));
    result.beforeFirst();
    assertEquals("1 A;3 c;", rows(result));
    result = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
        ResultSet.CONCUR_UPDATABLE).executeQuery("select id, v from u order by id");
    assertTrue(result.next());
    result.updateString(2, "B");
    result.updateRow();
    assertTrue(result.next());
    result.deleteRow();
    connection.close();
    assertEquals("1 B;", rows(other.createStatement().executeQuery("select id, v from u")));
  }

  /**
   * A handle closed before the branch ends, as a pooled application does, leaves the branch's
   * work to be committed, and the XA connection hands out handles that still work.
   */
  @Test
  public void handleClosedBeforeCommitKeepsTheBranch() throws Exception {
    RmiConnectionInterface plain = connect("xaclose");
    plain.createStatement().executeUpdate("create table orders (id int, note varchar(20))");
    RmiXAConnectionInterface xaConnection = remote.getDataSource("xaclose").getXAConnection("", "");
    XAResource resource = new RmiXAResource(xaConnection.getXAResource());
    resource.start(xid(7), XAResource.TMNOFLAGS);
    RmiConnectionInterface handle = xaConnection.getConnection();
    handle.createStatement().executeUpdate("insert into orders values (7, 'kept')");
    handle.close();
    resource.end(xid(7), XAResource.TMSUCCESS);
    assertEquals(XAResource.XA_OK, resource.prepare(xid(7)));
    resource.commit(xid(7), false);
    xaConnection.getConnection().createStatement().executeUpdate("insert into orders values (8, 'later')");
    assertEquals("7 kept;8 later;", rows(plain.createStatement().executeQuery("select id, note from orders order by id")));
  }

  /**
   * The unicode stream of a text holds its characters as two bytes each, the high byte first.
   */
  @Test
  public void unicodeStreamIsTwoBytesACharacter() throws Exception {
    RmiStatementInterface statement = connect("jdbcunicode").createStatement();
    statement.executeUpdate("create table words (w varchar(10))");
    statement.executeUpdate("insert into words values ('h\u00e9')");
    ResultSet result = new RmiResultSet(statement.executeQuery("select w from words"), null);
    assertTrue(result.next());
    InputStream stream = result.getUnicodeStream(1);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int b = stream.read(); b != -1; b = stream.read()) {
      bytes.write(b);
    }
    assertArrayEquals(new byte[] {0, 'h', 0, (byte) 0xe9}, bytes.toByteArray());
  }

  private static Xid xid(final int id) {
    return new Xid() {
      public int getFormatId() {
        return 1;
      }

      public byte[] getGlobalTransactionId() {
        return new byte[] {(byte) id};
      }

      public byte[] getBranchQualifier() {
        return new byte[] {1};
      }
    };
  }

  /**
   * An element of an ARRAY whose type the type map names is that class, read from the element's byte.
   */
  @Test
  public void mappedArrayElementsReadTheirBytes() throws Exception {
    HashMap map = new HashMap();
    map.put("BLOB", Code.class);
    Object[] elements = (Object[]) new DaffodilDBArray(new byte[] {4, 5}, "BLOB", map).getArray();
    assertEquals(5, ((Code) elements[1]).code);
  }

  public static class Code implements SQLData {
    byte code;

    public String getSQLTypeName() {
      return "BLOB";
    }

    public void readSQL(SQLInput stream, String typeName) throws SQLException {
      code = stream.readByte();
    }

    public void writeSQL(SQLOutput stream) throws SQLException {
      stream.writeByte(code);
    }
  }
}
