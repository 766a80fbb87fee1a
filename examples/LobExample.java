/*
 * Writes a row with a BLOB and a CLOB through a prepared statement on a remote connection, then
 * reads them back from a RecordSetBuffer. It overwrites part of each through the java.sql Blob and
 * Clob values and prints both before and after the change. The table is dropped at the end.
 */
package examples;

import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._Record;
import com.daldalix.database.client._RecordSetBufferIterator;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.rmi.RmiConnection;
import com.daldalix.rmi.interfaces._RmiServerSystem;

import java.rmi.Naming;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Arrays;
import java.util.Properties;

/**
 * Native remote API: a BLOB and a CLOB written with a prepared statement, read back, changed
 * through their remote values and read again. Arguments: [port [database]].
 */
public class LobExample {
  public static void main(String[] args) throws Exception {
    String port = args.length > 0 ? args[0] : "3456";
    String database = args.length > 1 ? args[1] : "lobexample";
    _RmiServerSystem server = (_RmiServerSystem) Naming.lookup("rmi://localhost:" + port + "/DaffodilDB");
    Properties properties = new Properties();
    properties.setProperty("user", "");
    properties.setProperty("password", "");
    properties.setProperty("create", "true");
    _Connection connection = new RmiConnection(server.getConnection(database, properties));
    connection.execute("create table docs (id int, photo blob, note clob)", (Object[]) null);
    connection.getPreparedStatement("insert into docs values (?, ?, ?)")
        .execute(new Object[] {new Integer(1), new byte[] {1, 2, 3, 4}, "hello world"});
    RecordSetBuffer rows = new RecordSetBuffer(true);
    rows.setRetriever(connection.execute("select photo, note from docs", (Object[]) null));
    _RecordSetBufferIterator iterator = rows.getIterator();
    iterator.top();
    _Record record = iterator.getRecord();
    Blob photo = (Blob) record.getColumnValue(0);
    Clob note = (Clob) record.getColumnValue(1);
    System.out.println("blob: " + Arrays.toString(photo.getBytes(1, (int) photo.length())));
    System.out.println("clob: " + note.getSubString(1, (int) note.length()));
    // Blob positions start at 1 and the array offset at 0, so one byte from index 1, the 5, goes
    // to position 5, just after the four bytes, giving 1, 2, 3, 4, 5.
    photo.setBytes(5, new byte[] {9, 5, 9}, 1, 1);
    // Five characters from offset 4 of the string, moon!, replace the text from position 7
    // onwards, so hello world becomes hello moon!.
    note.setString(7, "the moon!", 4, 5);
    System.out.println("blob: " + Arrays.toString(photo.getBytes(1, (int) photo.length())));
    System.out.println("clob: " + note.getSubString(1, (int) note.length()));
    connection.execute("drop table docs", (Object[]) null);
  }
}
