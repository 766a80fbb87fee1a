package com.daldalix.database.sql;

/**
 * A datetime value expression.
 */
public interface datetimevalueexpression extends valueexpressionwithoutboolean {
}
