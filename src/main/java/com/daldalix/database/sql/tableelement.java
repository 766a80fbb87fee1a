package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A column definition or a table constraint of CREATE TABLE.
 */
public interface tableelement extends StatementExecuter {
}
