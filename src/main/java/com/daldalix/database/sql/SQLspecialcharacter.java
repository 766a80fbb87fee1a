package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A special character of SQL; a marker over StatementExecuter.
 */
public interface SQLspecialcharacter extends StatementExecuter {
}
