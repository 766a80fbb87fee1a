package com.daldalix.database.sql;

/**
 * A boolean term: boolean factors joined by AND.
 */
public interface booleanterm extends booleanvalueexpression {
}
