package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A digit of the grammar; a marker over StatementExecuter.
 */
public interface digit extends StatementExecuter {
}
