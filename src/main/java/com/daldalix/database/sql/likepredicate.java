package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * value [NOT] LIKE pattern, matched by SimpleLike: % stands for any characters, _ for one.
 */
public class likepredicate implements StatementExecuter, predicate {

  public valueexpression _charactermatchvalue3;

  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439222;

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;

  public valueexpression _characterpattern0;

  public Object clone() throws CloneNotSupportedException {
    likepredicate copy = new likepredicate();
    copy._charactermatchvalue3 = (valueexpression) _charactermatchvalue3.clone();
    copy._OptSRESERVEDWORD12065439222 = _OptSRESERVEDWORD12065439222;
    copy._SRESERVEDWORD12065439221 = _SRESERVEDWORD12065439221;
    copy._characterpattern0 = (valueexpression) _characterpattern0.clone();
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_charactermatchvalue3, _OptSRESERVEDWORD12065439222, _SRESERVEDWORD12065439221, _characterpattern0});
  }

  public Object run(Object object) throws DException {
    return new SimpleLike(_charactermatchvalue3, _characterpattern0,
        _OptSRESERVEDWORD12065439222 != null).run(object);
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return (ColumnDetails[]) NodeBuilder.join(_charactermatchvalue3.getColumnDetails(), _characterpattern0.getColumnDetails());
  }

  public Object[] getParameters(Object object) throws DException {
    return NodeBuilder.join(_charactermatchvalue3.getParameters(object), _characterpattern0.getParameters(object));
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _charactermatchvalue3.getColumnsIncluded(columns);
    _characterpattern0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _charactermatchvalue3.getTablesIncluded(tables);
    _characterpattern0.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    _charactermatchvalue3.syntaxChecking(querySpecification);
    _characterpattern0.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    _charactermatchvalue3.syntaxChecking(querySpecification, object);
    _characterpattern0.syntaxChecking(querySpecification, object);
  }

  public boolean checkDataType() throws DException {
    return true;
  }

  public Object restrict(ArrayList tablesInOr, ArrayList tableNames,
                         ArrayList restrictedConditions, ArrayList joinConditions) throws DException {
    BooleanValueExpressionAndBooleanValueExpression.restrict(this, tablesInOr, tableNames,
        restrictedConditions);
    return this;
  }

  public int getSingleConditions(ArrayList singleConditions) throws DException {
    return 0;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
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
    return comparisonpredicate.pairParameterInfo(_charactermatchvalue3.getParameterInfo(), _characterpattern0.getParameterInfo());
  }

  public int getCardinality(queryspecification querySpecification) throws DException {
    return -1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return -1;
  }
}
