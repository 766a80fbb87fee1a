package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

import java.io.Serializable;

/**
 * Evaluates IN by comparing the left value with each list value in order.
 */
public class SimpleIn implements In , Serializable{

  private inpredicatevalue values;
  private rowvalueexpressionwithoutboolean left;
  private boolean negated;
  /**
   * Evaluates an IN predicate by comparing the left operand with each value in turn.
   * @param left
   * @param values
   * @param negated
   * @throws DException
   */
  public SimpleIn(rowvalueexpressionwithoutboolean left, inpredicatevalue values, boolean negated) throws
      DException {
    this.left = left;
    this.values = values;
    this.negated = negated;
  }
  public Object run(Object obj) throws DException {
   return matchAny(left.run(obj), (Object[]) values.run(obj));
  }

  private final Object matchAny(Object object,Object[] object2) throws DException{
    // The list must hold at least one value; an empty array throws ArrayIndexOutOfBoundsException
    // here.
    Object matchResult = compareElement(object, object2[0]);
    // a hash code of 0 means the values matched
    for (int i = 1; (matchResult.hashCode() != 0) && i < object2.length; i++) {
      matchResult = compareElement(object, object2 [i]);
    }
    if (negated) {
      // Any non-zero result, not only a plain mismatch, becomes Integer0 here, and a match becomes
      // Integer1.
      return matchResult.hashCode() != 0 ? IntegerPool.Integer0 : IntegerPool.Integer1;
    }
    else return matchResult;
  }

  private final Object compareElement(Object object, Object currentObject) throws
      DException {
    int compareResult = Check.getObject(object, currentObject);
    // Shifted by one, so a comparison result of -1 lands on index 0 of the row.
    return predicate.booleanResult[0][compareResult + 1];
  }

}
