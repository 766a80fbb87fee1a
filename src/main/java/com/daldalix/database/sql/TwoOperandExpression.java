package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

import java.util.ArrayList;

/**
 * A node over two operands: its column details and parameters, the columns and tables it uses
 * and its syntax check are those of the first operand followed by those of the second. A
 * subclass gives the operands, which stay in its own fields.
 */
public abstract class TwoOperandExpression implements StatementExecuter, valueexpression {

  public abstract Object clone() throws CloneNotSupportedException;

  abstract valueexpression firstOperand();

  abstract valueexpression secondOperand();

  public ColumnDetails[] getColumnDetails() throws DException {
    return (ColumnDetails[]) NodeBuilder.join(firstOperand().getColumnDetails(), secondOperand().getColumnDetails());
  }

  public Object[] getParameters(Object object) throws DException {
    return NodeBuilder.join(firstOperand().getParameters(object), secondOperand().getParameters(object));
  }

  public void getColumnsIncluded(ArrayList columns) throws DException {
    firstOperand().getColumnsIncluded(columns);
    secondOperand().getColumnsIncluded(columns);
  }

  public void getTablesIncluded(ArrayList tables) throws DException {
    firstOperand().getTablesIncluded(tables);
    secondOperand().getTablesIncluded(tables);
  }

  public void syntaxChecking(queryspecification querySpecification) throws DException {
    firstOperand().syntaxChecking(querySpecification);
    secondOperand().syntaxChecking(querySpecification);
  }

  public void syntaxChecking(queryspecification querySpecification, Object object) throws DException {
    firstOperand().syntaxChecking(querySpecification, object);
    secondOperand().syntaxChecking(querySpecification, object);
  }

  /**
   * The parameter markers of two operands compared with each other: a marker facing a column
   * takes the column's name and data type.
   */
  static ParameterInfo[] pairParameterInfo(ParameterInfo[] left, ParameterInfo[] right) {
    ArrayList markers = new ArrayList();
    for (int i = 0; i < left.length; i++) {
      ParameterInfo other = i < right.length ? right[i] : null;
      if (left[i].getQuestionMark()) {
        if (other != null && !other.getQuestionMark()) {
          left[i].setName(other.getName());
          left[i].setDataType(other.getDataType());
        }
        markers.add(left[i]);
      }
    }
    for (int i = 0; i < right.length; i++) {
      ParameterInfo other = i < left.length ? left[i] : left.length == 1 ? left[0] : null;
      if (right[i].getQuestionMark()) {
        if (other != null && !other.getQuestionMark()) {
          right[i].setName(other.getName());
          right[i].setDataType(other.getDataType());
        }
        markers.add(right[i]);
      }
    }
    return (ParameterInfo[]) markers.toArray(new ParameterInfo[0]);
  }
}
