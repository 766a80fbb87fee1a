/*
 * Declares no members of its own; it only extends StatementExecuter.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

public interface instantiableclause extends StatementExecuter{

}
