package com.daldalix.database.sqlinitiator;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.booleanvalueexpression;

/**
 * This class is used to define boolean value expression for unique column. It extends the boolean value expresion.
 */
public class UniqueBooleanValueExpression extends BooleanValueExpression implements _UBVE{

  /**
   * constructor of UniqueBooleanValueExpression
   */
  public UniqueBooleanValueExpression(booleanvalueexpression boleanvalueexpression) throws DException {
    // This adds no behaviour. The _UBVE marker lets it be passed where a unique-column condition
    // is required, as in UniqueParameterisedCondition.setUBVE.
    super(boleanvalueexpression);
  }


}
