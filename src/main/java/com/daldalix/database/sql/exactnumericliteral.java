package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * An exact number; run returns its value.
 */
public interface exactnumericliteral extends StatementExecuter {

  public ColumnDetails[] getColumnDetails() throws DException;
}
