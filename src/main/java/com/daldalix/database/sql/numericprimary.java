package com.daldalix.database.sql;

import com.daldalix.database.resource.DException;

/**
 * A numeric primary: a literal, a parameter, a column, a parenthesized expression or a function.
 */
public interface numericprimary extends term {

  public int getCardinality(queryspecification querySpecification) throws DException;

  public int getDegree(queryspecification querySpecification) throws DException;
}
