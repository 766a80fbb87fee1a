package com.daldalix.database.sql;

/**
 * A term of a numeric value expression, factors joined by * or /.
 */
public interface term extends numericvalueexpression, charactervalueexpression, datetimevalueexpression {
}
