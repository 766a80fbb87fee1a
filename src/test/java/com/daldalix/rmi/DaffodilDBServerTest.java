package com.daldalix.rmi;

import static org.junit.Assert.*;

import com.daldalix.rmi.interfaces._RmiServerSystem;

import java.rmi.Naming;

import org.junit.Test;

/**
 * The server's main starts a registry on the port of DaffodilDBPort and binds the server there;
 * its stop, run in a second JVM, ends it.
 */
public class DaffodilDBServerTest {

  @Test
  public void startsBindsAndStopsFromSecondJvm() throws Exception {
    ServerProcess server = new ServerProcess();
    try {
      Object bound = Naming.lookup("rmi://localhost:" + server.port + "/DaffodilDB");
      assertTrue(bound instanceof _RmiServerSystem);
    } finally {
      assertTrue("the server still runs after stop", server.stop());
    }
  }
}
