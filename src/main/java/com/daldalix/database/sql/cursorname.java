package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The name of a cursor; a marker over StatementExecuter.
 */
public interface cursorname extends StatementExecuter {
}
