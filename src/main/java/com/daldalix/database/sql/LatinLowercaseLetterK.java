package com.daldalix.database.sql;

import com.daldalix.database.productionrules.StatementExecuter;
import com.daldalix.database.resource.DException;

/**
 * Parse-tree node for one lowercase letter. It has no constructor taking text, so text is set only
 * by assigning the public field.
 */
public class LatinLowercaseLetterK implements StatementExecuter, simpleLatinlowercaseletter {

  /**
   * text of the symbol represented by this node
   */
  public String text;

  /**
   * clone method implementation
   * returns a new node carrying the same symbol text
   *
   */
  public Object clone() throws CloneNotSupportedException {
    // A new node holding the same text.
    LatinLowercaseLetterK tempClass = new LatinLowercaseLetterK();
    tempClass.text = text;
    return tempClass;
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

    // text must be assigned first, or this throws NullPointerException. The result is trimmed, so
    // surrounding spaces are dropped.
    _str.append(text.toString());
    return _str.toString().trim();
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
    return text;
  }
}
