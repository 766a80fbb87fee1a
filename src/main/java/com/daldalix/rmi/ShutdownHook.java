/*
 * Thread that is registered at server construction and keeps a reference to its DaffodilDBServer.
 */
package com.daldalix.rmi;

public class ShutdownHook extends Thread {
  private final DaffodilDBServer server;

  public ShutdownHook(DaffodilDBServer s) {
    this.server = s;
  }

}
