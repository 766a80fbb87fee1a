package com.daldalix.database.sql;

import com.daldalix.database.datadictionarysystem.Datatype;
import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.util.ArrayList;

/**
 * A comparison, left compop right: false when either side is null. Rows compare value by value.
 */
public class comparisonpredicate extends TwoOperandPredicate {

  public rowvalueexpressionwithoutboolean _rowvalueexpressionwithoutboolean2;

  public compop _compop1;

  public rowvalueexpressionwithoutboolean _rowvalueexpressionwithoutboolean0;

  public comparisonpredicate() {
  }

  /**
   * A comparison built by another node; operator is the text of the compop, such as "&gt;=". The
   * column details are worked out again from the operands when asked for.
   */
  public comparisonpredicate(rowvalueexpressionwithoutboolean left, String operator,
                             rowvalueexpressionwithoutboolean right,
                             ColumnDetails[] columnDetails) throws DException {
    _rowvalueexpressionwithoutboolean2 = left;
    _rowvalueexpressionwithoutboolean0 = right;
    int code = operatorCode(operator);
    if (code == 1) {
      _compop1 = new EqualsOperator(operator);
    } else if (code == 2) {
      _compop1 = new GreaterThanOperator(operator);
    } else if (code == 4) {
      _compop1 = new GreaterThanOrEqualsOperator(operator);
    } else if (code == 3) {
      _compop1 = new LessThanOperator(operator);
    } else if (code == 5) {
      _compop1 = new LessThanOrEqualsOperator(operator);
    } else {
      _compop1 = new NotEqualsOperator(operator);
    }
  }

  public Object clone() throws CloneNotSupportedException {
    comparisonpredicate copy = new comparisonpredicate();
    copy._rowvalueexpressionwithoutboolean2 = (rowvalueexpressionwithoutboolean) _rowvalueexpressionwithoutboolean2.clone();
    copy._compop1 = _compop1;
    copy._rowvalueexpressionwithoutboolean0 = (rowvalueexpressionwithoutboolean) _rowvalueexpressionwithoutboolean0.clone();
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_rowvalueexpressionwithoutboolean2, _compop1, _rowvalueexpressionwithoutboolean0});
  }

  public Object run(Object object) throws DException {
    Object left = _rowvalueexpressionwithoutboolean2.run(object);
    Object right = _rowvalueexpressionwithoutboolean0.run(object);
    if (left == null || right == null) {
      return IntegerPool.Integer1;
    }
    return booleanResult[operatorCode((String) _compop1.run(null)) - 1][compare(left, right) + 1];
  }

  /**
   * Checks both operands; a character value compared with a number is refused (DSE363).
   */
  public void syntaxChecking(queryspecification querySpecification) throws DException {
    super.syntaxChecking(querySpecification);
    if (!checkDataType()) {
      throw new DException("DSE363", new Object[] {_rowvalueexpressionwithoutboolean2,
          _rowvalueexpressionwithoutboolean0});
    }
  }

  public boolean checkDataType() throws DException {
    return isComparable(_rowvalueexpressionwithoutboolean2, _rowvalueexpressionwithoutboolean0);
  }

  /**
   * False when a column or literal of a character type faces one of a numeric type.
   */
  static boolean isComparable(valueexpression first, valueexpression second) throws DException {
    return isComparable(datatypeOf(first), datatypeOf(second));
  }

  /**
   * False when one data type is a character type and the other a numeric one.
   */
  static boolean isComparable(int left, int right) {
    return !(isCharacter(left) && isNumeric(right) || isCharacter(right) && isNumeric(left));
  }

  /**
   * The data type of a column or a literal; -1 for any other operand.
   */
  static int datatypeOf(valueexpression value) throws DException {
    return value instanceof columnreference || value instanceof literal
        ? value.getColumnDetails()[0].getDatatype() : -1;
  }

  static boolean isCharacter(int datatype) {
    return datatype >= Datatype.VARCHAR && datatype <= Datatype.CHARACTER;
  }

  static boolean isNumeric(int datatype) {
    return datatype >= Datatype.BYTE && datatype <= Datatype.BIGDECIMAL;
  }

  public ArrayList[] splitIndexAndNonIndexConditions(String[] indexColumns) throws DException {
    ArrayList whole = new ArrayList();
    whole.add(this);
    ArrayList none = new ArrayList();
    int code = operatorCode((String) _compop1.run(null));
    boolean indexed = code != 6 && (isIndexColumn(_rowvalueexpressionwithoutboolean2, indexColumns)
        && isConstant(_rowvalueexpressionwithoutboolean0) || isIndexColumn(
        _rowvalueexpressionwithoutboolean0, indexColumns) && isConstant(_rowvalueexpressionwithoutboolean2));
    return indexed ? new ArrayList[] {none, whole} : new ArrayList[] {whole, none};
  }

  /**
   * The row of predicate.booleanResult for an operator: 1 =, 2 &gt;, 3 &lt;, 4 &gt;=, 5 &lt;=,
   * 6 &lt;&gt; or !=.
   */
  static int operatorCode(String operator) {
    return operator.equals("=") ? 1 : operator.equals(">") ? 2 : operator.equals("<") ? 3
        : operator.equals(">=") ? 4 : operator.equals("<=") ? 5 : 6;
  }

  /**
   * -1, 0 or 1 as first is less than, equal to or greater than second; rows compare value by
   * value.
   */
  static int compare(Object first, Object second) throws DException {
    if (first instanceof Object[] && second instanceof Object[]) {
      Object[] firstRow = (Object[]) first, secondRow = (Object[]) second;
      for (int i = 0; i < firstRow.length && i < secondRow.length; i++) {
        int result = Check.getObject(firstRow[i], secondRow[i]);
        if (result != 0) {
          return result;
        }
      }
      return firstRow.length == secondRow.length ? 0 : firstRow.length < secondRow.length ? -1 : 1;
    }
    return Check.getObject(first, second);
  }

  private static boolean isIndexColumn(valueexpression value, String[] indexColumns) throws DException {
    if (!(value instanceof columnreference)) {
      return false;
    }
    String column = value.getColumnDetails()[0].getColumn();
    for (int i = 0; i < indexColumns.length; i++) {
      if (indexColumns[i].equalsIgnoreCase(column)) {
        return true;
      }
    }
    return false;
  }

  private static boolean isConstant(valueexpression value) throws DException {
    ColumnDetails[] columns = value.getColumnDetails();
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getType() != 3) {
        return false;
      }
    }
    return true;
  }

  valueexpression firstOperand() {
    return _rowvalueexpressionwithoutboolean2;
  }

  valueexpression secondOperand() {
    return _rowvalueexpressionwithoutboolean0;
  }
}
