package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A list of data types; a marker over StatementExecuter.
 */
public interface datatypelist extends StatementExecuter {
}
