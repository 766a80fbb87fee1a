package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A name; run returns it as a String.
 */
public interface identifier extends StatementExecuter {
}
