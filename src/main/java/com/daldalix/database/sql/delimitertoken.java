package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A delimiter token of the grammar; a marker over StatementExecuter.
 */
public interface delimitertoken extends StatementExecuter {
}
