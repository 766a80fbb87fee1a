package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A statement inside a procedure; a marker over StatementExecuter.
 */
public interface SQLprocedurestatement extends StatementExecuter {
}
