package com.daldalix.database.sql;

/**
 * A numeric value expression.
 */
public interface numericvalueexpression extends valueexpressionwithoutboolean {
}
