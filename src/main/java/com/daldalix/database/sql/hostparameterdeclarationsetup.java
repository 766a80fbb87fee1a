package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * The host parameter declarations of an externally invoked procedure; a marker over StatementExecuter.
 */
public interface hostparameterdeclarationsetup extends StatementExecuter {
}
