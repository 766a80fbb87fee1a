package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * value [NOT] IN (list): true when the value equals one in the list (not: none); false when
 * the value is null. A row value is looked for among rows.
 */
public class inpredicate implements StatementExecuter, predicate {

  public rowvalueexpressionwithoutboolean _rowvalueexpressionwithoutboolean3;

  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439222;

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;

  public invaluelist _invaluelist0;

  public Object clone() throws CloneNotSupportedException {
    inpredicate copy = new inpredicate();
    copy._rowvalueexpressionwithoutboolean3 = (rowvalueexpressionwithoutboolean) _rowvalueexpressionwithoutboolean3.clone();
    copy._OptSRESERVEDWORD12065439222 = _OptSRESERVEDWORD12065439222;
    copy._SRESERVEDWORD12065439221 = _SRESERVEDWORD12065439221;
    copy._invaluelist0 = (invaluelist) _invaluelist0.clone();
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_rowvalueexpressionwithoutboolean3, _OptSRESERVEDWORD12065439222, _SRESERVEDWORD12065439221, _invaluelist0});
  }

  public Object run(Object object) throws DException {
    Object value = _rowvalueexpressionwithoutboolean3.run(object);
    if (value == null) {
      return IntegerPool.Integer1;
    }
    Object[] list = (Object[]) _invaluelist0.run(object);
    boolean found = false;
    for (int i = 0; !found && i < list.length; i++) {
      found = list[i] != null && comparisonpredicate.compare(value, list[i]) == 0;
    }
    return found == (_OptSRESERVEDWORD12065439222 == null) ? IntegerPool.Integer0 : IntegerPool.Integer1;
  }

  public ColumnDetails[] getColumnDetails() throws DException {
    return (ColumnDetails[]) NodeBuilder.join(_rowvalueexpressionwithoutboolean3.getColumnDetails(), _invaluelist0.getColumnDetails());
  }

  public Object[] getParameters(Object object) throws DException {
    return NodeBuilder.join(_rowvalueexpressionwithoutboolean3.getParameters(object), _invaluelist0.getParameters(object));
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    _rowvalueexpressionwithoutboolean3.getColumnsIncluded(columns);
    _invaluelist0.getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    _rowvalueexpressionwithoutboolean3.getTablesIncluded(tables);
    _invaluelist0.getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    _rowvalueexpressionwithoutboolean3.syntaxChecking(querySpecification);
    _invaluelist0.syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    _rowvalueexpressionwithoutboolean3.syntaxChecking(querySpecification, object);
    _invaluelist0.syntaxChecking(querySpecification, object);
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
    return comparisonpredicate.pairParameterInfo(_rowvalueexpressionwithoutboolean3.getParameterInfo(), _invaluelist0.getParameterInfo());
  }

  public int getCardinality(queryspecification querySpecification) throws DException {
    return -1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return -1;
  }
}
