package com.daldalix.database.sql;

/**
 * A statement on data.
 */
public interface SQLdatastatement extends SQLexecutablestatement {
}
