package com.daldalix.database.sql;

/**
 * A statement that defines an object of a schema.
 */
public interface SQLschemadefinitionstatement extends SQLexecutablestatement {
}
