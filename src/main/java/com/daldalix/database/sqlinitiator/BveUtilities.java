package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.BooleanValueExpressionAndBooleanValueExpression;
import com.daldalix.database.sql.variablecolumn;

/**
 * Static helpers over conditions: ANDing two conditions (either may be null) and reading the
 * values of a condition's parameters.
 */
public class BveUtilities {

  public static _BVE addCondition(_BVE first, _BVE second) throws DException {
    if (first == null || second == null) {
      return first == null ? second : first;
    }
    return new BooleanValueExpression(new BooleanValueExpressionAndBooleanValueExpression(
        first.get_bve(), second.get_bve(), true));
  }

  public static _UBVE addCondition(_UBVE first, _BVE second) throws DException {
    if (second == null) {
      return first;
    }
    return new UniqueBooleanValueExpression(first == null ? second.get_bve()
        : new BooleanValueExpressionAndBooleanValueExpression(first.get_bve(), second.get_bve(), true));
  }

  /**
   * The values of the condition's parameters in text order, or null when it has none.
   */
  public static Object[] getParameterizedColumnsValues(_BVE condition,
      _RunTimeVariables runTimeVariables) throws DException {
    Object[] parameters = condition == null ? null : condition.getParameters(null);
    if (parameters == null) {
      return null;
    }
    Object[] values = new Object[parameters.length];
    for (int i = 0; i < parameters.length; i++) {
      values[i] = runTimeVariables.getParameterValue((variablecolumn) parameters[i]);
    }
    return values;
  }
}
