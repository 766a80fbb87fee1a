/*
 * Evaluates a condition and, when the NOT keyword is present, flips its 0/1 truth code; without
 * the keyword every method delegates to the wrapped test. With NOT the factor is treated as one
 * indivisible unit: it is not split into single conditions, is never counted as able to use an
 * index, and is handed whole to the shared restrict helper.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * NOT booleantest: true when the test is not; built without NOT only by other nodes.
 */
public class booleanfactor implements StatementExecuter, booleanterm {

  /**
   * The NOT keyword, or null when absent; each branch below tests it for null.
   */
  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439221;

  public booleanvalueexpression _booleantest0;

  public booleanfactor() {
  }

  /**
   * Leaves the keyword null, so the result is a plain factor without negation.
   */
  public booleanfactor(booleantest booleanTest) {
    _booleantest0 = booleanTest;
  }

  public Object clone() throws CloneNotSupportedException {
    booleanfactor copy = new booleanfactor();
    // The keyword node is shared with the copy rather than cloned.
    copy._OptSRESERVEDWORD12065439221 = _OptSRESERVEDWORD12065439221;
    copy._booleantest0 = (booleanvalueexpression) _booleantest0.clone();
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_OptSRESERVEDWORD12065439221, _booleantest0});
  }

  public Object run(Object object) throws DException {
    Object result = _booleantest0.run(object);
    if (_OptSRESERVEDWORD12065439221 == null) {
      return result;
    }
    // Since 0 means true, a true test (0) becomes 1 and any other code becomes 0.
    return ((Integer) result).intValue() == 0 ? IntegerPool.Integer1 : IntegerPool.Integer0;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return _booleantest0.getColumnDetails();
  }

  public Object[] getParameters(Object object) throws DException {
    return _booleantest0.getParameters(object);
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _booleantest0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _booleantest0.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    _booleantest0.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    _booleantest0.syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return _booleantest0.checkDataType();
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    if (_OptSRESERVEDWORD12065439221 == null) {
      return _booleantest0.restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
    }
    // Under NOT the factor is not split by table; the whole node goes to the shared helper and is
    // returned unchanged.
    BooleanValueExpressionAndBooleanValueExpression.restrict(this, tablesInOr, tableNames,
        restrictedConditions);
    return this;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    // Returning 0 under NOT lets a caller, as the OR node does, add this whole factor as one
    // single condition.
    return _OptSRESERVEDWORD12065439221 == null ? _booleantest0.getSingleConditions(singleConditions)
        : 0;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    if (_OptSRESERVEDWORD12065439221 == null) {
      return _booleantest0.splitIndexAndNonIndexConditions(indexColumns);
    }
    // The first slot holds conditions that cannot use the index and the second those that can, so
    // a negated factor always lands in the first.
    ArrayList whole = new ArrayList();
    whole.add(this);
    return new ArrayList[] {whole, new ArrayList()};
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
  }

  public void setParentType(boolean parentType) throws DException {
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    throw new DException("DSE401", null);
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return _booleantest0.getParameterInfo();
  }
}
