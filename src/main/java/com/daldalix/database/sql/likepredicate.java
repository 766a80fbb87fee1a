/*
 * Represents a LIKE predicate as a parse-tree node with a match value, a pattern and the keyword
 * nodes between them. run builds a new SimpleLike from the two operands on each call and returns
 * its result, while firstOperand and secondOperand expose the value and the pattern to
 * TwoOperandPredicate.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.resource.DException;

/**
 * value [NOT] LIKE pattern, matched by SimpleLike: % stands for any characters, _ for one.
 */
public class likepredicate extends TwoOperandPredicate {

  public valueexpression _charactermatchvalue3;

  /**
   * The optional keyword written between the value and LIKE; run passes only whether it is present
   * to SimpleLike as its third argument.
   */
  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439222;

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;

  public valueexpression _characterpattern0;

  public Object clone() throws CloneNotSupportedException {
    likepredicate copy = new likepredicate();
    copy._charactermatchvalue3 = (valueexpression) _charactermatchvalue3.clone();
    // The keyword nodes are shared with the copy, while the two operand expressions are cloned.
    copy._OptSRESERVEDWORD12065439222 = _OptSRESERVEDWORD12065439222;
    copy._SRESERVEDWORD12065439221 = _SRESERVEDWORD12065439221;
    copy._characterpattern0 = (valueexpression) _characterpattern0.clone();
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_charactermatchvalue3, _OptSRESERVEDWORD12065439222, _SRESERVEDWORD12065439221, _characterpattern0});
  }

  public Object run(Object object) throws DException {
    return new SimpleLike(_charactermatchvalue3, _characterpattern0,
        _OptSRESERVEDWORD12065439222 != null).run(object);
  }

  valueexpression firstOperand() {
    return _charactermatchvalue3;
  }

  valueexpression secondOperand() {
    return _characterpattern0;
  }
}
