package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The value of a DEFAULT clause; run with the statement execution context returns the value.
 */
public interface defaultoption extends StatementExecuter {
}
