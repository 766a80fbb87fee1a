/*
 * Opens a JDBC-style connection over RMI, with user, password and create set in the properties,
 * and creates a table. It inserts three rows with one prepared statement and reads back the rows
 * costing more than 3.0, together with the column names and types of the result. Parameter and
 * column positions start at 1.
 */
package examples;

import in.co.draroria.db.rmi.interfaces.RmiConnectionInterface;
import in.co.draroria.db.rmi.interfaces.RmiPreparedStatementInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetInterface;
import in.co.draroria.db.rmi.interfaces.RmiResultSetMetaDataInterface;
import in.co.draroria.db.rmi.interfaces.RmiServerInterface;

import java.rmi.Naming;
import java.util.Properties;

/**
 * JDBC over RMI: rows written and read with prepared statements, and the metadata of the result.
 * Arguments: [port [database]].
 */
public class JdbcExample {
  public static void main(String[] args) throws Exception {
    String port = args.length > 0 ? args[0] : "3456";
    String database = args.length > 1 ? args[1] : "jdbcexample";
    RmiServerInterface server = (RmiServerInterface) Naming.lookup("rmi://localhost:" + port + "/DaffodilDB");
    Properties properties = new Properties();
    properties.setProperty("user", "");
    properties.setProperty("password", "");
    properties.setProperty("create", "true");
    RmiConnectionInterface connection = server.getJDBCConnection(database, properties);
    connection.createStatement().executeUpdate("create table items (id int primary key, name varchar(20), price double)");
    RmiPreparedStatementInterface insert = connection.prepareStatement("insert into items values (?, ?, ?)");
    String[] names = {"pen", "book", "lamp"};
    for (int i = 0; i < names.length; i++) {
      insert.setInt(1, i + 1);
      insert.setString(2, names[i]);
      // Prices are 2.5 times the id: pen 2.5, book 5.0, lamp 7.5.
      insert.setDouble(3, 2.5 * (i + 1));
      insert.executeUpdate();
    }
    RmiPreparedStatementInterface select = connection.prepareStatement("select id, name, price from items where price > ? order by id");
    // Only book (5.0) and lamp (7.5) pass price > 3.0, and they are printed in id order, 2 then 3.
    select.setDouble(1, 3.0);
    RmiResultSetInterface rows = select.executeQuery();
    RmiResultSetMetaDataInterface metaData = rows.getMetaData();
    for (int i = 1; i <= metaData.getColumnCount(); i++) {
      // A tab follows every column but the last, whose newline ends the header; three columns give
      // two tabs and one newline.
      System.out.print(metaData.getColumnName(i) + ":" + metaData.getColumnTypeName(i) + (i < metaData.getColumnCount() ? "\t" : "\n"));
    }
    while (rows.next()) {
      System.out.println(rows.getInt(1) + "\t" + rows.getString(2) + "\t" + rows.getDouble(3));
    }
    connection.createStatement().executeUpdate("drop table items");
    connection.close();
  }
}
