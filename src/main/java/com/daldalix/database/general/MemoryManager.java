package com.daldalix.database.general;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * Keeps the registered _MemoryHandler objects.
 */
public class MemoryManager implements _MemoryManager {

  private ArrayList handlers = new ArrayList();

  public synchronized void add(_MemoryHandler handler) throws DException {
    handlers.add(handler);
  }

  public synchronized void remove(_MemoryHandler handler) throws DException {
    handlers.remove(handler);
  }

  public void start() {
    throw new UnsupportedOperationException("pending");
  }

  public void stop() {
    throw new UnsupportedOperationException("pending");
  }
}
