/*
 * Interface that extends StatementExecuter and declares no members of its own.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

public interface viewspecification extends StatementExecuter {
}
