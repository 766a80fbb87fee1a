package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The reference scope check of a field; a marker over StatementExecuter.
 */
public interface referencescopecheck extends StatementExecuter {
}
