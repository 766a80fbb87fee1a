package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A character that may appear inside an identifier; a marker over StatementExecuter.
 */
public interface identifierpart extends StatementExecuter {
}
