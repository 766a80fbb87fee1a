/*
 * Runs or stops a database server published over Java RMI, choosing the action from the first
 * command-line argument, which defaults to start. Both paths use the port from the DaffodilDBPort
 * system property, or 3456 if it is missing or does not parse. Starting creates a registry on that
 * port and binds a server-side wrapper around a new ServerSystem under the name DaffodilDB.
 * Stopping looks that name up, unbinds it and calls shutDown on the remote object. The exit flag,
 * set by main before stopServer runs, decides whether stopping also ends this JVM.
 */
package com.daldalix.rmi;

import com.daldalix.database.serversystem.ServerSystem;
import com.daldalix.rmi.interfaces._RmiServerSystem;
import com.daldalix.rmi.server.RmiServerSystemServerSide;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.ExportException;

public class DaffodilDBServer {
  /**
   * Set by main before startServer runs; stopServer reads the property again and does not use this
   * field.
   */
  int PORT;
  /**
   * Used only in the URL that startServer binds; stopServer writes LocalHost into its own URLs.
   */
  String HOST_NAME = "LocalHost";
  /**
   * Stays true unless main gets "stop browser"; when false, stopServer never calls System.exit and
   * passes unexpected failures to its caller.
   */
  boolean exit = true;
  public DaffodilDBServer() throws RemoteException {
    // Every new instance registers one more hook with the runtime.
    Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
  }

  public static void main(String arg[]) {
    try {
      DaffodilDBServer server = new DaffodilDBServer();
      if (arg.length == 0) {
        arg = new String[] { "-start"};
      }
      // Surrounding spaces are trimmed, so " 4000 " gives 4000, while "abc" fails to parse and
      // falls back to 3456.
      try {
        server.PORT = Integer.parseInt(System.getProperty("DaffodilDBPort",
            "3456").trim());
      }
      catch (Exception e) {
        server.PORT = 3456;
      }
      // The first argument matches in any case, with or without a leading dash; any arguments
      // after the second are ignored.
      if (arg[0].trim().equalsIgnoreCase("stop") ||
          arg[0].trim().equalsIgnoreCase("-stop")) {
        // For example, "-stop browser" gives true here, so exit becomes false.
        boolean napa = (arg.length > 1 &&
                        arg[1].trim().equalsIgnoreCase("browser")) ? true : false;
        System.out.println("Exit for browser ::" + napa);
        server.exit = !napa;
        server.stopServer();
      }
      else if (arg[0].trim().equalsIgnoreCase("start") ||
          arg[0].trim().equalsIgnoreCase("-start")) {
        // Verbose output is on only when the second argument is verbose or -verbose.
        server.startServer( (arg.length > 1 &&
                             (arg[1].trim().equalsIgnoreCase("verbose") ||
                              arg[1].trim().equalsIgnoreCase("-verbose"))) ?
                           true : false);
      }
      else {
        System.out.println("\nPARAMETER IS INCORRECT [start | -start] | [stop | -stop]");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void startServer(boolean verbose) {
    try {
      // The registry has to exist before rebind; if the port is already bound this throws the
      // ExportException handled below.
      LocateRegistry.createRegistry(PORT);
      ServerSystem serverSystem = new ServerSystem();
      serverSystem.setVerbose(verbose);
      RmiServerSystemServerSide remoteObj = new RmiServerSystemServerSide(
          serverSystem);
      remoteObj.setPortNumber(PORT);

      Naming.rebind("rmi://" + HOST_NAME + ":" + Integer.toString(PORT) +
                    "/" + "DaffodilDB", remoteObj);
      System.out.println("\nDaffodilDB Server has been Registered on port :" +
                         PORT);

    }
    catch (ExportException ep) {
      System.out.println("Port No.: " + PORT +
                         "  is already in use or Server is running");
      System.exit(0);
    }
    catch (ConnectIOException ph) {
      System.out.println("Check your Network configuration from " +
                         " Control panel and try again !");
      System.exit(0);
    }
    catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }
  }

  public void stopServer() throws Exception {
    // Starts with a value so the catch blocks have a port to print even if the property is never
    // read.
    String port = "3456";
    try {
      System.out.println("\nDaffodilDB Server shut down called...");
     // The port is read from the property again rather than taken from PORT; an unparsable
     // value falls back to 3456, as in main.
     port = System.getProperty("DaffodilDBPort", "3456").trim();
     try {
       Integer.parseInt(port);
     }
     catch (NumberFormatException nfe) {
       port = "3456";
     }
      String url = "rmi://LocalHost:" + port + "/DaffodilDB";
      System.out.println("Server is shutting down. Please Wait ....");
      // The stub is fetched before the name is unbound, so the shutDown call below still reaches
      // the server.
      _RmiServerSystem interFaceObject = (_RmiServerSystem) Naming.lookup(url);
      Naming.unbind("rmi://LocalHost:" +
                    port +
                    "/DaffodilDB");
      try {
        interFaceObject.shutDown(exit);
      }
      catch (UnmarshalException ex) {
        // the server's JVM ends inside the call, before it answers
      }
      System.out.println("Shut down completed");
      if (exit) System.exit(0);
    }
    catch (ConnectException ce) {
      // Reached when nothing listens on the port; the NotBoundException case below covers a
      // registry that has no DaffodilDB binding.
      System.out.println("\n\nSERVER IS NOT RUNNING AT SPECIFIED PORT : " +
                         port);
    }
    catch (NotBoundException nb) {
      System.out.println("\n\nSERVER IS NOT RUNNING AT SPECIFIED PORT : " + port);
    }
    catch (Exception e) {
      // other shutdown failures are reported and end the JVM with status 1, or go to the caller
      // when exit is false
      if (exit) {
        e.printStackTrace();
        System.exit(1);
      }
      throw e;
    }

    finally {
      // When exit is true the JVM ends here, unless an unexpected failure above already ended it.
      if (exit) System.exit(0);
    }
  }

}
