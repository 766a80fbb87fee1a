package com.daldalix.database.sql;

import com.daldalix.database.general._SelectRetriever;
import com.daldalix.database.resource.DException;
import com.daldalix.database.sqlinitiator._BVE;

/**
 * Inner join that uses an order available on the joined retrievers. joinPositions has one entry
 * per retriever: [1] the ordered columns (or null) and [2] the condition columns of that
 * retriever.
 */
public class JoinRetrieverOptimal extends JoinRetriever {

  private Object[][] joinPositions;

  public JoinRetrieverOptimal(_SelectRetriever[] retrievers, _BVE joinCondition,
                              Object[][] joinPositions) throws DException {
    super(retrievers, joinCondition);
    this.joinPositions = joinPositions;
  }
}
