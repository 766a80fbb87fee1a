package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * A simple table of a query expression, such as a query specification.
 */
public interface simpletable extends queryexpression {
}
