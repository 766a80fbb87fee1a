/*
 * Holds a first withlistelement and an optional RepScomma94843605withlistelement node. It copies
 * and prints them and passes filter and order clauses down to both. run yields null.
 */
package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

public class withlist
    implements StatementExecuter {
  /**
   * The first element is always cloned. The optional node is cloned only when present, so the copy
   * keeps it null otherwise.
   */
  public Object clone() throws CloneNotSupportedException {
    withlistelement withlistelement1 = (withlistelement)
        _withlistelement1.clone();
    RepScomma94843605withlistelement RepScomma94843605withlistelement0 = null;
    if (_OptRepScomma94843605withlistelement0 != null) {
      RepScomma94843605withlistelement0 = (RepScomma94843605withlistelement)
          _OptRepScomma94843605withlistelement0.clone();
    }
    withlist withlist1 = new withlist();
    withlist1._withlistelement1 = withlistelement1;
    if (_OptRepScomma94843605withlistelement0 != null) {
      withlist1._OptRepScomma94843605withlistelement0 =
          RepScomma94843605withlistelement0;

    }
    return withlist1;
  }

  public String toString() {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  ");
    stringbuffer.append(_withlistelement1.toString());
    if (_OptRepScomma94843605withlistelement0 != null) {
      stringbuffer.append("  ");
      stringbuffer.append(_OptRepScomma94843605withlistelement0.toString());
    }
    return stringbuffer.toString().trim();
  }

  public Object run(Object object) throws DException {
    return null;
  }

  public withlistelement _withlistelement1;
  public RepScomma94843605withlistelement _OptRepScomma94843605withlistelement0;
  /**
   * Sets the clause on the first element before the optional node, and skips the node when it is
   * null. The same object reaches both.
   */
  public void setFilterClause(Object obj) throws DException {
    this._withlistelement1.setFilterClause(obj);
    if (this._OptRepScomma94843605withlistelement0 != null) {
      this._OptRepScomma94843605withlistelement0.setFilterClause(obj);

    }
  }
  /**
   * Uses the same order and null check as setFilterClause.
   */
  public void setOrderClause(Object obj) throws DException {
    this._withlistelement1.setOrderClause(obj);
    if (this._OptRepScomma94843605withlistelement0 != null) {
      this._OptRepScomma94843605withlistelement0.setOrderClause(obj);
    }
  }
}
