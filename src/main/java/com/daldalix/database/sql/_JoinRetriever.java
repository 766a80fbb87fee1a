package com.daldalix.database.sql;

import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * A join of retrievers by a condition, to which more conditions can be added.
 */
public interface _JoinRetriever {

  public void addCondition(_BVE condition) throws DException;

  public _SelectRetriever[] getRetrievers() throws DException;

  public _BVE getCondition() throws DException;
}
