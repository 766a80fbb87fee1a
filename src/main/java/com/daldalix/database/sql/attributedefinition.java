package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * An attribute definition of a user-defined type; a marker over StatementExecuter.
 */
public interface attributedefinition extends StatementExecuter {
}
