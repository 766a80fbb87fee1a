package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * An element of a referenceable view's element list; a marker over StatementExecuter.
 */
public interface viewelement extends StatementExecuter {
}
