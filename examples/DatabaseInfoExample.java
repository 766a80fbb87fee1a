/*
 * Finds the remote server system in the RMI registry on localhost at the given port and opens a
 * connection on the database for a user with empty name and password. It creates two tables and
 * prints the list of all tables, read through that user's database information. Dropping the whole
 * database at the end removes both tables with it.
 */
package examples;

import com.daldalix.database.datadictionarysystem.information._DatabaseInformation;
import com.daldalix.database.serversystem._Connection;
import com.daldalix.rmi.RmiConnection;
import com.daldalix.rmi.RmiDatabaseInformation;
import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.interfaces._RmiUser;

import java.rmi.Naming;
import java.util.Properties;

/**
 * Native remote API: the tables of a database listed through RmiDatabaseInformation.
 * Arguments: [port [database]].
 */
public class DatabaseInfoExample {
  public static void main(String[] args) throws Exception {
    String port = args.length > 0 ? args[0] : "3456";
    String database = args.length > 1 ? args[1] : "infoexample";
    _RmiServerSystem server = (_RmiServerSystem) Naming.lookup("rmi://localhost:" + port + "/DaffodilDB");
    _RmiUser user = server.getUser("", "");
    Properties properties = new Properties();
    properties.setProperty("create", "true");
    _Connection connection = new RmiConnection(user.getConnection(database, properties));
    // The cast gives null the Object[] type, so no parameters are passed.
    connection.execute("create table authors (id int, name varchar(30))", (Object[]) null);
    connection.execute("create table books (id int, title varchar(30))", (Object[]) null);
    _DatabaseInformation information = new RmiDatabaseInformation(user.getDatabaseInformation(database));
    System.out.println("tables: " + information.getAllTables());
    user.dropDatabase(database);
  }
}
