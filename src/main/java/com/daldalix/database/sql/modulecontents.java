package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * An element of a module's contents; a marker over StatementExecuter.
 */
public interface modulecontents extends StatementExecuter {
}
