package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.resource.DException;
import com.daldalix.database.utility.IntegerPool;

/**
 * value [NOT] IN (list): true when the value equals one in the list (not: none); false when
 * the value is null. A row value is looked for among rows.
 */
public class inpredicate extends TwoOperandPredicate {

  public rowvalueexpressionwithoutboolean _rowvalueexpressionwithoutboolean3;

  public SRESERVEDWORD1206543922 _OptSRESERVEDWORD12065439222;

  public SRESERVEDWORD1206543922 _SRESERVEDWORD12065439221;

  public invaluelist _invaluelist0;

  public Object clone() throws CloneNotSupportedException {
    inpredicate copy = new inpredicate();
    copy._rowvalueexpressionwithoutboolean3 = (rowvalueexpressionwithoutboolean) _rowvalueexpressionwithoutboolean3.clone();
    copy._OptSRESERVEDWORD12065439222 = _OptSRESERVEDWORD12065439222;
    copy._SRESERVEDWORD12065439221 = _SRESERVEDWORD12065439221;
    copy._invaluelist0 = (invaluelist) _invaluelist0.clone();
    return copy;
  }

  public String toString() {
    return NodeBuilder.toString(new Object[] {_rowvalueexpressionwithoutboolean3, _OptSRESERVEDWORD12065439222, _SRESERVEDWORD12065439221, _invaluelist0});
  }

  public Object run(Object object) throws DException {
    Object value = _rowvalueexpressionwithoutboolean3.run(object);
    if (value == null) {
      return IntegerPool.Integer1;
    }
    Object[] list = (Object[]) _invaluelist0.run(object);
    boolean found = false;
    for (int i = 0; !found && i < list.length; i++) {
      found = list[i] != null && comparisonpredicate.compare(value, list[i]) == 0;
    }
    return found == (_OptSRESERVEDWORD12065439222 == null) ? IntegerPool.Integer0 : IntegerPool.Integer1;
  }

  /**
   * Checks both operands; a character value looked for among numbers, or the other way round, is
   * refused (DSE363).
   */
  public void syntaxChecking(queryspecification querySpecification) throws DException {
    super.syntaxChecking(querySpecification);
    for (int i = 0; i < _invaluelist0.values.length; i++) {
      if (!comparisonpredicate.isComparable(_rowvalueexpressionwithoutboolean3,
                                            _invaluelist0.values[i])) {
        throw new DException("DSE363", new Object[] {_rowvalueexpressionwithoutboolean3,
            _invaluelist0.values[i]});
      }
    }
  }

  valueexpression firstOperand() {
    return _rowvalueexpressionwithoutboolean3;
  }

  valueexpression secondOperand() {
    return _invaluelist0;
  }
}
