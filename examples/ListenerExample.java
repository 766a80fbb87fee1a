/*
 * Opens two connections on one database. The reader creates a table, inserts a row and keeps its
 * select result in a RecordSetBuffer. The writer then inserts a second row while a listener is
 * registered on that buffer, through a listener manager wrapping the server's. The buffer is
 * printed before and after that insert, then the listener is removed and the listener manager
 * unexported.
 */
package examples;

import com.daldalix.database.client.DataOperation;
import com.daldalix.database.client.DataOperationListener;
import com.daldalix.database.client.RecordSetBuffer;
import com.daldalix.database.client._RecordSetBufferIterator;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.rmi.RmiConnection;
import com.daldalix.rmi.RmiListenerManager;
import com.daldalix.rmi.interfaces._RmiServerSystem;

import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * Native remote API: a result kept in a RecordSetBuffer follows the rows another connection
 * inserts, told through RmiListenerManager while the insert runs. Arguments: [port [database]].
 */
public class ListenerExample {
  public static void main(String[] args) throws Exception {
    String port = args.length > 0 ? args[0] : "3456";
    String database = args.length > 1 ? args[1] : "listenerexample";
    _RmiServerSystem server = (_RmiServerSystem) Naming.lookup("rmi://localhost:" + port + "/DaffodilDB");
    Properties properties = new Properties();
    properties.setProperty("user", "");
    properties.setProperty("password", "");
    properties.setProperty("create", "true");
    _Connection reader = new RmiConnection(server.getConnection(database, properties));
    _Connection writer = new RmiConnection(server.getConnection(database, properties));
    reader.execute("create table orders (id int primary key, item varchar(20))", (Object[]) null);
    reader.execute("insert into orders values (1, 'tea')", (Object[]) null);

    RecordSetBuffer orders = new RecordSetBuffer(true);
    orders.setRetriever(reader.execute("select id, item from orders", (Object[]) null));
    print(orders);
    RmiListenerManager listenerManager = new RmiListenerManager(server.getListenerManager());
    // The listener manager is set before the listener is added and before the writer inserts, so
    // the buffer can be told of that insert.
    orders.setListenerManager(listenerManager);
    DataOperationListener listener = new DataOperationListener() {
      public void operationPerformed(DataOperation operation) {
        // Types other than INSERT print their number, so an UPDATE prints change 1.
        System.out.println("told: " + (operation.type == DataOperation.INSERT ? "insert" : "change " + operation.type));
      }
    };
    orders.addDataOperationListener(listener);
    writer.execute("insert into orders values (2, 'coffee')", (Object[]) null);
    print(orders);
    orders.removeDataOperationListener(listener);
    // Passing true unexports it even if calls to it are in progress, so the RMI runtime no longer
    // holds it.
    UnicastRemoteObject.unexportObject(listenerManager, true);
    reader.execute("drop table orders", (Object[]) null);
  }

  static void print(RecordSetBuffer rows) throws Exception {
    _RecordSetBufferIterator iterator = rows.getIterator();
    if (iterator.top()) {
      do {
        System.out.println(iterator.getRecord().getColumnValue(0) + "\t" + iterator.getRecord().getColumnValue(1));
      } while (iterator.next());
    }
  }
}
