package com.daldalix.database.client;

/**
 * Is told of each change of the rows of a RecordSetBuffer.
 */
public interface DataOperationListener {
  public void operationPerformed(DataOperation dataOperation);
}
