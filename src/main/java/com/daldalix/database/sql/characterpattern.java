package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The pattern of a LIKE predicate; run returns it.
 */
public interface characterpattern extends StatementExecuter {
}
