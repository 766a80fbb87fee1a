/*
 * Creates a table over a plain JDBC-style connection, then runs two XA branches on one XA
 * connection, each started with TMNOFLAGS as a new branch under its own Xid. The first branch is
 * ended, prepared and committed; the second is ended and rolled back without prepare. The plain
 * connection then prints what the table holds and drops it.
 */
package examples;

import in.co.draroria.db.rmi.RmiXAResource;
import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;
import in.co.draroria.db.rmi.interfaces.RmiServerInterface;
import in.co.draroria.db.rmi.interfaces.RmiXAConnectionInterface;

import java.rmi.Naming;
import java.util.Properties;

import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * XA over RMI: one branch inserts a row and is committed after prepare, a second inserts one and
 * is rolled back; a plain connection then reads what was kept. Arguments: [port [database]].
 */
public class XaExample {
  public static void main(String[] args) throws Exception {
    String port = args.length > 0 ? args[0] : "3456";
    String database = args.length > 1 ? args[1] : "xaexample";
    RmiServerInterface server = (RmiServerInterface) Naming.lookup("rmi://localhost:" + port + "/DaffodilDB");
    Properties properties = new Properties();
    properties.setProperty("user", "");
    properties.setProperty("password", "");
    properties.setProperty("create", "true");
    RmiConnectionInterface plain = server.getJDBCConnection(database, properties);
    plain.createStatement().executeUpdate("create table transfers (id int, note varchar(20))");

    RmiXAConnectionInterface xaConnection = server.getDataSource(database).getXAConnection("", "");
    XAResource resource = new RmiXAResource(xaConnection.getXAResource());
    Xid kept = xid(1);
    resource.start(kept, XAResource.TMNOFLAGS);
    xaConnection.getConnection().createStatement().executeUpdate("insert into transfers values (1, 'committed')");
    resource.end(kept, XAResource.TMSUCCESS);
    System.out.println("prepare: " + (resource.prepare(kept) == XAResource.XA_OK ? "XA_OK" : "not ok"));
    // false asks for a two-phase commit, since this branch was already prepared.
    resource.commit(kept, false);
    Xid dropped = xid(2);
    resource.start(dropped, XAResource.TMNOFLAGS);
    xaConnection.getConnection().createStatement().executeUpdate("insert into transfers values (2, 'rolled back')");
    resource.end(dropped, XAResource.TMSUCCESS);
    // The rollback discards the row with id 2, so only the row with id 1 is expected in the select
    // below.
    resource.rollback(dropped);
    xaConnection.close();

    RmiResultSetInterface rows = plain.createStatement().executeQuery("select id, note from transfers");
    while (rows.next()) {
      System.out.println(rows.getInt(1) + "\t" + rows.getString(2));
    }
    plain.createStatement().executeUpdate("drop table transfers");
    plain.close();
  }

  /**
   * Read once when the class is initialised, so both Xids of one run share it and differ only by
   * their number.
   */
  static final long STARTED = System.currentTimeMillis();

  /**
   * A transaction id of this run: format 1, a global id made of the number and the start time.
   */
  static Xid xid(final int id) {
    return new Xid() {
      public int getFormatId() {
        return 1;
      }

      public byte[] getGlobalTransactionId() {
        // For id 1 and a start time t, the global id is the bytes of 1@t, so runs at different
        // times give different ids.
        return (id + "@" + STARTED).getBytes();
      }

      public byte[] getBranchQualifier() {
        return new byte[] {1};
      }
    };
  }
}
