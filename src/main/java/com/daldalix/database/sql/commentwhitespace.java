package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * Whitespace or a comment between tokens; a marker over StatementExecuter.
 */
public interface commentwhitespace extends StatementExecuter {
}
