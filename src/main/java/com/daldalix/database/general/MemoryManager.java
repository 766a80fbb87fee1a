/*
 * Holds registered memory handlers and, after start, runs one daemon thread that checks heap use
 * every second. It passes the bytes above 75% of the maximum heap to each handler's shed_load.
 * add, remove, start and stop synchronize on the manager, and the thread reads the handler list
 * only through a copy.
 */
package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Keeps the registered _MemoryHandler objects.
 */
public class MemoryManager implements _MemoryManager {

  private ArrayList handlers = new ArrayList();
  private volatile Thread watcher;

  public synchronized void add(_MemoryHandler handler) throws DException {
    handlers.add(handler);
  }

  public synchronized void remove(_MemoryHandler handler) throws DException {
    handlers.remove(handler);
  }

  /**
   * Checks the heap every second until stop: while it is more than three quarters used, every
   * handler is asked to shed the excess.
   */
  public synchronized void start() {
    if (watcher != null) {
      return;
    }
    watcher = new Thread("MemoryManager") {
      public void run() {
        // The loop ends once stop clears watcher, and interrupt wakes it from sleep, so a stopped
        // thread does not run on beside one that a later start creates.
        while (watcher == this) {
          Runtime runtime = Runtime.getRuntime();
          // Used heap minus three quarters of the maximum: with 1000 MB max and 800 MB used,
          // excess is 50 MB.
          double excess = runtime.totalMemory() - runtime.freeMemory()
              - runtime.maxMemory() * 0.75;
          if (excess > 0) {
            shedLoad(excess);
          }
          try {
            Thread.sleep(1000);
          } catch (InterruptedException ex) {
            return;
          }
        }
      }
    };
    watcher.setDaemon(true);
    watcher.start();
  }

  public synchronized void stop() {
    if (watcher != null) {
      watcher.interrupt();
      // Clearing the field lets a later start create a new thread.
      watcher = null;
    }
  }

  private void shedLoad(double size) {
    Object[] all;
    synchronized (this) {
      // Copying under the lock lets handlers be added or removed while shed_load calls run.
      all = handlers.toArray();
    }
    for (int i = 0; i < all.length; i++) {
      try {
        ((_MemoryHandler) all[i]).shed_load(size, 1);
      } catch (DException ex) {
        // A failing handler is only printed, so the remaining handlers still get their call.
        ex.printStackTrace();
      }
    }
  }
}
