package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The body of a routine; a marker over StatementExecuter.
 */
public interface routinebody extends StatementExecuter {
}
