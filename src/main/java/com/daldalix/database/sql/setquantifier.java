package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * DISTINCT or ALL; run returns the word.
 */
public interface setquantifier extends StatementExecuter {
}
