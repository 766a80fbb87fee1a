/*
 * Adds to the inherited retrieval operations a retriever over a table named by string, filtered by
 * a condition with its run-time values and sorted by the given order. UserSessionTable reaches it
 * through a user session to run its owner query.
 */
package com.daldalix.database.sessionsystem;

import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.retrievalsystem._RetrievalOperation;
import com.daldalix.database.sqlinitiator._BVE;
import com.daldalix.database.sqlinitiator._Order;
import com.daldalix.database.sqlinitiator._RunTimeVariables;

public interface _GlobalSession extends _RetrievalOperation {

    public _TableRetriever getRetriever(String tableName,
                                        int[] colIndexes,
                                        _BVE bve,
                                        _RunTimeVariables varaibles,
                                        _Order order) throws
        DException;
}
