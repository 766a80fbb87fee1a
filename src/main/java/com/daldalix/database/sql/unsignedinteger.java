package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * An unsigned integer literal.
 */
public interface unsignedinteger extends StatementExecuter {
}
