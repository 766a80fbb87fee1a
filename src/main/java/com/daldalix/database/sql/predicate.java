package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

/**
 * A predicate of a condition.
 */
public interface predicate extends booleanterm {

  /**
   * The result of a comparison: the row is the operator less one (1 =, 2 &gt;, 3 &lt;, 4 &gt;=,
   * 5 &lt;=, 6 &lt;&gt;), the column the result of Check.getObject plus one (-1, 0, 1).
   */
  public static final Object[][] booleanResult = {
      {IntegerPool.Integer1, IntegerPool.Integer0, IntegerPool.Integer1},
      {IntegerPool.Integer1, IntegerPool.Integer1, IntegerPool.Integer0},
      {IntegerPool.Integer0, IntegerPool.Integer1, IntegerPool.Integer1},
      {IntegerPool.Integer1, IntegerPool.Integer0, IntegerPool.Integer0},
      {IntegerPool.Integer0, IntegerPool.Integer0, IntegerPool.Integer1},
      {IntegerPool.Integer0, IntegerPool.Integer1, IntegerPool.Integer0}};

  public int getCardinality(queryspecification querySpecification) throws DException;

  public int getDegree(queryspecification querySpecification) throws DException;
}
