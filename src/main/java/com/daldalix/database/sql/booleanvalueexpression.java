package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A condition: boolean terms joined by OR. run returns 0 when it is true for the row, 1 when not.
 */
public interface booleanvalueexpression extends valueexpression {

  public boolean checkDataType() throws DException;

  /**
   * Puts the parts of the condition that concern one table in that table's slot of
   * restrictedConditions and the join conditions in joinConditions.
   */
  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException;

  public int getSingleConditions(ArrayList singleConditions) throws DException;

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException;

  public void getTablesIncludedInOr(ArrayList tables) throws DException;

  public void setParentType(boolean parentType) throws DException;

  public int canUseJoinOptimisation(boolean stopSearching) throws DException;
}
