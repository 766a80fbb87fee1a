package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A character that may begin an identifier; a marker over StatementExecuter.
 */
public interface identifierstart extends StatementExecuter {
}
