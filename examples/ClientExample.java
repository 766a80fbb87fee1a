/*
 * Starts a server system inside this JVM and opens a session on the named database as a user with
 * empty name and password. The create property is set so the database is made when absent. It then
 * creates a table and inserts three rows through one reused prepared statement. It reads the rows
 * priced above 2 through the RecordSetBuffer that the select returns, and drops the table.
 */
package examples;

import com.daldalix.database.client.Client;
import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._ClientStatement;
import com.daldalix.database.client._ClientUserSession;
import com.daldalix.database.client._RecordSetBufferIterator;
import com.daldalix.database.serversystem.ServerSystem;

import java.util.Properties;

/**
 * Embedded client API: a server system in this JVM, on the databases under daffodilDB_home, and
 * rows read through Client, ClientUser, ClientStatement and RecordSetBuffer.
 * Arguments: [database].
 */
public class ClientExample {
  public static void main(String[] args) throws Exception {
    String database = args.length > 0 ? args[0] : "clientexample";
    Properties properties = new Properties();
    properties.setProperty("create", "true");
    _ClientUserSession session = new Client(new ServerSystem()).getClientUser("", "").getSession(database, properties);
    session.getClientStatement("create table fruits (name varchar(20), price int)").execute(null);
    _ClientStatement insert = session.getClientStatement("insert into fruits values (?, ?)");
    insert.execute(new Object[] {"apple", new Integer(2)});
    insert.execute(new Object[] {"pear", new Integer(3)});
    insert.execute(new Object[] {"plum", new Integer(4)});
    // With 2 as the parameter, apple at 2 fails price > 2, so only pear and plum are printed.
    RecordSetBuffer rows = (RecordSetBuffer) session.getClientStatement("select name, price from fruits where price > ?")
        .execute(new Object[] {new Integer(2)});
    _RecordSetBufferIterator iterator = rows.getIterator();
    if (iterator.top()) {
      do {
        System.out.println(iterator.getRecord().getColumnValue(0) + "\t" + iterator.getRecord().getColumnValue(1));
      } while (iterator.next());
    }
    session.getClientStatement("drop table fruits").execute(null);
  }
}
