package com.daldalix.rmi;

import static org.junit.Assert.*;

import com.daldalix.rmi.interfaces._RmiServerSystem;

import java.rmi.Naming;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The server's main starts a registry on the port of DaffodilDBPort and binds the server there;
 * a second start on that port is refused and leaves it bound; its stop, run in a second JVM,
 * ends it.
 */
public class DaffodilDBServerTest {

  @Test
  public void startsBindsAndStopsFromSecondJvm() throws Exception {
    ServerProcess server = new ServerProcess();
    try {
      Object bound = Naming.lookup("rmi://localhost:" + server.port + "/DaffodilDB");
      assertTrue(bound instanceof _RmiServerSystem);
      Process second = server.java("start");
      String printed = new Scanner(second.getInputStream()).useDelimiter("\\A").next();
      assertTrue(printed, printed.contains("is already in use or Server is running"));
      assertTrue(second.waitFor(60, TimeUnit.SECONDS));
      Naming.lookup("rmi://localhost:" + server.port + "/DaffodilDB");
    } finally {
      assertTrue("the server still runs after stop", server.stop());
    }
  }
}
