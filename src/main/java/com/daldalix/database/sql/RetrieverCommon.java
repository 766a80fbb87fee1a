package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.general._RecordReader;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.RunTimeVariables;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;

/**
 * Static helpers shared by the retrievers that combine other retrievers.
 */
public class RetrieverCommon {

  /**
   * The int values of a list of Integers, in order.
   */
  public static int[] getIntArray(ArrayList list) {
    int[] array = new int[list.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = ((Integer) list.get(i)).intValue();
    }
    return array;
  }

  /**
   * Splits columns and values of a combined row by retriever: entry [i][0] holds the column
   * indexes in retriever i (Integers) and [i][1] the values given for them. The columns are
   * internal columns of the combined reader, a ResultSetMetaData; columns of aggregates and
   * functional columns are left out.
   */
  public static ArrayList[][] getDataAtAppropriatePosition(int[] columns, Object[] values,
      _RecordReader recordReader, int retrieverCount) throws DException {
    ResultSetMetaData metaData = (ResultSetMetaData) recordReader;
    ArrayList[][] data = new ArrayList[retrieverCount][2];
    for (int i = 0; i < retrieverCount; i++) {
      data[i][0] = new ArrayList();
      data[i][1] = new ArrayList();
    }
    for (int i = 0; i < columns.length; i++) {
      int reader = metaData.reader(columns[i]);
      if (reader < retrieverCount) {
        data[reader][0].add(new Integer(columns[i] - metaData.startOf(reader)));
        data[reader][1].add(values[i]);
      }
    }
    return data;
  }

  /**
   * The condition that picks out the record's row: recordCondition with the values of the
   * record at the internal indexes as its parameters.
   */
  public static UniqueParameterisedCondition getRecordCondition(_BVE recordCondition,
      int[] recordIndexes, Record record) throws DException {
    Object[] values = new Object[recordIndexes.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = record.getRecordReader().getInternalObject(recordIndexes[i],
          record.getRowObject());
    }
    _RunTimeVariables runTimeVariables = new RunTimeVariables();
    runTimeVariables.setParameters(values);
    UniqueParameterisedCondition condition = new UniqueParameterisedCondition();
    condition.setBVE(recordCondition);
    condition.setRunTimeVariables(runTimeVariables);
    return condition;
  }

  /**
   * True when a column of the table (other than a constant or parameter) has one of the original
   * indexes.
   */
  public static boolean isBelongTo(ColumnDetails[] columnDetails, int[] indexes,
      String tableName) throws DException {
    for (int i = 0; columnDetails != null && i < columnDetails.length; i++) {
      for (int j = 0; columnDetails[i].getType() != 3 && j < indexes.length; j++) {
        if (columnDetails[i].getOriginalIndex() == indexes[j]
            && tableName.equalsIgnoreCase(columnDetails[i].getTableName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The indexes of the table columns among the column details.
   */
  public static int[] getInternalIndexes(ColumnDetails[] columnDetails) throws DException {
    ArrayList list = new ArrayList(3);
    for (int i = 0; columnDetails != null && i < columnDetails.length; i++) {
      if (columnDetails[i].getType() == 2) {
        list.add(new Integer(columnDetails[i].getIndex()));
      }
    }
    return getIntArray(list);
  }
}
