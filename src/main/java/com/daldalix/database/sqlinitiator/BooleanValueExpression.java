package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.DefaultColumnValues;
import com.daldalix.database.sql.booleanvalueexpression;

import java.util.ArrayList;

/**
 * A condition built over a parsed boolean value expression. evaluate returns 0 when the
 * condition is true for the record held by the run time variables.
 */
public class BooleanValueExpression implements _BVE, Cloneable {

  private booleanvalueexpression bve;

  public BooleanValueExpression(booleanvalueexpression bve) throws DException {
    this.bve = bve;
  }

  /**
   * The conditions ORed at the top of this one, each on its own; this one alone when it has no OR.
   */
  public _BVE[] getSingleCondition() throws DException {
    ArrayList conditions = new ArrayList();
    if (bve.getSingleConditions(conditions) == 0) {
      return new _BVE[] {this};
    }
    _BVE[] singleConditions = new _BVE[conditions.size()];
    for (int i = 0; i < singleConditions.length; i++) {
      singleConditions[i] = new BooleanValueExpression((booleanvalueexpression) conditions.get(i));
    }
    return singleConditions;
  }

  public int evaluate(Object record) throws DException {
    // Variables made with parameters alone get the positions of this condition's parameters.
    if (record instanceof _RunTimeVariables && !((_RunTimeVariables) record).isPositionSet()) {
      ((_RunTimeVariables) record).setPosition(getParameters(null));
    }
    return ((Integer) bve.run(record)).intValue();
  }

  public Object Clone() throws CloneNotSupportedException {
    BooleanValueExpression clone = (BooleanValueExpression) super.clone();
    clone.bve = (booleanvalueexpression) bve.clone();
    return clone;
  }

  /**
   * The column names the condition refers to, without their qualifiers.
   */
  public String[] getColumnNamesUsed() throws DException {
    ArrayList columns = new ArrayList();
    bve.getColumnsIncluded(columns);
    String[] names = new String[columns.size()];
    for (int i = 0; i < names.length; i++) {
      String[] column = (String[]) columns.get(i);
      names[i] = column[column.length - 1];
    }
    return names;
  }

  /**
   * 1 for a single condition, 2 for conditions ORed at the top (rows of each merged).
   */
  public int getConditionType() throws DException {
    return bve.getSingleConditions(new ArrayList()) == 0 ? 1 : 2;
  }

  /**
   * Element 0 is the part of the condition over the index columns, element 1 the rest; either
   * is null when empty.
   */
  public _BVE[] splitIndexAndNonIndexCondition(String[] indexColumnNames) throws DException {
    ArrayList[] parts = bve.splitIndexAndNonIndexConditions(indexColumnNames);
    if (parts == null) {
      return new _BVE[] {null, this};
    }
    return new _BVE[] {and(parts[1]), and(parts[0])};
  }

  private static _BVE and(ArrayList conditions) throws DException {
    _BVE result = null;
    for (int i = 0; conditions != null && i < conditions.size(); i++) {
      result = BveUtilities.addCondition(result,
          new BooleanValueExpression((booleanvalueexpression) conditions.get(i)));
    }
    return result;
  }

  public booleanvalueexpression get_bve() throws DException {
    return bve;
  }

  public DefaultColumnValues getDefault(Object record) throws DException {
    return bve.getDefault(record);
  }

  public int canUseJoinOptimisation(boolean canUse) throws DException {
    return bve.canUseJoinOptimisation(canUse);
  }

  public Object[] getParameters(Object record) throws DException {
    return bve.getParameters(record);
  }

  public String toString() {
    return String.valueOf(bve);
  }
}
