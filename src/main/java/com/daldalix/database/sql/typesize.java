/*
 * Holds the size of a data type as written in parentheses, and run hands both values on as a pair.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.NodeBuilder;
import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * (precision [, scale]) of a data type.
 */
public class typesize implements StatementExecuter {

  public literal precision;

  public literal scale;

  public Object clone() throws CloneNotSupportedException {
    typesize copy = new typesize();
    copy.precision = (literal) NodeBuilder.clone(precision);
    copy.scale = (literal) NodeBuilder.clone(scale);
    return copy;
  }

  public String toString() {
    // The comma is emitted only with a scale, so a lone precision prints without one.
    return NodeBuilder.toString(new Object[] {"(", precision, scale == null ? null : ",", scale, ")"});
  }

  /**
   * {precision, scale}, the scale null when not given.
   */
  public Object run(Object object) throws DException {
    // Precision is always read, and for (10) the second element is null.
    return new Object[] {precision.run(null), scale == null ? null : scale.run(null)};
  }
}
