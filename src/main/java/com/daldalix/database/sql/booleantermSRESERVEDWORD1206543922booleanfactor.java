/*
 * Represents a conjunction of a term and a factor; evaluation and analysis come from the
 * Conjunction base class, which reads the two operands through firstOperand and secondOperand.
 */
package com.daldalix.database.sql;

/**
 * booleanterm AND booleanfactor: true when both are.
 */
public class booleantermSRESERVEDWORD1206543922booleanfactor extends Conjunction implements booleanterm {

  public booleanvalueexpression _booleanterm2;

  public booleanvalueexpression _booleanfactor0;

  public booleantermSRESERVEDWORD1206543922booleanfactor() {
  }

  /**
   * Builds the node from already parsed parts; the no-argument constructor leaves both operands
   * null until the fields are set.
   */
  public booleantermSRESERVEDWORD1206543922booleanfactor(booleanterm booleanTerm,
      booleanfactor booleanFactor) {
    _booleanterm2 = booleanTerm;
    _booleanfactor0 = booleanFactor;
  }

  public Object clone() throws CloneNotSupportedException {
    booleantermSRESERVEDWORD1206543922booleanfactor copy = new booleantermSRESERVEDWORD1206543922booleanfactor();
    copy._booleanterm2 = (booleanvalueexpression) _booleanterm2.clone();
    copy._booleanfactor0 = (booleanvalueexpression) _booleanfactor0.clone();
    return copy;
  }

  booleanvalueexpression firstOperand() {
    return _booleanterm2;
  }

  booleanvalueexpression secondOperand() {
    return _booleanfactor0;
  }
}
