package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator._BVE;

import java.util.ArrayList;

/**
 * Two conditions joined by AND, built by the nodes rather than parsed: true when both are. The flag
 * of the constructor is not read.
 */
public class BooleanValueExpressionAndBooleanValueExpression extends Conjunction {

  public booleanvalueexpression left;

  public booleanvalueexpression right;

  public BooleanValueExpressionAndBooleanValueExpression() {
  }

  public BooleanValueExpressionAndBooleanValueExpression(booleanvalueexpression left,
      booleanvalueexpression right, boolean flag) throws DException {
    this.left = left;
    this.right = right;
  }

  public Object clone() throws CloneNotSupportedException {
    BooleanValueExpressionAndBooleanValueExpression copy = new BooleanValueExpressionAndBooleanValueExpression();
    copy.left = (booleanvalueexpression) left.clone();
    copy.right = (booleanvalueexpression) right.clone();
    return copy;
  }

  booleanvalueexpression firstOperand() {
    return left;
  }

  booleanvalueexpression secondOperand() {
    return right;
  }

  /**
   * Puts condition, one predicate or a part under OR or NOT, in the slot of restrictedConditions
   * of the one table its columns come from, ANDed with what the slot holds; the last slot takes a
   * condition of no table, of several tables or of a table under OR.
   */
  static void restrict(booleanvalueexpression condition, ArrayList tablesInOr,
      ArrayList tableNames, ArrayList restrictedConditions) throws DException {
    ColumnDetails[] columns = condition.getColumnDetails();
    String table = null;
    int slot = restrictedConditions.size() - 1;
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getType() != 3) {
        String name = columns[i].getTableName();
        slot = name == null || table != null && !table.equals(name) || tablesInOr.contains(name)
            ? restrictedConditions.size() - 1 : tableNames.indexOf(name);
        if (slot == -1 || slot == restrictedConditions.size() - 1) {
          slot = restrictedConditions.size() - 1;
          break;
        }
        table = name;
      }
    }
    _BVE old = (_BVE) restrictedConditions.get(slot);
    restrictedConditions.set(slot, new BooleanValueExpression(old == null ? condition
        : new BooleanValueExpressionAndBooleanValueExpression(old.get_bve(), condition, true)));
  }
}
