package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * booleanterm AND booleanfactor: true when both are.
 */
public class booleantermSRESERVEDWORD1206543922booleanfactor implements StatementExecuter, booleanterm {

  public booleanvalueexpression _booleanterm2;

  public booleanvalueexpression _booleanfactor0;

  public booleantermSRESERVEDWORD1206543922booleanfactor() {
  }

  public booleantermSRESERVEDWORD1206543922booleanfactor(booleanterm booleanTerm,
      booleanfactor booleanFactor) {
    _booleanterm2 = booleanTerm;
    _booleanfactor0 = booleanFactor;
  }

  public Object clone() throws CloneNotSupportedException {
    booleantermSRESERVEDWORD1206543922booleanfactor copy = new booleantermSRESERVEDWORD1206543922booleanfactor();
    copy._booleanterm2 = (booleanvalueexpression) _booleanterm2.clone();
    copy._booleanfactor0 = (booleanvalueexpression) _booleanfactor0.clone();
    return copy;
  }

  public String toString() {
    return _booleanterm2 + "  AND  " + _booleanfactor0;
  }

  public Object run(Object object) throws DException {
    return ((Integer) _booleanterm2.run(object)).intValue() == 0 ? _booleanfactor0.run(object) : IntegerPool.Integer1;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return (ColumnDetails[]) NodeBuilder.join(_booleanterm2.getColumnDetails(), _booleanfactor0.getColumnDetails());
  }

  public Object[] getParameters(Object object) throws DException {
    return NodeBuilder.join(_booleanterm2.getParameters(object), _booleanfactor0.getParameters(object));
  }

  public ParameterInfo[] getParameterInfo() throws DException {
    return (ParameterInfo[]) NodeBuilder.join(_booleanterm2.getParameterInfo(), _booleanfactor0.getParameterInfo());
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _booleanterm2.getColumnsIncluded(columns);
    _booleanfactor0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _booleanterm2.getTablesIncluded(tables);
    _booleanfactor0.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    _booleanterm2.syntaxChecking(querySpecification);
    _booleanfactor0.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    _booleanterm2.syntaxChecking(querySpecification, object);
    _booleanfactor0.syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return _booleanterm2.checkDataType() && _booleanfactor0.checkDataType();
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    _booleanterm2.restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
    _booleanfactor0.restrict(tablesInOr, tableNames, restrictedConditions, joinConditions);
    return null;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return 0;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    ArrayList[] first = _booleanterm2.splitIndexAndNonIndexConditions(indexColumns);
    ArrayList[] second = _booleanfactor0.splitIndexAndNonIndexConditions(indexColumns);
    first[0].addAll(second[0]);
    first[1].addAll(second[1]);
    return first;
  }

  public void getTablesIncludedInOr(ArrayList tables) throws DException {
    _booleanterm2.getTablesIncludedInOr(tables);
    _booleanfactor0.getTablesIncludedInOr(tables);
  }

  public void setParentType(boolean parentType) throws DException {
    _booleanterm2.setParentType(parentType);
    _booleanfactor0.setParentType(parentType);
  }

  public int canUseJoinOptimisation(boolean stopSearching) throws DException {
    throw new DException("DSE401", null);
  }
}
