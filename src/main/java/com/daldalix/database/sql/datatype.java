package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A data type; a marker over StatementExecuter.
 */
public interface datatype extends StatementExecuter {
}
