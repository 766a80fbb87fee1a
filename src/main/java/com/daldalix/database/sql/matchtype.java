/*
 * Marker interface that adds no members to StatementExecuter.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

public interface matchtype extends StatementExecuter {

}
