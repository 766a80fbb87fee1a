package com.daldalix.database.client;

/**
 * A change of the rows of a RecordSetBuffer, as told to its DataOperationListeners: the kind of
 * change, the row and its key, the changed columns with their old and new values, and the keys
 * and identities of the rows around it.
 */
public class DataOperation {
  public static final int INSERT = 0;
  public static final int UPDATE = 1;
  public static final int DELETE = 2;
  public static final int REPLACE = 3;
  /**
   * An update of an order column, which moves the row in the buffer.
   */
  public static final int REVERSION = 4;

  public RecordSetBuffer buffer;
  public int type;
  public Object identity;
  public Object key;
  public int[] columns;
  public Object[] oldValues;
  public Object[] newValues;

  public DPRecord record;
  public Object oldKey;
  public Object oldIdentity;
  public Object lowerkey;
  public Object lowerRcordIdentity;
  public Object upperKey;
  public Object upperRecordIdentity;
  public Object[] replaceKeys;
  public Object[] replaceRecordIdentity;

  public DataOperation(RecordSetBuffer buffer, int type, Object identity, Object key,
                       int[] columns, Object[] oldValues, Object[] newValues) {
    this.buffer = buffer;
    this.type = type;
    this.identity = identity;
    this.key = key;
    this.columns = columns;
    this.oldValues = oldValues;
    this.newValues = newValues;
  }
}
