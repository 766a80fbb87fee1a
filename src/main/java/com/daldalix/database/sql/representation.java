package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The representation of a user-defined type; a marker over StatementExecuter.
 */
public interface representation extends StatementExecuter {
}
