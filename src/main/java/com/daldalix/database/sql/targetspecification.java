package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A target of a fetch; a marker over StatementExecuter.
 */
public interface targetspecification extends StatementExecuter {
}
