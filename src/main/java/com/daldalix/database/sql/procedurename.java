package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The name of a procedure; a marker over StatementExecuter.
 */
public interface procedurename extends StatementExecuter {
}
