package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The parameter style clause of an external routine; a marker over StatementExecuter.
 */
public interface parameterstyleclause extends StatementExecuter {
}
