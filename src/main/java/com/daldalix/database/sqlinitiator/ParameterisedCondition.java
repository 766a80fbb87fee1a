/*
 * Pairs a _BVE with the _RunTimeVariables whose parameter array alone drives ordering, equality
 * and hashing; the _BVE appears only in toString. Both fields start null and are filled through
 * setters, and comparing before setRunTimeVariables treats the parameter list as empty.
 */
package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;
import com.daldalix.database.resource.DRuntimeException;

import java.io.Serializable;

/**
 * A condition together with the run time variables that hold its parameter values. Two
 * conditions compare by their parameter values, in order.
 */
public class ParameterisedCondition implements Serializable, Comparable {

  private _BVE bve;

  private _RunTimeVariables runTimeVariables;

  public ParameterisedCondition() throws DException {
  }

  public void setBVE(_BVE bve) throws DException {
    this.bve = bve;
  }

  public _BVE getBVE() throws DException {
    return bve;
  }

  public void setRunTimeVariables(_RunTimeVariables runTimeVariables) throws DException {
    this.runTimeVariables = runTimeVariables;
  }

  public _RunTimeVariables getRunTimeVariables() throws DException {
    return runTimeVariables;
  }

  /**
   * Wraps the checked DException in DRuntimeException, keeping its code and parameters, because
   * compareTo and hashCode cannot throw it.
   */
  private Object[] parameterValues() {
    try {
      return runTimeVariables == null ? null : runTimeVariables.getParameters();
    } catch (DException ex) {
      throw new DRuntimeException(ex.getDseCode(), ex.getParameters());
    }
  }

  /**
   * Null values come first; a shorter parameter list comes before a longer one it starts.
   */
  public int compareTo(Object object) {
    Object[] first = parameterValues();
    Object[] second = ((ParameterisedCondition) object).parameterValues();
    int firstLength = first == null ? 0 : first.length;
    int secondLength = second == null ? 0 : second.length;
    // Walks the common prefix: [1, 2] against [1, 3] stops at index 1 and compares 2 with 3;
    // non-null elements must be Comparable, else a ClassCastException.
    for (int i = 0; i < firstLength && i < secondLength; i++) {
      if (first[i] == null || second[i] == null) {
        if (first[i] != second[i]) {
          return first[i] == null ? -1 : 1;
        }
        continue;
      }
      int cmp = ((Comparable) first[i]).compareTo(second[i]);
      if (cmp != 0) {
        return cmp;
      }
    }
    // A prefix match is decided by length: [1] against [1, 2] gives 1 - 2 = -1.
    return firstLength - secondLength;
  }

  public boolean equals(Object object) {
    return object instanceof ParameterisedCondition && compareTo(object) == 0;
  }

  public int hashCode() {
    return java.util.Arrays.hashCode(parameterValues());
  }

  public String toString() {
    return bve + " " + runTimeVariables;
  }
}
