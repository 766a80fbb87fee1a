package examples;

import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.interfaces._RmiUser;

import java.rmi.Naming;

/**
 * Native remote API: a database created, listed and dropped by a user of the server.
 * Arguments: [port [database]].
 */
public class UserExample {
  public static void main(String[] args) throws Exception {
    String port = args.length > 0 ? args[0] : "3456";
    String database = args.length > 1 ? args[1] : "userexample";
    _RmiServerSystem server = (_RmiServerSystem) Naming.lookup("rmi://localhost:" + port + "/DaffodilDB");
    _RmiUser user = server.getUser("", "");
    user.createDatabase(database);
    System.out.println("databases: " + user.getAllDatabases());
    user.dropDatabase(database);
    System.out.println("databases: " + user.getAllDatabases());
  }
}
