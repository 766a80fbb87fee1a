package com.daldalix.database.serversystem;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.UniqueParameterisedCondition;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Remembers which row of which table a trigger of each type has already changed during one
 * statement, so that a row trigger does not fire again for the same change.
 */
public class TriggerExecutionContext {
  private ArrayList stateChanges = new ArrayList();

  public TriggerExecutionContext() {
  }

  /**
   * Returns true when this change of the row has not been recorded yet, or is the one recorded
   * last: the triggers of one firing, and their statements, each record the same change.
   */
  public boolean ValidateStateOfRow(String tableName, UniqueParameterisedCondition condition, int[] columns, int triggerType) throws DException {
    int index = indexOf(tableName, condition, columns, triggerType);
    return index == -1 || index == stateChanges.size() - 1;
  }

  public void addStateChange(String tableName, UniqueParameterisedCondition condition, int[] columns, int triggerType) throws DException {
    stateChanges.add(new Object[] {tableName, condition, columns, new Integer(triggerType)});
  }

  private int indexOf(String tableName, UniqueParameterisedCondition condition, int[] columns, int triggerType) {
    for (int i = stateChanges.size() - 1; i >= 0; i--) {
      Object[] change = (Object[]) stateChanges.get(i);
      if (change[0].equals(tableName) && change[1].equals(condition)
          && Arrays.equals( (int[]) change[2], columns)
          && ( (Integer) change[3]).intValue() == triggerType) {
        return i;
      }
    }
    return -1;
  }
}
