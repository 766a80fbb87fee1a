package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * An evaluator of an IN predicate: run returns the predicate's boolean result for the record.
 */
public interface In {

  public Object run(Object object) throws DException;
}
