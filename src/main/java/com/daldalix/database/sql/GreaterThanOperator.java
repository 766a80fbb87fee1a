package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * Parse-tree node for a comparison symbol. It holds only the symbol text and hands that text back
 * when run, so evaluation never sees an operator object.
 */
public class GreaterThanOperator implements StatementExecuter, SQLspecialcharacter, SQLspecialcharacter2, compop {

  /**
   * text of the symbol represented by this node
   */
  public String text;

  /**
   * clone method implementation
   * returns this instance itself instead of a copy
   *
   */
  public Object clone() throws CloneNotSupportedException {
    // Every "clone" is this same node, so assigning text through any holder changes it for all of
    // them.
    return this;
  }

  /**
   * For getting string representattion of all the information contained
   *  in this abstraction.
   *
   * It is used here to display content of a node of an abstract
   *  syntax tree
   * @return String
   *
   */
  public String toString() {
    StringBuffer _str = new StringBuffer();

    // text must be set before this is called. A node built with the no-argument constructor throws
    // NullPointerException here.
    _str.append(text.toString());
    return _str.toString().trim();
  }

  /**
   * Creates a node without symbol text.
   */
  public GreaterThanOperator() throws DException {
  }

  /**
   * Creates a node holding the given symbol text.
   *
   * @param text symbol text
   */
  public GreaterThanOperator(String text) throws DException {
    this.text = text;
  }

  /**
   *
   * method to execute the items represented by this grammar rule.
   *
   *
   * @param context generic information required for proper execution of the request.
   * @return Object representing the result of the execution
   *
   */
  public Object run(Object context) throws DException {
    return this.text;
  }

  /**
   * @return type code of this node
   */
  public int getType() throws DException {
    // The same type code 5 is returned by GreaterThanOrEqualsOperator.
    return 5;
  }

}
