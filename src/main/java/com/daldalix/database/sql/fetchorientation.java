/*
 * Marker type for fetch orientation nodes; declares no members of its own.
 */
package com.daldalix.database.sql;

public interface fetchorientation extends com.daldalix.database.productionrules.StatementExecuter {
}
