package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.DefaultColumnValues;
import com.daldalix.database.sql.booleanvalueexpression;

import java.io.Serializable;

/**
 * An interface to be implemented by all BooleanValueExpressions and
 * their derivatives.
 */
public interface _BVE extends Serializable{

  /**
   * It specifies that no operator used
   */
  public static final int NONE = 0;

  /**
   * it specifies that and operator used between conditions
   */
  public static final int AND = 1;

  /**
   * it specifies that or operator used between conditions
   */
  public static final int OR = 2;

  /**
   * This method returns the array of boolean value expression which is
   * singleCondition using in WhereCondition.
   */
  public _BVE[]getSingleCondition() throws
      DException;

  /**
   * This method returns  the value on the basis of record
   */
  public int evaluate(Object record) throws DException;

  /**
   * It return clone Object of Where Condition with using Boolean value
   * expression
   */
  public Object Clone() throws CloneNotSupportedException; //returns a clone

  /**
   * This method returns an array which contains columnNames on the basis of
   * whereCondition which is formed
   */
  public String[] getColumnNamesUsed() throws DException;

  /**
   * This method returns type of conditions which is  using boolean value
   * expression
   */
  public int getConditionType() throws DException;

  /**
   * This takes index column names and returns an array of conditions built from this one.
   */
  public _BVE[] splitIndexAndNonIndexCondition(String[]
      indexColumnNames) throws
      DException;

  /**
   * This returns the underlying parsed expression, the same type UniqueBooleanValueExpression is
   * built from.
   */
  booleanvalueexpression get_bve() throws DException;

  /**
   * Default column values are worked out against the given record.
   */
  public DefaultColumnValues getDefault(Object record) throws DException;

  /**
   * The result is an int, not a boolean, despite the flag argument.
   */
  public int canUseJoinOptimisation(boolean canUse) throws DException;

  /**
   * Parameter values are resolved against the given record.
   */
  public Object[] getParameters(Object record) throws DException;

}
