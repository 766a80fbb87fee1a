package com.daldalix.database.client;

import com.daldalix.database.cluster.DirectionComparator;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.P;

import java.sql.SQLException;

/**
 * The rows of a RecordSetBuffer whose filter columns hold the given values, compared as the
 * database compares them: read as the buffer is read, through its keys and records.
 */
public class RSBFiltered {
  private RecordSetBuffer recordSetBuffer;
  private Object[] allParameters;
  private String[] filterColumns;
  private Object[] filterValues;
  private int[] filterColumnIndexes;

  public RSBFiltered(RecordSetBuffer recordSetBuffer, Object[] allParameters) {
    this.recordSetBuffer = recordSetBuffer;
    this.allParameters = allParameters;
  }

  /**
   * The columns are named as in the select list, and the values are of their types.
   */
  public void setFilterColumnsAndValues(String[] filterColumns, Object[] filterValues) throws DException {
    this.filterColumns = filterColumns;
    this.filterValues = filterValues;
    String[] columns = recordSetBuffer.getColumnCharacteristics().getColumnNames();
    filterColumnIndexes = new int[filterColumns.length];
    for (int i = 0; i < filterColumns.length; i++) {
      filterColumnIndexes[i] = P.indexOfIgnoreCase(columns, filterColumns[i]);
    }
  }

  public Object getTopKey() throws SQLException {
    return nextMatching(recordSetBuffer.getTopKey(), true);
  }

  public Object getNextKey(Object key) throws SQLException {
    return nextMatching(recordSetBuffer.getNextKey(key), true);
  }

  public Object getPreviousKey(Object key) throws SQLException {
    return nextMatching(recordSetBuffer.getPreviousKey(key), false);
  }

  public Object getBottomKey() throws SQLException {
    return nextMatching(recordSetBuffer.getBottomKey(), false);
  }

  public void loadRecordForKey(_Record record, Object key) throws SQLException {
    recordSetBuffer.loadRecordForKey(record, key);
  }

  /**
   * The key if its row holds the filter values, else the first such key after it (before it when
   * not forward); null when there is none.
   */
  private Object nextMatching(Object key, boolean forward) throws SQLException {
    while (key != null && !matches(key)) {
      key = forward ? recordSetBuffer.getNextKey(key) : recordSetBuffer.getPreviousKey(key);
    }
    return key;
  }

  private boolean matches(Object key) throws SQLException {
    try {
      Object[] values = recordSetBuffer.getRecordReader().getObject(((RSBKey) key).rowValues);
      DirectionComparator comparator = new DirectionComparator(true);
      for (int i = 0; i < filterColumnIndexes.length; i++) {
        if (comparator.compare(values[filterColumnIndexes[i]], filterValues[i]) != 0) {
          return false;
        }
      }
      return true;
    }
    catch (DException ex) {
      throw ex.getSqlException(null);
    }
  }
}
