package com.daldalix.database.sql;

import com.daldalix.database.general.Record;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

/**
 * An event that keeps an aggregate column of a result up to date when a row of its table
 * changes. getEventType tells the aggregate: 3 sum, 4 max, 5 min, 6 count, 7 functional.
 */
public interface _AggregateEvent {

  public int getType();

  public int getEventType();

  public UniqueParameterisedCondition getResult(Record record) throws DException;

  public UniqueParameterisedCondition getUPC(Record record) throws DException;

  public EventCondition getCondition() throws DException;

  public void setCondition(_BVE condition);

  public int getIndex();

  public void setIndex(int index);

  public int getActualIndex() throws DException;

  public void setActualIndex(int actualIndex) throws DException;

  public void setOldValue(Record record);

  public void setNewValue(Record record);

  public boolean isBelongTo(int[] index, String tableName) throws DException;

  public int[] getInternalIndexes() throws DException;

  public String getColumnName();

  public void setStartPosition(int startPosition);

  public void setRunTimeVariables(_RunTimeVariables runTimeVariables);

  public valueexpression getSqlObject();

  public void setFlag();

  public void setRecordCondition(_BVE recordCondition, int[] recordIndexes);
}
