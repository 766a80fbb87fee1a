package com.daldalix.database.retrievalsystem;

import com.daldalix.database.general._TableRetriever;
import com.daldalix.database.resource.DException;

/**
 * Runs a query, given as text or already parsed, with its parameter values and returns the
 * retriever of its rows.
 */
public interface _RetrievalOperation {

  public _TableRetriever executeQuery(String query, Object[] parameters) throws DException;

  public _TableRetriever executeQuery(Object parsedQuery, Object[] parameters) throws DException;
}
