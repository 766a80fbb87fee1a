package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The ordering category of a user-defined type; a marker over StatementExecuter.
 */
public interface orderingcategory extends StatementExecuter {
}
