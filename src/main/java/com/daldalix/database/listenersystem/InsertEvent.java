package com.daldalix.database.listenersystem;

import com.daldalix.database.general.RecordVersion;

/**
 * A row inserted into a table: the columns and values given, the new row, and the listener of
 * the retriever that inserted it (if any).
 */
public class InsertEvent extends Event {

  private int[] columns;

  private Object[] values;

  private RetrieverListener retrieverListener;

  public InsertEvent() {
    eventInstance = 0;
  }

  public InsertEvent(String tableName, RecordVersion recordVersion, Object sessionId,
                     int[] columns, Object[] values) {
    this();
    this.tableName = tableName;
    this.recordVersion = recordVersion;
    setSessionId(sessionId);
    this.columns = columns;
    this.values = values;
  }

  public int getType() {
    return 0;
  }

  public int[] getColumns() {
    return columns;
  }

  public void setColumns(int[] columns) {
    this.columns = columns;
  }

  public Object[] getValues() {
    return values;
  }

  public void setValues(Object[] values) {
    this.values = values;
  }

  public RetrieverListener getRetrieverListener() {
    return retrieverListener;
  }

  public void setRetrieverListener(RetrieverListener retrieverListener) {
    this.retrieverListener = retrieverListener;
  }
}
