package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A hexadecimal digit of the grammar; a marker over StatementExecuter.
 */
public interface hexit extends StatementExecuter {
}
