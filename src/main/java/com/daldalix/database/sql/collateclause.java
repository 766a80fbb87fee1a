package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A COLLATE clause; a marker over StatementExecuter.
 */
public interface collateclause extends StatementExecuter {
}
