package com.daldalix.database.sql;

/**
 * A literal other than a number.
 */
public interface generalliteral extends booleanvalueexpression {
}
