package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;

/**
 * SYMMETRIC or ASYMMETRIC; run returns the word.
 */
public interface symmetricoption extends StatementExecuter {
}
