package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A lower-case Latin letter of the grammar; a marker over StatementExecuter.
 */
public interface simpleLatinlowercaseletter extends StatementExecuter {
}
