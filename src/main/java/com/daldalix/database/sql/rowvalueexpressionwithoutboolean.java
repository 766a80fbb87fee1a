package com.daldalix.database.sql;

/**
 * A value or a row of values, not boolean; run returns a value or an Object[] row.
 */
public interface rowvalueexpressionwithoutboolean extends valueexpression {
}
