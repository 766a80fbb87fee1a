/*
 * A semicolon token node: toString and run both give ";", and cloning returns this same object,
 * since it holds no fields to copy.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * The semicolon token.
 */
public class Ssemicolon_714091343 implements StatementExecuter {

  public Object clone() throws CloneNotSupportedException {
    return this;
  }

  public String toString() {
    return ";";
  }

  public Object run(Object object) throws DException {
    return ";";
  }
}
