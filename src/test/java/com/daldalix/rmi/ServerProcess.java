package com.daldalix.rmi;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The server's main run in a JVM of its own, on a free port of this machine and with a fresh
 * database home under target/; it is ended at the latest when the JVM of the tests ends.
 */
public class ServerProcess {
  public final int port;
  public final File home;
  public final Process process;
  private final StringBuffer output = new StringBuffer();

  public ServerProcess() throws Exception {
    this(null);
  }

  /**
   * Starts the server on the given home, or a new one when null, and waits until it reports
   * that it is registered.
   */
  public ServerProcess(File home) throws Exception {
    port = freePort();
    Files.createDirectories(Paths.get("target"));
    this.home = home != null ? home
        : Files.createTempDirectory(Paths.get("target"), "home").toFile().getAbsoluteFile();
    process = java("start");
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        process.destroyForcibly();
      }
    });
    Thread reader = new Thread() {
      public void run() {
        try {
          BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()));
          for (String line; (line = lines.readLine()) != null; ) {
            output.append(line).append('\n');
          }
        } catch (Exception ex) {
        }
      }
    };
    reader.setDaemon(true);
    reader.start();
    if (!printed("Registered on port :" + port)) {
      process.destroyForcibly();
      throw new AssertionError("server did not start:\n" + output);
    }
  }

  /**
   * Waits up to two minutes, while the server runs, for it to print the text; false when it did
   * not.
   */
  public boolean printed(String text) throws Exception {
    long end = System.currentTimeMillis() + 120000;
    while (output.indexOf(text) == -1 && process.isAlive() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    return output.indexOf(text) != -1;
  }

  public static int freePort() throws Exception {
    ServerSocket socket = new ServerSocket(0);
    int port = socket.getLocalPort();
    socket.close();
    return port;
  }

  /**
   * A JVM running the server's main with the given arguments, this server's port and home.
   */
  public Process java(String... args) throws Exception {
    List command = new ArrayList(Arrays.asList(new String[] {
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), "-DDaffodilDBPort=" + port,
        "-DdaffodilDB_home=" + home, DaffodilDBServer.class.getName()}));
    command.addAll(Arrays.asList(args));
    return new ProcessBuilder(command).redirectErrorStream(true).start();
  }

  /**
   * Stops the server from a second JVM and waits for it to end.
   */
  public boolean stop() throws Exception {
    Process stop = java("stop");
    stop.getInputStream().close();
    stop.waitFor(60, TimeUnit.SECONDS);
    boolean ended = process.waitFor(60, TimeUnit.SECONDS);
    process.destroyForcibly();
    return ended;
  }
}
