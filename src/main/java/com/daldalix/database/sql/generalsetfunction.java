package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

import java.util.ArrayList;

/**
 * An aggregate function: COUNT(*), or COUNT, SUM, AVG, MIN or MAX of [DISTINCT | ALL] a value.
 * run reads the aggregate's value from the grouped row.
 */
public class generalsetfunction implements StatementExecuter, numericprimary {

  /**
   * The column that holds the aggregate's value in the grouped rows.
   */
  public ColumnDetails column;

  public StatementExecuter functionName;

  public setquantifier quantifier;

  /**
   * The value aggregated, or the asterisk of COUNT(*).
   */
  public StatementExecuter argument;

  public Object clone() throws CloneNotSupportedException {
    generalsetfunction copy = new generalsetfunction();
    copy.column = column;
    copy.functionName = functionName;
    copy.quantifier = quantifier;
    copy.argument = (StatementExecuter) argument.clone();
    return copy;
  }

  public String toString() {
    return functionName + "(" + NodeBuilder.toString(new Object[] {quantifier, argument}) + ")";
  }

  public Object run(Object object) throws DException {
    int index = column.getIndex();
    return index >= 0 ? ((_RunTimeVariables) object).getRecord().getObject(index)
        : ((_RunTimeVariables) object).getRecord().getObject(column.getColumn());
  }

  /**
   * The aggregate as a column of type 1, its function type the function's name; its column
   * details are those of the value aggregated.
   */
  public ColumnDetails[] getColumnDetails() throws DException {
    if (column == null) {
      column = new ColumnDetails();
      column.setType(1);
      column.setFunctionType(functionName.toString());
      column.setColumnName(new String[] {toString()});
      column.setSqlObject(this);
      if (argument instanceof valueexpression) {
        column.setObject((valueexpression) argument);
        column.columnDetails = ((valueexpression) argument).getColumnDetails();
      }
    }
    return new ColumnDetails[] {column};
  }

  public Object[] getParameters(Object object) throws DException {
    return argument instanceof valueexpression ? ((valueexpression) argument).getParameters(object)
        : null;
  }

  /**
   * Those of the value aggregated; a COUNT, a LONG whatever it counts, gives a "?" compared with
   * it that type.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    if (functionName.toString().equalsIgnoreCase(SqlKeywords.COUNT)) {
      ParameterInfo info = new ParameterInfo();
      info.setName(toString());
      info.setDataType(Datatype.LONG);
      return new ParameterInfo[] {info};
    }
    return argument instanceof valueexpression ? ((valueexpression) argument).getParameterInfo()
        : new ParameterInfo[0];
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    return null;
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    if (argument instanceof valueexpression) {
      ((valueexpression) argument).getColumnsIncluded(columns);
    }
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    if (argument instanceof valueexpression) {
      ((valueexpression) argument).getTablesIncluded(tables);
    }
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    if (argument instanceof valueexpression) {
      ((valueexpression) argument).syntaxChecking(querySpecification);
    }
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    if (argument instanceof valueexpression) {
      ((valueexpression) argument).syntaxChecking(querySpecification, object);
    }
  }

  public int getCardinality(queryspecification querySpecification) throws DException {
    return 1;
  }

  public int getDegree(queryspecification querySpecification) throws DException {
    return 1;
  }
}
