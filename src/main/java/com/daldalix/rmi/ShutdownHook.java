package com.daldalix.rmi;

import java.rmi.Naming;

/**
 * Thread that DaffodilDBServer's constructor registers as a JVM shutdown hook.
 */
public class ShutdownHook extends Thread {
  private final DaffodilDBServer server;

  public ShutdownHook(DaffodilDBServer s) {
    this.server = s;
  }

  /**
   * Takes the server's name out of the registry; nothing is reported when it is not bound there.
   */
  public void run() {
    try {
      Naming.unbind("rmi://" + server.HOST_NAME + ":" + server.PORT + "/DaffodilDB");
    }
    catch (Exception ex) {
    }
  }
}
