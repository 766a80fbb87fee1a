package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.resource.DException;

import java.math.BigDecimal;

/**
 * Two operands joined by + - * or /, of a numeric value expression or of a term. A null operand
 * gives null; whole numbers stay whole (Integer while the result fits), a BigDecimal or Double
 * operand gives that kind.
 */
public class arithmeticexpression extends TwoOperandExpression implements term {

  public valueexpression left;

  public Object operator;

  public valueexpression right;

  public Object clone() throws CloneNotSupportedException {
    arithmeticexpression copy = new arithmeticexpression();
    copy.left = (valueexpression) left.clone();
    copy.operator = operator;
    copy.right = (valueexpression) right.clone();
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {left, operator, right});
  }

  public Object run(Object object) throws DException {
    Object first = left.run(object);
    Object second = right.run(object);
    if (first == null || second == null) {
      return null;
    }
    if (!(first instanceof Number && second instanceof Number)) {
      throw new DException("DSE416", new Object[] {first, second});
    }
    char op = operator.toString().charAt(0);
    Number a = (Number) first, b = (Number) second;
    if (a instanceof Double || b instanceof Double || a instanceof Float || b instanceof Float) {
      double x = a.doubleValue(), y = b.doubleValue();
      return new Double(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x / y);
    }
    if (a instanceof BigDecimal || b instanceof BigDecimal) {
      BigDecimal x = new BigDecimal(a.toString()), y = new BigDecimal(b.toString());
      if (op == '/' && y.signum() == 0) {
        throw new DException("DSE1", new Object[] {this});
      }
      return op == '+' ? x.add(y) : op == '-' ? x.subtract(y) : op == '*' ? x.multiply(y)
          : x.divide(y, Math.max(x.scale(), 10), BigDecimal.ROUND_HALF_UP);
    }
    long x = a.longValue(), y = b.longValue();
    if (op == '/' && y == 0) {
      throw new DException("DSE1", new Object[] {this});
    }
    long result = op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x / y;
    return a instanceof Long || b instanceof Long || result != (int) result
        ? (Object) new Long(result) : (Object) new Integer((int) result);
  }

  /**
   * The parameters of both operands; a "?" facing a column takes its name and data type.
   */
  public ParameterInfo[] getParameterInfo() throws DException {
    ParameterInfo[] first = left.getParameterInfo();
    ParameterInfo[] second = right.getParameterInfo();
    if (first != null && second != null) {
      pairParameterInfo(first, second);
    }
    return (ParameterInfo[]) NodeBuilder.join(first, second);
  }

  public DefaultColumnValues getDefault(Object object) throws DException {
    DefaultColumnValues values = new DefaultColumnValues();
    values.setValues(run(null));
    return values;
  }

  /**
   * Checks both operands; a column or literal of a type that is no number is refused (DSE416).
   */
  public void syntaxChecking(queryspecification querySpecification) throws DException {
    super.syntaxChecking(querySpecification);
    int first = comparisonpredicate.datatypeOf(left);
    int second = comparisonpredicate.datatypeOf(right);
    if (first != -1 && !comparisonpredicate.isNumeric(first)
        || second != -1 && !comparisonpredicate.isNumeric(second)) {
      throw new DException("DSE416", new Object[] {left, right});
    }
  }

  valueexpression firstOperand() {
    return left;
  }

  valueexpression secondOperand() {
    return right;
  }
}
