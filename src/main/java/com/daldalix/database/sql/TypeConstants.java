package com.daldalix.database.sql;

/**
 * Constants of the type codes of values, shared by the classes that implement it.
 */
public interface TypeConstants {
}
