package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The sign of a number; run returns "+" or "-".
 */
public interface sign extends StatementExecuter {
}
