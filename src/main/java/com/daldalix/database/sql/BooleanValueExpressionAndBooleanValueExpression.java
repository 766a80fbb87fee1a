package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator.BooleanValueExpression;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * Two conditions joined by AND, built by the nodes rather than parsed: true when both are. The flag
 * of the constructor is not read.
 */
public class BooleanValueExpressionAndBooleanValueExpression implements StatementExecuter, booleanvalueexpression {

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

  public String toString() {
    return left + "  AND  " + right;
  }

  public Object run(Object object) throws DException {
    return ((Integer) left.run(object)).intValue() == 0 ? right.run(object) : IntegerPool.Integer1;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return (ColumnDetails[]) NodeBuilder.join(left.getColumnDetails(), right.getColumnDetails());
  }

  public Object[] getParameters(Object object) throws DException {
    return NodeBuilder.join(left.getParameters(object), right.getParameters(object));
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return (ParameterInfo[]) NodeBuilder.join(left.getParameterInfo(), right.getParameterInfo());
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    left.getColumnsIncluded(columns);
    right.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    left.getTablesIncluded(tables);
    right.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    left.syntaxChecking(querySpecification);
    right.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    left.syntaxChecking(querySpecification, object);
    right.syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return left.checkDataType() && right.checkDataType();
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    left.restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
    right.restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
    return null;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return 0;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    ArrayList[] first = left.splitIndexAndNonIndexConditions(indexColumns);
    ArrayList[] second = right.splitIndexAndNonIndexConditions(indexColumns);
    first[0].addAll(second[0]);
    first[1].addAll(second[1]);
    return first;
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    left.getTablesIncludedInOr(tables);
    right.getTablesIncludedInOr(tables);
  }

  public void setParentType(boolean parentType) throws DException {
    left.setParentType(parentType);
    right.setParentType(parentType);
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    throw new DException("DSE401", null);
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
