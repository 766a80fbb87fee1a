package com.daldalix.database.sql;

/**
 * Constants of the data types of columns, shared by the classes that implement it.
 */
public interface Datatypes {
}
