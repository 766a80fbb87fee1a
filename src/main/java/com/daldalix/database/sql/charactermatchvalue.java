package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The value matched by a LIKE predicate; run returns it.
 */
public interface charactermatchvalue extends StatementExecuter {
}
