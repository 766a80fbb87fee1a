/*
 * Represents a qualified join of two table references with a join type and an ON condition. clone
 * rebuilds each part through NodeBuilder.clone, and toString writes the parts in SQL order with
 * the JOIN and ON keywords between them.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * left [INNER | LEFT [OUTER] | RIGHT [OUTER]] JOIN right ON condition.
 */
public class qualifiedjoin implements StatementExecuter, tablereference {

  public tablereference left;

  public jointype joinType;

  public tablereference right;

  public searchcondition condition;

  public Object clone() throws CloneNotSupportedException {
    qualifiedjoin copy = new qualifiedjoin();
    copy.left = (tablereference) NodeBuilder.clone(left);
    copy.joinType = (jointype) NodeBuilder.clone(joinType);
    copy.right = (tablereference) NodeBuilder.clone(right);
    copy.condition = (searchcondition) NodeBuilder.clone(condition);
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {left, joinType, "JOIN", right, "ON", condition});
  }

  public Object run(Object object) throws DException {
    throw new UnsupportedOperationException("Method run() not yet implemented.");
  }

  /**
   * Collects the left side's tables first, then the right side's, so for nested joins the list
   * follows the order in which the tables are written.
   */
  public void getTablesIncluded(ArrayList tables) throws DException {
    left.getTablesIncluded(tables);
    right.getTablesIncluded(tables);
  }
}
