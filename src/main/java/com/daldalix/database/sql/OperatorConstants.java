package com.daldalix.database.sql;

/**
 * Constants of the comparison operators, shared by the classes that implement it.
 */
public interface OperatorConstants {
}
