package com.daldalix.database.sql;

/**
 * A statement that changes data.
 */
public interface SQLdatachangestatement extends SQLdatastatement {
}
