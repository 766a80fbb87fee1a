package com.daldalix.database.parser;

import com.daldalix.database.resource.DException;
import com.daldalix.database.sql.defaultoption;

/**
 * Parses SQL text into the nodes of com.daldalix.database.sql.
 */
public class Parser {

  /**
   * Parses a search condition; the result is a boolean value expression for _BVE.
   */
  public static Object getParsedCondition(String condition) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Parses a search condition on unique columns; the result is a _UBVE.
   */
  public static Object getUniqueCondition(String condition) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Parses one SQL statement into its executable node.
   */
  public static Object parseQuery(String query) throws DException {
    throw new UnsupportedOperationException("pending");
  }

  /**
   * Parses the stored text of a column default.
   */
  public static defaultoption parseDefaultOption(String defaultValue) throws DException {
    throw new UnsupportedOperationException("pending");
  }
}
