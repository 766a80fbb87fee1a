package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A special character of SQL that is also a token on its own; a marker over StatementExecuter.
 */
public interface SQLspecialcharacter2 extends StatementExecuter {
}
