package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The value list of an IN predicate; run returns the values as an Object[].
 */
public interface inpredicatevalue extends StatementExecuter {
}
