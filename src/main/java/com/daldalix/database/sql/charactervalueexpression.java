package com.daldalix.database.sql;

/**
 * A character string value expression.
 */
public interface charactervalueexpression extends valueexpressionwithoutboolean {
}
