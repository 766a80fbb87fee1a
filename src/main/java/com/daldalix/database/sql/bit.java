/*
 * Marker for bit nodes; declares nothing beyond StatementExecuter.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

public  interface bit extends StatementExecuter{

}
