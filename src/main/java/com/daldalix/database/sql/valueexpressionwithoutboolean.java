package com.daldalix.database.sql;

/**
 * A value expression that is not boolean.
 */
public interface valueexpressionwithoutboolean extends rowvalueexpressionwithoutboolean {
}
