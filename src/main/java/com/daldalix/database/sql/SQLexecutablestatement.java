package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A statement that can be executed on its own.
 */
public interface SQLexecutablestatement extends StatementExecuter {
}
