package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A comma-separated list of column names.
 */
public interface columnnamelist extends StatementExecuter {
}
