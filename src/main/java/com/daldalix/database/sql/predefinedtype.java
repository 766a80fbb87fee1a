package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A predefined data type; a marker over StatementExecuter.
 */
public interface predefinedtype extends StatementExecuter {
}
