package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * booleanvalueexpression OR booleanterm: true when either is.
 */
public class booleanvalueexpressionSRESERVEDWORD1206543922booleanterm implements StatementExecuter, booleanvalueexpression {

  public booleanvalueexpression _booleanvalueexpression2;

  public booleanvalueexpression _booleanterm0;

  public Object clone() throws CloneNotSupportedException {
    booleanvalueexpressionSRESERVEDWORD1206543922booleanterm copy = new booleanvalueexpressionSRESERVEDWORD1206543922booleanterm();
    copy._booleanvalueexpression2 = (booleanvalueexpression) _booleanvalueexpression2.clone();
    copy._booleanterm0 = (booleanvalueexpression) _booleanterm0.clone();
    return copy;
  }

  public String toString() {
    return _booleanvalueexpression2 + "  OR  " + _booleanterm0;
  }

  public Object run(Object object) throws DException {
    return ((Integer) _booleanvalueexpression2.run(object)).intValue() == 0 ? IntegerPool.Integer0 : _booleanterm0.run(object);
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return (ColumnDetails[]) NodeBuilder.join(_booleanvalueexpression2.getColumnDetails(), _booleanterm0.getColumnDetails());
  }

  public Object[] getParameters(Object object) throws DException {
    return NodeBuilder.join(_booleanvalueexpression2.getParameters(object), _booleanterm0.getParameters(object));
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return (ParameterInfo[]) NodeBuilder.join(_booleanvalueexpression2.getParameterInfo(), _booleanterm0.getParameterInfo());
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _booleanvalueexpression2.getColumnsIncluded(columns);
    _booleanterm0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _booleanvalueexpression2.getTablesIncluded(tables);
    _booleanterm0.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    _booleanvalueexpression2.syntaxChecking(querySpecification);
    _booleanterm0.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    _booleanvalueexpression2.syntaxChecking(querySpecification, object);
    _booleanterm0.syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return _booleanvalueexpression2.checkDataType() && _booleanterm0.checkDataType();
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    BooleanValueExpressionAndBooleanValueExpression.restrict(this, tablesInOr, tableNames,
        restrictedConditions);
    return this;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    if (_booleanvalueexpression2.getSingleConditions(singleConditions) == 0) {
      singleConditions.add(_booleanvalueexpression2);
    }
    if (_booleanterm0.getSingleConditions(singleConditions) == 0) {
      singleConditions.add(_booleanterm0);
    }
    return -1;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    ArrayList whole = new ArrayList();
    whole.add(this);
    return new ArrayList[] {whole, new ArrayList()};
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    _booleanvalueexpression2.getTablesIncludedInOr(tables);
    _booleanterm0.getTablesIncludedInOr(tables);
  }

  public void setParentType(boolean parentType) throws DException {
    _booleanvalueexpression2.setParentType(parentType);
    _booleanterm0.setParentType(parentType);
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    throw new DException("DSE401", null);
  }
}
